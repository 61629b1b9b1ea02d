package app.support;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belvirio.taskmanager.util.ScrollAwareFABBehavior;

public class FabBehaviorAdapter extends FloatingActionButton.OnVisibilityChangedListener {
    /**
     * The behavior argument is ignored, and the adapter keeps no state.
     */
    public FabBehaviorAdapter(ScrollAwareFABBehavior scrollAwareFABBehavior) { }

    @Override
    public void onHidden(FloatingActionButton fab) {
        super.onHidden(fab);
        // INVISIBLE rather than GONE, so a later scroll up shows the button again.
        fab.setVisibility(View.INVISIBLE);
    }
}
