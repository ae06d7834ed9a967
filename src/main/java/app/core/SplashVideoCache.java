package app.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import kotlin.io.ByteStreamsKt;

/**
 * The splash video as a file a VideoView can play: the bundled asset splash.mp4 copied to the cache dir.
 * ready opens once the copy is over; file stays null when the app ships no splash video.
 */
public final class SplashVideoCache {
    public static final String ASSET = "splash.mp4";
    public static final Object lock = new Object();
    public static CountDownLatch ready = new CountDownLatch(1);
    public static File file;

    /** Copies the video on a worker thread, once per process. */
    public static void prepare(Context context) {
        new Thread(() -> {
            synchronized (lock) {
                // Once the latch is open, later prepares do nothing; the lock keeps two threads
                // from copying at the same time.
                if (ready.getCount() == 0) return;
                File target = new File(context.getCacheDir(), ASSET);
                try (InputStream in = context.getAssets().open(ASSET); OutputStream out = new FileOutputStream(target)) {
                    ByteStreamsKt.copyTo(in, out, 8192);
                    file = target;
                } catch (IOException e) {
                    Log.i("SplashVideoCache", "No splash video: " + e.getMessage());
                }
                // Opened on failure too, so waiters never block when there is no video, and file
                // stays null; a failed copy is not retried in this process.
                ready.countDown();
            }
        }).start();
    }
}
