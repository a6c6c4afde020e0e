// Stand-in for FlutterFire's remote-config plugin (not served): j() sets the defaults, e() answers an
// app's plugin constants.
package io.flutter.plugins.firebase.firebaseremoteconfig;

import appcore.AppHandle;
import com.google.android.gms.tasks.TaskCompletionSource;
import config.RemoteConfigHandle;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfigPlugin {
    public static void j(Map<?, ?> defaults, RemoteConfigHandle config, TaskCompletionSource<?> tcs) {
        config.defaults.putAll(defaults);
        tcs.setResult(null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void e(AppHandle app, FirebaseRemoteConfigPlugin plugin, TaskCompletionSource tcs) {
        tcs.setResult(new HashMap<String, Object>());
    }
}
