// Stand-in for FlutterFire's analytics plugin (not served): v() is its setUserId task.
package io.flutter.plugins.firebase.analytics;

import com.google.android.gms.tasks.TaskCompletionSource;

public class FlutterFirebaseAnalyticsPlugin {
    public String userId;

    public static void v(FlutterFirebaseAnalyticsPlugin plugin, String userId, TaskCompletionSource<?> tcs) {
        plugin.userId = userId;
        tcs.setResult(null);
    }
}
