// Stand-in for sentry-android-replay's PersistableLinkedList (an AAR, not served as a jar): a() persists
// a recording as JSON into the replay cache's segment values.
package io.sentry.android.replay.util;

import io.sentry.ReplayRecording;
import io.sentry.SentryOptions;
import io.sentry.android.replay.ReplayCache;
import java.io.IOException;
import java.io.StringWriter;

public class PersistableLinkedList {
    public final String propertyName;
    public final SentryOptions options;

    public PersistableLinkedList(String propertyName, SentryOptions options) {
        this.propertyName = propertyName;
        this.options = options;
    }

    public static void a(PersistableLinkedList list, ReplayRecording recording, ReplayCache cache) {
        StringWriter writer = new StringWriter();
        try {
            list.options.getSerializer().serialize(recording, writer);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        cache.persistSegmentValues(list.propertyName, writer.toString());
    }
}
