package eventlog

import android.util.Log
import records.Entry

/** Writes entries to the system log at the given level. */
object LogSink {
    fun record(tag: String, level: Int, entries: List<Entry>) {
        for (entry in entries) {
            Log.println(level, tag, entry.message)
        }
    }
}
