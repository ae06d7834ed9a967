// Stand-in for WorkManager's internal Logger (renamed); see README.
package app.core;

public class WorkLogger {
    private static final WorkLogger INSTANCE = new WorkLogger();

    public static WorkLogger get() {
        return INSTANCE;
    }
}
