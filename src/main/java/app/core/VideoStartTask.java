package app.core;

import android.os.Handler;
import android.widget.VideoView;

import com.dorletec.template.WebViewActivity;

import java.io.File;
import kotlin.jvm.internal.Ref.BooleanRef;

/**
 * Starts the cached splash video in its layer on the UI thread, or, without a file (not cached in time) or
 * with the layer already skipped, goes on to the page. The layer goes when the video ends or fails, or when
 * it has not started within config.videoTimeoutMs.
 */
public final class VideoStartTask implements Runnable {
    public final BooleanRef finished;
    public final File file;
    public final VideoOverlay overlay;
    public final VideoView videoView;
    public final Handler handler;
    public final WebViewActivity activity;
    public final BooleanRef started;

    public VideoStartTask(BooleanRef finished, File file, VideoOverlay overlay, VideoView videoView, Handler handler,
                          WebViewActivity activity, BooleanRef started) {
        this.finished = finished;
        this.file = file;
        this.overlay = overlay;
        this.videoView = videoView;
        this.handler = handler;
        this.activity = activity;
        this.started = started;
    }

    @Override
    public final void run() {
        // No parent means the layer has already been dismissed.
        if (file == null || overlay.getParent() == null) {
            finish();
            return;
        }
        // Started means prepared, not visibly playing; the timeout checks only this.
        videoView.setOnPreparedListener(player -> started.element = true);
        videoView.setOnCompletionListener(player -> finish());
        videoView.setOnErrorListener((player, what, extra) -> {
            finish();
            // Returning true marks the error handled, so VideoView shows no error dialog and does
            // not also report completion.
            return true;
        });
        videoView.setVideoPath(file.getPath());
        videoView.start();
        // Stays pending after a normal start and then does nothing, because started is true.
        handler.postDelayed(() -> {
            if (!started.element) finish();
        }, activity.config.videoTimeoutMs);
    }

    /** Ends the splash once: the layer goes and the page shows. */
    private void finish() {
        // Completion, error, timeout and the early exit all end here; the flag limits the dismiss
        // to one.
        if (finished.element) return;
        finished.element = true;
        overlay.dismiss();
    }
}
