// Stand-in for Play services' TaskCompletionSource (not served): completes once, with a result or an
// exception.
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized void setResult(T result) {
        if (complete) throw new IllegalStateException("Task is already complete");
        complete = true;
        this.result = result;
    }

    public synchronized void setException(Exception exception) {
        if (complete) throw new IllegalStateException("Task is already complete");
        complete = true;
        this.exception = exception;
    }
}
