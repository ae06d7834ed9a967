// Stand-in for Media3's BackgroundExecutor (renamed library internal); see README.
package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ExecutorHelper {
    /** One shared background thread, a daemon so it never keeps the process alive. */
    private static final Executor DEFAULT = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "app.core background");
        thread.setDaemon(true);
        return thread;
    });

    public static Executor defaultExecutor() {
        return DEFAULT;
    }
}
