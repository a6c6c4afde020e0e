// Stand-in for FlutterFire's remote-config plugin (not served): j() sets the defaults, e() answers an
// app's plugin constants.
package io.flutter.plugins.firebase.firebaseremoteconfig;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfigPlugin {
    public static void j(Map<?, ?> defaults, FirebaseRemoteConfig config, TaskCompletionSource<?> tcs) {
        config.defaults.putAll(defaults);
        tcs.setResult(null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void e(FirebaseApp app, FirebaseRemoteConfigPlugin plugin, TaskCompletionSource tcs) {
        tcs.setResult(new HashMap<String, Object>());
    }
}
