package app.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The layer over the page that the splash video plays in. */
public final class VideoOverlay extends FrameLayout {

    public VideoOverlay(Context context) {
        super(context);
    }

    /** Takes the layer off the screen, which also ends its video; once gone, does nothing. */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        // Both the completion path and the timeout path may call this; the parent check turns the
        // second call into a no-op.
        if (parent != null) parent.removeView(this);
    }
}
