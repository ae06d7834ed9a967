// Stand-in for kotlin-stdlib's kotlin.Result (its Failure holder) under an app.core name; see README.
package app.core;

public final class Outcome {
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
