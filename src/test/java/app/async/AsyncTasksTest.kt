/*
 * Robolectric tests for two async helpers. AdInfoTask must reply on the main looper with a stored
 * advertising id or a flag, and must turn a client exception into an error reply.
 * DeliverResultRunnable starts and stops a ProgressTicker.
 */
package app.async

import android.app.Activity
import android.os.Handler
import android.os.Looper
import bridge.MethodChannelResult
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playback.ProgressTicker
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AsyncTasksTest {
    /**
     * Records every reply in call order; an error becomes one string holding its code and message,
     * so assertions compare a single list.
     */
    private class Replies : MethodChannel.Result {
        val list = ArrayList<Any?>()

        override fun success(result: Any?) {
            list.add(result)
        }

        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
            list.add("error $errorCode: $errorMessage")
        }

        override fun notImplemented() {
            list.add("notImplemented")
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun adInfoAnswersTheIdOrTheFlagAndAnErrorWhenTheClientThrows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val replies = Replies()
        val result = MethodChannelResult(replies)
        // Each task runs and is joined on a worker thread, but its reply still waits for the main
        // looper, which is why the list is empty until idle.
        thread { AdInfoTask(activity, result, 0).invoke() }.join()
        thread { AdInfoTask(activity, result, 1).invoke() }.join()
        assertEquals(0, replies.list.size)
        idle()
        val id = activity.getSharedPreferences("advertising_id", 0).getString("id", null)
        assertNotNull(id)
        // Kind 0 answered the id saved in the advertising_id preferences, and kind 1 answered
        // false.
        assertEquals(listOf(id, false), replies.list)

        // The client refuses the main thread; the error goes back as a reply.
        AdInfoTask(activity, result, 0).invoke()
        idle()
        assertEquals("error java.lang.IllegalStateException: Calling this from your main thread can lead to deadlock", replies.list[2])
    }

    @Test
    fun deliverResultStartsTheTickerOnceAndStopsIt() {
        var ticks = 0
        val ticker = ProgressTicker(Handler(Looper.getMainLooper())) { ticks++ }
        DeliverResultRunnable(true, ticker).run()
        DeliverResultRunnable(true, ticker).run()
        // Two true runs give only one tick before the looper runs, so the second start does not
        // add another repeating chain.
        assertEquals(1, ticks)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        // Idling 2.5 s of looper time adds the ticks due at 1 s and 2 s, so 1 + 2 = 3.
        assertEquals(3, ticks)
        DeliverResultRunnable(false, ticker).run()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000))
        assertEquals(3, ticks)
        assertFalse(ticker.ticking)
    }
}
