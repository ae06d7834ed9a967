/*
 * Holds lifecycle flags for a loader and can cancel its current background task. cancelTask casts
 * the instance to AsyncLoader, so it works only on that subtype.
 */
package app.core;

public class Loader<D> {
    public LoaderHost.Listener listener;
    public boolean started;
    public boolean abandoned;
    public boolean reset;
    public boolean contentChanged;

    public final void cancelTask() {
        AsyncLoader task = (AsyncLoader) this;
        if (task.currentTask != null) {
            if (!task.started) {
                task.contentChanged = true;
            }
            // If a cancellation is already in progress, the current task is dropped without any
            // attempt to cancel it.
            if (task.cancellingTask != null) {
                task.currentTask.getClass();
                task.currentTask = null;
                return;
            }
            task.currentTask.getClass();
            LoadTask loadTask = task.currentTask;
            loadTask.cancelFlag.set(true);
            // The cancel flag is set in every case, but a task becomes the cancelling task only if
            // its future was actually cancelled.
            if (loadTask.future.cancel(false)) {
                task.cancellingTask = task.currentTask;
            }
            task.currentTask = null;
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(64);
        CommonUtils.appendClassTag(this, sb);
        sb.append("").append(0).append("}");
        return sb.toString();
    }
}
