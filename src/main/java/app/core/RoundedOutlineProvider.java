package app.core;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Clips a view to a rounded rectangle with the given corner radius in px. */
public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public final float radius;

    public RoundedOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // Uses the view's size at the time the outline is taken, so a resize needs
        // invalidateOutline; clipping also needs setClipToOutline(true).
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
