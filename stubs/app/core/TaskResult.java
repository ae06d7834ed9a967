// Stand-in for Google Play services' Task (not served here): a result that completes once and tells its listeners; see README.
package app.core;

import java.util.ArrayList;
import java.util.List;

public class TaskResult {
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    Object result;
    Exception exception;

    public final void setResult(Object value) {
        finish(value, null);
    }

    public final void setException(Exception error) {
        finish(null, error);
    }

    private void finish(Object value, Exception error) {
        List<Runnable> run;
        synchronized (waiting) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = error;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
    }

    /** Runs the step at completion, or at once when the task is already complete. */
    final void whenComplete(Runnable step) {
        synchronized (waiting) {
            if (!complete) {
                waiting.add(step);
                return;
            }
        }
        step.run();
    }
}
