// Stand-in for FlutterFire's core plugin (not served): n() answers one app's initialize response.
package io.flutter.plugins.firebase.core;

import appcore.AppHandle;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.HashMap;
import java.util.Map;

public class FlutterFirebaseCorePlugin {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void n(FlutterFirebaseCorePlugin plugin, AppHandle app, TaskCompletionSource tcs) {
        Map<String, Object> response = new HashMap<>();
        response.put("name", app.name);
        response.put("pluginConstants", new HashMap<>());
        tcs.setResult(response);
    }
}
