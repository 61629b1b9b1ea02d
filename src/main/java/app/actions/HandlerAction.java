package app.actions;

/**
 * Holds only the nested Listener marker interface and no members.
 */
public class HandlerAction {
    /**
     * Marker type, like the code's other listeners.
     */
    public interface Listener {
    }
}
