/*
 * The layout is detached first, then onDismiss runs, then requestStateSave if one was given; the
 * trailing kind argument is not stored.
 */
package app.core;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/** End of the banner fade-out: detaches the layout, then reports the dismissal. */
public final class DismissEndAction implements Runnable {
    public final FrameLayout layout;
    public final PresentCallback onDismiss;
    public final DismissActionListener requestStateSave;

    public DismissEndAction(FrameLayout layout, PresentCallback onDismiss, DismissActionListener requestStateSave, int kind) {
        this.layout = layout;
        this.onDismiss = onDismiss;
        this.requestStateSave = requestStateSave;
    }

    @Override
    public final void run() {
        ViewGroup parent = (ViewGroup) layout.getParent();
        // The null check lets a layout that is already detached pass without error.
        if (parent != null) parent.removeView(layout);
        onDismiss.invoke();
        if (requestStateSave != null) requestStateSave.invoke();
    }
}
