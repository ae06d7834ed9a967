// Stand-in for the Firebase / Play services CustomThreadFactory (not on the classpath); see README.
package app.core;

import android.os.StrictMode;

/** The priority and the StrictMode policy each of its threads runs under. */
public final class PriorityThreadFactory {
    public final int priority;
    public final StrictMode.ThreadPolicy threadPolicy;

    public PriorityThreadFactory(int priority, StrictMode.ThreadPolicy threadPolicy) {
        this.priority = priority;
        this.threadPolicy = threadPolicy;
    }
}
