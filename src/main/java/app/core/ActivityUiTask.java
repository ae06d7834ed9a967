package app.core;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dorletec.template.WebViewActivity;
import kotlin.jvm.internal.Ref.BooleanRef;

/** A UI step of the main activity, queued after the configuration is applied; kind 1 shows the splash video. */
public final class ActivityUiTask implements Runnable {
    public final int kind;
    public final WebViewActivity activity;

    public ActivityUiTask(int kind, WebViewActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    /** Covers the page with the splash video layer (a tap skips it) and waits off the UI thread for the cached video. */
    @Override
    public final void run() {
        VideoOverlay overlay = new VideoOverlay(activity);
        VideoView videoView = new VideoView(activity);
        overlay.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setOnClickListener(new ClickHandler(activity, 2));
        // addContentView layers the overlay over the existing content, so the page stays
        // underneath until the overlay goes.
        activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.splashOverlay = overlay;
        // The handler is bound to the main looper so VideoLaunchTask can reach the views from its
        // own thread; both BooleanRef flags start false.
        new Thread(new VideoLaunchTask(activity, new Handler(Looper.getMainLooper()), new BooleanRef(), overlay, videoView, new BooleanRef())).start();
    }
}
