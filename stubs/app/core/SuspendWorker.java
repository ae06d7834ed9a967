// Stand-in for the worker whose compiled suspend function SuspendContinuation resumes (outside code); see README.
package app.core;

public class SuspendWorker {
    /** The suspend body: a resumed continuation (sign bit set) ends with the value it was resumed with, or rethrows its failure. */
    public static Object execute(SuspendWorker owner, SuspendContinuation continuation) {
        continuation.label &= Integer.MAX_VALUE;
        kotlin.ResultKt.throwOnFailure(continuation.result);
        return continuation.result;
    }
}
