// Stand-in for sentry_flutter's Android plugin (pub.dev, not served): only the replay-recorder
// provider the app calls. The recorder it makes is bound to the Flutter side's callbacks.
package io.sentry.flutter;

public final class SentryFlutterPlugin {
    public static final class ReplayRecorder {
        public final SafeReplayRecorderCallbacks callbacks;

        ReplayRecorder(SafeReplayRecorderCallbacks callbacks) {
            this.callbacks = callbacks;
        }
    }

    public static ReplayRecorder e(SafeReplayRecorderCallbacks callbacks) {
        return new ReplayRecorder(callbacks);
    }
}
