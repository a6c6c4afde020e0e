package logging

import android.util.Log
import records.Entry

/** Reports one tagged entry to the system log right away. */
object Reporter {
    fun report(tag: String, entry: Entry) {
        Log.i(tag, entry.message)
    }
}
