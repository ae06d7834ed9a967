// Stand-in for WorkManager's Operation (renamed); see README.
package app.core;

public final class OperationStatus {
    public static final State SUCCESS = new State();

    public static class State {
        public static final class Failure extends State {
            public final Throwable throwable;

            public Failure(Throwable throwable) {
                this.throwable = throwable;
            }
        }
    }
}
