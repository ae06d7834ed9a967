// Stand-in for Google Play services' Task API (not served here); see README.
package com.google.android.gms.tasks;

import java.util.concurrent.CancellationException;

/**
 * The outcome of an operation: a result, a failure or a cancellation. The stand-ins finish their
 * work before they hand the task out, so every listener runs at once on the caller's thread.
 */
public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;
    private final boolean canceled;

    Task(TResult result, Exception exception, boolean canceled) {
        this.result = result;
        this.exception = exception;
        this.canceled = canceled;
    }

    public boolean isSuccessful() {
        return exception == null && !canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Exception getException() {
        return exception;
    }

    public TResult getResult() {
        if (canceled) throw new CancellationException("Task is canceled");
        // Play services throws RuntimeExecutionException here; this stub throws a plain
        // RuntimeException wrapping the failure.
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) listener.onSuccess(result);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) listener.onFailure(exception);
        return this;
    }

    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        if (canceled) listener.onCanceled();
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
