/*
 * Wraps a method-channel result so each answer is posted to the main looper, running later even
 * when it is given on the main thread.
 */
package bridge

import android.os.Handler
import android.os.Looper
import app.tasks.DispatchRunnable
import io.flutter.plugin.common.MethodChannel

/** A method-channel result that answers its [delegate] on the main thread. */
class MethodChannelResult(@JvmField val delegate: MethodChannel.Result) : MethodChannel.Result {
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun success(result: Any?) {
        // Success posts a DispatchRunnable of kind 0 carrying this wrapper and the value, not a
        // direct delegate call.
        mainHandler.post(DispatchRunnable(0, this, result))
    }

    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
        mainHandler.post { delegate.error(errorCode, errorMessage, errorDetails) }
    }

    override fun notImplemented() {
        mainHandler.post { delegate.notImplemented() }
    }
}
