// Stand-in for FlutterFire's core plugin (not served): n() answers one app's initialize response.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import java.util.HashMap;
import java.util.Map;

public class FlutterFirebaseCorePlugin {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void n(FlutterFirebaseCorePlugin plugin, FirebaseApp app, TaskCompletionSource tcs) {
        Map<String, Object> response = new HashMap<>();
        response.put("name", app.getName());
        response.put("pluginConstants", new HashMap<>());
        tcs.setResult(response);
    }
}
