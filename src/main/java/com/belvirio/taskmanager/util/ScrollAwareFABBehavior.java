/*
 * Adds a coordinator behavior to a FloatingActionButton that follows only vertical nested scrolls.
 * It hides the button while content scrolls down and shows it again on scroll up.
 */
package com.belvirio.taskmanager.util;

import app.support.FabBehaviorAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes) {
        // Other nested scrolls are not followed.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL; // Only vertical scroll events
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // For example, a dyConsumed of 15 hides a visible button. A dyConsumed of -15 shows the
        // button only if its visibility is INVISIBLE, so a GONE button stays hidden, and a zero
        // delta changes nothing.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide(new FabBehaviorAdapter(this));
        } else if (dyConsumed < 0 && child.getVisibility() == View.INVISIBLE) {
            child.show();
        }
    }
}
