// Stand-in for sentry_flutter's Android plugin (pub.dev, not served): the Flutter side's replay
// recorder callbacks.
package io.sentry.flutter;

public class SafeReplayRecorderCallbacks {
}
