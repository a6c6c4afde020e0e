/*
 * Uses Robolectric's ShadowLog to check LoggingTask. With a trailing 0 it logs the entry at INFO
 * under the tag; with 1 it logs at VERBOSE. A null entry makes the sink fail, after which
 * CrashGuard disables LogSink alone: later sink entries are dropped while the reporter keeps
 * logging.
 */
package logging

import android.util.Log
import eventlog.LogSink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import records.Entry
import safety.CrashGuard

@RunWith(RobolectricTestRunner::class)
class LoggingTaskTest {
    /**
     * Reduces each captured log under the tag to its level and message, in order.
     */
    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.type to it.msg }

    @Test
    fun reporterAndSinkPathsAndAFailingClassIsDisabled() {
        LoggingTask("report", Entry("now"), 0).run()
        LoggingTask("sink", Entry("later"), 1).run()
        assertEquals(listOf(Log.INFO to "now"), logged("report"))
        assertEquals(listOf(Log.VERBOSE to "later"), logged("sink"))

        // a null entry fails inside the sink: only LogSink is disabled, the reporter still runs
        LoggingTask("sink", null, 1).run()
        assertTrue(CrashGuard.isCrashing(LogSink::class.java))
        LoggingTask("sink", Entry("dropped"), 1).run()
        LoggingTask("report", Entry("still"), 0).run()
        assertEquals(listOf(Log.VERBOSE to "later"), logged("sink"))
        assertEquals(listOf(Log.INFO to "now", Log.INFO to "still"), logged("report"))
    }
}
