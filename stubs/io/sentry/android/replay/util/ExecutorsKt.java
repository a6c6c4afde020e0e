// Stand-in for sentry-android-replay's executor helpers (an AAR, not served as a jar): a() runs a
// submitted task and logs its failure.
package io.sentry.android.replay.util;

import io.sentry.SentryLevel;
import io.sentry.SentryOptions;

public final class ExecutorsKt {
    private ExecutorsKt() {}

    public static void a(Runnable task, SentryOptions options, String taskName) {
        try {
            task.run();
        } catch (Throwable e) {
            options.getLogger().log(SentryLevel.ERROR, "Failed to execute task " + taskName, e);
        }
    }
}
