// Stand-in for Google Play services' Task: the already-finished outcome of a call, handed to listeners on the main thread (Play services tasks library, not served here).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final boolean successful;
    private final TResult result;
    private final Exception exception;

    private Task(boolean successful, TResult result, Exception exception) {
        this.successful = successful;
        this.result = result;
        this.exception = exception;
    }

    /** A finished task that succeeded with the given result. */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<TResult>(true, result, null);
    }

    /** A finished task that failed with the given exception. */
    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<TResult>(false, null, exception);
    }

    public boolean isSuccessful() {
        return successful;
    }

    public TResult getResult() {
        if (!successful) {
            throw new IllegalStateException("Task failed", exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /** Calls the listener later on the main thread, never inside this call. */
    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
