/*
 * Back-press callback for a shown message. It is created enabled. When a back press is delivered,
 * it passes its shared dismissed flag, callback reference, hide runnable, layout, type and
 * onDismiss to BannerViews.animateOut without a state-save listener.
 */
package com.dorletec.template;

import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import app.core.PresentCallback;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Dismisses a shown banner through [BannerViews#animateOut] when invoked.
 */
public final class DismissTask extends OnBackPressedCallback {
    public final BooleanRef dismissed;
    public final ObjectRef<OnBackPressedCallback> activeDismissTask;
    public final ObjectRef<Runnable> hideRunnable;
    public final FrameLayout layout;
    public final String type;
    public final PresentCallback onDismiss;

    public DismissTask(
            BooleanRef dismissed,
            ObjectRef<OnBackPressedCallback> activeDismissTask,
            ObjectRef<Runnable> hideRunnable,
            FrameLayout layout,
            String type,
            PresentCallback onDismiss
    ) {
        // Enabled from the start, so back presses are intercepted as soon as the callback is added
        // to a dispatcher.
        super(true);
        this.dismissed = dismissed;
        this.activeDismissTask = activeDismissTask;
        this.hideRunnable = hideRunnable;
        this.layout = layout;
        this.type = type;
        this.onDismiss = onDismiss;
    }

    @Override
    public final void handleOnBackPressed() {
        // animateOut removes the callback held in activeDismissTask, which ends further
        // interception. If the message was already dismissed, the call does nothing.
        BannerViews.animateOut(dismissed, activeDismissTask, hideRunnable, layout, type, onDismiss, null);
    }
}
