package app.support;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belvirio.taskmanager.util.ScrollAwareFABBehavior;

public class FabBehaviorAdapter extends FloatingActionButton.a_2 {
    public FabBehaviorAdapter(ScrollAwareFABBehavior scrollAwareFABBehavior) { }
}
