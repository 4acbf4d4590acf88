// Stand-in for Google Play services' Task (com.google.android.gms.tasks.Task, whose package the code
// calls com.google.android.gms.d): a finished task with a result or a failure. a(activity, d) adds an
// OnSuccessListener, a(activity, c_2) an OnFailureListener; the matching one runs on the main thread.
package com.google.android.gms.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {

    private final TResult result;
    private final Exception failure;

    /** A succeeded task when failure is null, otherwise a failed one. */
    public Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public Task<TResult> a(Activity activity, final d<? super TResult> listener) {
        if (failure == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.a(result);
                }
            });
        }
        return this;
    }

    public Task<TResult> a(Activity activity, final c_2 listener) {
        if (failure != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.a(failure);
                }
            });
        }
        return this;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
