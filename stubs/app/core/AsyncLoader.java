// Stand-in for AndroidX Loader's AsyncTaskLoader under an app.core name; see README.
package app.core;

/** A loader with the load now running and the one being cancelled. */
public class AsyncLoader<D> extends Loader<D> {
    public LoadTask currentTask;
    public LoadTask cancellingTask;
}
