/*
 * Shared, stateless long-click handler that always returns true. Every long press is therefore
 * reported as handled and goes no further.
 */
package ui;

import android.view.View;

@SuppressWarnings("Convert2MethodRef")
public final class ConsumeLongClickListener implements View.OnLongClickListener {

    public static final ConsumeLongClickListener INSTANCE = new ConsumeLongClickListener();

    private ConsumeLongClickListener() { }

    @Override
    public final boolean onLongClick(View v) {
        return consumeLongClick(v);
    }

    static boolean consumeLongClick(View v) {
        return true;
    }
}
