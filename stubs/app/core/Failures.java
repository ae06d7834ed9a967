// Stand-in for kotlin-stdlib's ResultKt.createFailure under an app.core name; see README.
package app.core;

public final class Failures {
    public static Object of(Throwable exception) {
        return new Outcome.Failure(exception);
    }

    public static Object wrap(Throwable exception) {
        return of(exception);
    }
}
