// Stand-in for AndroidX Loader's AsyncTaskLoader.LoadTask under an app.core name; see README.
package app.core;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LoadTask {
    public final AtomicBoolean cancelFlag = new AtomicBoolean();
    public final Future<?> future;

    public LoadTask(Future<?> future) {
        this.future = future;
    }
}
