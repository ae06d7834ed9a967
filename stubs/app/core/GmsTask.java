// Stand-in for Google Play services' Task listener calls (not served here); see README.
package app.core;

import java.util.concurrent.Executor;

/** A task whose success goes to the given executor and whose failure goes to the main thread, as Play services does. */
public class GmsTask extends TaskResult {
    public final GmsTask addSuccessListener(Executor executor, SuccessListenerAdapter listener) {
        whenComplete(() -> {
            if (exception == null) {
                executor.execute(() -> listener.onSuccess(result));
            }
        });
        return this;
    }

    public final GmsTask addFailureListener(FailureListener listener) {
        whenComplete(() -> {
            if (exception != null) {
                UiExecutors.MAIN_THREAD.execute(() -> listener.onFailure(exception));
            }
        });
        return this;
    }
}
