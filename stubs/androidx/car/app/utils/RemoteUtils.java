// Stand-in for car-app's RemoteUtils (androidx car-app is not served): HostCall.dispatch() makes a call;
// runAndLogExceptions() runs a call to the host and logs its failure; sendFailureResponseToHost() sends a
// failure response to the host.
package androidx.car.app.utils;

import android.util.Log;
import androidx.car.app.IOnDoneCallback;
import androidx.car.app.serialization.BundlerException;

public final class RemoteUtils {
    private RemoteUtils() {}

    public interface HostCall {
        Object dispatch() throws BundlerException;
    }

    public static void runAndLogExceptions(String callName, Runnable call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            Log.e("CarApp.Dispatch", "Host call failed: " + callName, e);
        }
    }

    public static void sendFailureResponseToHost(IOnDoneCallback callback, String callName, Throwable error) {
        runAndLogExceptions(callName + " onFailure", () -> callback.onFailure(error));
    }
}
