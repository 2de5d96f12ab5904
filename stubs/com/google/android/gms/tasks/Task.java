// Stand-in for Google Play services' Task: a result that completes once; listeners are called on
// the main thread (posted through a Handler on Looper.getMainLooper()) after completion.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real abstract Task, this is a concrete class without isComplete, cancellation or
 * continuation methods such as continueWith.
 */
public class Task<TResult> {
    private static final int SUCCESS = 0, FAILURE = 1, COMPLETE = 2;

    private boolean complete;
    private TResult result;
    private Exception exception;
    // Each entry: {activity or null, listener, kind}.
    private final List<Object[]> listeners = new ArrayList<>();

    Task() {
    }

    synchronized void complete(TResult result, Exception exception) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.complete = true;
        this.result = result;
        this.exception = exception;
        for (Object[] entry : listeners) {
            post(entry);
        }
        listeners.clear();
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    public synchronized <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (complete && exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return add(null, listener, SUCCESS);
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        return add(activity, listener, SUCCESS);
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return add(null, listener, FAILURE);
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return add(activity, listener, COMPLETE);
    }

    private synchronized Task<TResult> add(Activity activity, Object listener, int kind) {
        Object[] entry = {activity, listener, kind};
        if (complete) {
            post(entry);
        } else {
            listeners.add(entry);
        }
        return this;
    }

    private void post(final Object[] entry) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                Activity activity = (Activity) entry[0];
                // Listeners scoped to an activity are dropped once it is gone.
                if (activity != null && activity.isDestroyed()) {
                    return;
                }
                int kind = (Integer) entry[2];
                if (kind == COMPLETE) {
                    ((OnCompleteListener<TResult>) entry[1]).onComplete(Task.this);
                } else if (kind == SUCCESS && exception == null) {
                    ((OnSuccessListener<TResult>) entry[1]).onSuccess(result);
                } else if (kind == FAILURE && exception != null) {
                    ((OnFailureListener) entry[1]).onFailure(exception);
                }
            }
        });
    }
}
