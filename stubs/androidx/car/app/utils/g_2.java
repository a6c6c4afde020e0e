// Stand-in for car-app's RemoteUtils (androidx car-app is not served): d() runs a call to the host
// and logs its failure; f() sends a failure response to the host.
package androidx.car.app.utils;

import android.util.Log;
import androidx.car.app.IOnDoneCallback;

public final class g_2 {
    private g_2() {}

    public static void d(String callName, Runnable call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            Log.e("CarApp.Dispatch", "Host call failed: " + callName, e);
        }
    }

    public static void f(IOnDoneCallback callback, String callName, Throwable error) {
        d(callName + " onFailure", () -> callback.onFailure(error));
    }
}
