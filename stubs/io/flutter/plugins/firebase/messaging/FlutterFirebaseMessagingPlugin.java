// Stand-in for FlutterFire's messaging plugin (not served): p() is a task on a map of arguments; with
// no Firebase Messaging here it has nothing to do but complete.
package io.flutter.plugins.firebase.messaging;

import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.Map;

public class FlutterFirebaseMessagingPlugin {
    public static void p(FlutterFirebaseMessagingPlugin plugin, Map<?, ?> arguments, TaskCompletionSource<?> tcs) {
        tcs.setResult(null);
    }
}
