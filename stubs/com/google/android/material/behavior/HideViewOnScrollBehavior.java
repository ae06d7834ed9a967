// Stand-in for Material's HideViewOnScrollBehavior (its current-animator field made public); see README.
package com.google.android.material.behavior;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class HideViewOnScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /** The running show/hide animation, or null. */
    public ViewPropertyAnimator currentAnimator;
}
