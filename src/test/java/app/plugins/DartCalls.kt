/*
 * A test harness that plays the Dart side. It builds a MainActivity and collects everything the
 * app pushes toward Dart into pushes. It also sends method calls to channels under the
 * com.radiocircle prefix, idling the main looper so that replies arrive before call returns.
 */
package app.plugins

import android.os.Looper
import com.radiocircle.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Plays the Dart side in tests: sends calls through MainActivity's engine, records replies and pushes. */
class DartCalls {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * A thread-safe list, so pushes can be recorded while awaitPush scans it.
     */
    val pushes = CopyOnWriteArrayList<MethodCall>()

    init {
        activity.flutterEngine.dartExecutor.setDartSide { _, call -> pushes.add(call) }
    }

    fun call(channel: String, method: String, args: Any? = null): Reply {
        val reply = Reply()
        activity.flutterEngine.dartExecutor.dispatch("com.radiocircle/$channel", MethodCall(method, args), reply)
        // Replies posted to the main looper are delivered here, so callers can read the reply
        // right away.
        idle()
        return reply
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until a push named [method] arrives, or null after [timeoutMs]. */
    fun awaitPush(method: String, timeoutMs: Long = 10_000): MethodCall? {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            pushes.firstOrNull { it.method == method }?.let { return it }
            // Sleeping 20 ms between polls gives background work time to post its push; with the
            // default timeout that is at most about 500 polls.
            Thread.sleep(20)
        }
        return null
    }

    class Reply : MethodChannel.Result {
        var value: Any? = null
        var errorCode: String? = null

        override fun success(result: Any?) {
            value = result
        }

        /**
         * An error keeps its message in value and its code in errorCode, so tests can read either
         * one.
         */
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            this.errorCode = errorCode
            value = errorMessage
        }

        override fun notImplemented() {
            errorCode = "notImplemented"
        }
    }
}
