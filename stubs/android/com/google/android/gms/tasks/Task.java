// Stand-in for Google Play services' Task: the already-finished outcome of a call, handed to listeners on the main thread (Play services tasks library, not served here).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final boolean successful;

    /** A finished task that succeeded or failed. */
    public Task(boolean successful) {
        this.successful = successful;
    }

    /**
     * Fixed at construction; a Play services Task stays unfinished until its work completes.
     */
    public boolean isSuccessful() {
        return successful;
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
