package app.actions;

/**
 * Holds only the nested Listener marker interface and no members.
 */
public class CallbackAction {
    /**
     * Marker type; AlertDialogFragment casts it to ActivityAwareCallback.
     */
    public interface Listener {
    }
}
