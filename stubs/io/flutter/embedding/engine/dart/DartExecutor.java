// Stand-in for Flutter's DartExecutor (the Flutter engine is not served). It plays the messenger
// between the plugins and a Dart side that a host or a test sets: Dart's calls reach the channel's
// handler on the main looper, and the plugins' pushes reach the Dart side.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    /** The Dart side: receives every call a plugin pushes. */
    public interface DartSide {
        void onPush(String channel, MethodCall call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile DartSide dartSide;

    public void setDartSide(DartSide dartSide) {
        this.dartSide = dartSide;
    }

    /** Dart to plugin: runs the channel's handler on the main looper. */
    public void dispatch(String channel, MethodCall call, MethodChannel.Result result) {
        main.post(() -> {
            MethodChannel.MethodCallHandler handler = handlers.get(channel);
            if (handler == null) result.notImplemented();
            else handler.onMethodCall(call, result);
        });
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        DartSide side = dartSide;
        if (side != null) side.onPush(channel, call);
        if (callback == null) return;
        if (side == null) callback.notImplemented();
        else callback.success(null);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }
}
