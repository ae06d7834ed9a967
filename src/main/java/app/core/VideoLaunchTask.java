/*
 * Runs one of two deferred jobs, chosen by which constructor built the task. Kind 0 hands its
 * saved references to BannerViews.animateOut. Kind 1 blocks the running thread until the splash
 * video cache reports ready or the configured timeout passes, then posts a VideoStartTask to the
 * handler with the cached file or null. Any throwable from either job is rethrown unchanged,
 * checked ones included.
 */
package app.core;

import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dorletec.template.AppConfig;
import com.dorletec.template.BannerViews;
import com.dorletec.template.WebViewActivity;

import java.util.concurrent.TimeUnit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class VideoLaunchTask implements Runnable {
    public final BooleanRef callback;
    public final int kind;
    public final Object network;
    public final Object host;
    public final Object view;
    public final Object extra;
    public final Object handler;

    /**
     * Kind 1 mapping: host is the activity, handler the Handler used for posting, network the
     * overlay, view the VideoView and extra the result flag.
     */
    public VideoLaunchTask(WebViewActivity webViewActivity, Handler handler, BooleanRef mutableRef, VideoOverlay overlay, VideoView videoView, BooleanRef resultRef) {
        this.kind = 1;
        this.host = webViewActivity;
        this.handler = handler;
        this.callback = mutableRef;
        this.network = overlay;
        this.view = videoView;
        this.extra = resultRef;
    }

    /**
     * Kind 0 mapping: host and handler are the two ObjectRefs, network the FrameLayout, view the
     * string and extra the PresentCallback.
     */
    public VideoLaunchTask(BooleanRef mutableRef, ObjectRef objectRef, ObjectRef secondRef, FrameLayout frameLayout, String str, PresentCallback presentCallback) {
        this.kind = 0;
        this.callback = mutableRef;
        this.host = objectRef;
        this.handler = secondRef;
        this.network = frameLayout;
        this.view = str;
        this.extra = presentCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            switch (this.kind) {
                case 0:
                    BannerViews.animateOut(this.callback, (ObjectRef) this.host, (ObjectRef) this.handler, (FrameLayout) this.network, (String) this.view, (PresentCallback) this.extra, null);
                    return;
                default:
                    WebViewActivity webViewActivity = (WebViewActivity) this.host;
                    Handler postHandler = (Handler) this.handler;
                    BooleanRef mutableRef = this.callback;
                    VideoOverlay overlay = (VideoOverlay) this.network;
                    VideoView videoView = (VideoView) this.view;
                    BooleanRef resultRef = (BooleanRef) this.extra;
                    AppConfig appConfig = webViewActivity.config;
                    // A config that was never set raises the uninitialised-property error before
                    // any waiting starts.
                    if (appConfig == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("config");
                        throw null;
                    } else if (SplashVideoCache.ready.await(appConfig.videoTimeoutMs, TimeUnit.MILLISECONDS)) {
                        // Both outcomes post to the handler, so the start work runs on the
                        // handler's thread, not on this one.
                        postHandler.post(new VideoStartTask(mutableRef, SplashVideoCache.file, overlay, videoView, postHandler, webViewActivity, resultRef));
                    } else {
                        postHandler.post(new VideoStartTask(mutableRef, null, overlay, videoView, postHandler, webViewActivity, resultRef));
                    }
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so the throw keyword here only satisfies Java's flow
            // rules.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as from await) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // as is.
        throw (T) thrown;
    }
}
