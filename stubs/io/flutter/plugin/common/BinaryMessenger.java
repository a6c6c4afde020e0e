// Stand-in for Flutter's BinaryMessenger (the Flutter engine is not served): calls stay in-process
// as MethodCall objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Plugin to Dart: a call that a plugin pushes over its channel. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);

    /** Registers (or, with null, removes) the handler of the calls Dart makes on a channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
