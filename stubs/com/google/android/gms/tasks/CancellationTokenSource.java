// Stand-in for Google Play services' CancellationTokenSource (not served): only cancel(), which
// marks the source cancelled.
package com.google.android.gms.tasks;

public class CancellationTokenSource {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
