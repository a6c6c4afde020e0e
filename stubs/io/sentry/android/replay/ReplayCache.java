// Stand-in for sentry-android-replay's ReplayCache (an AAR, not served as a jar): keeps the ongoing
// segment's values as key=value lines in a file of the replay's folder.
package io.sentry.android.replay;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class ReplayCache {
    private final File segmentFile;

    public ReplayCache(File replayDir) {
        this.segmentFile = new File(replayDir, ".ongoing_segment");
    }

    public synchronized void persistSegmentValues(String key, String value) {
        Properties values = new Properties();
        try {
            if (segmentFile.exists()) {
                try (FileReader reader = new FileReader(segmentFile)) {
                    values.load(reader);
                }
            }
            if (value == null) values.remove(key);
            else values.setProperty(key, value);
            segmentFile.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(segmentFile)) {
                values.store(writer, null);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
