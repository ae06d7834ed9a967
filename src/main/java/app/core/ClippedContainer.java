package app.core;

import android.content.Context;
import android.widget.ScrollView;

/** Scrolls its content once it grows taller than maxHeightPx, so long text cannot push the buttons away. */
public final class ClippedContainer extends ScrollView {
    public final int maxHeightPx;

    public ClippedContainer(Context context, int maxHeightPx) {
        super(context);
        this.maxHeightPx = maxHeightPx;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // Under UNSPECIFIED, as inside another scroller, the height would grow unbounded; a
        // maxHeightPx of 0 or less turns the cap off.
        if (maxHeightPx > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeightPx)) {
            // AT_MOST still allows the view to be shorter than the cap.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeightPx, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
