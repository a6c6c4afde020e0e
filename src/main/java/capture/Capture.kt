package capture

import android.os.Handler
import android.os.Looper

typealias FrameCallback = (ByteArray?) -> Unit

/** Owner of the capture jobs; their results are delivered on the main looper. */
class CaptureManager {
    val mainHandler = Handler(Looper.getMainLooper())
}

/** Runs a posted block. */
class PostedTask(private val block: () -> Unit, private val kind: Int) : Runnable {
    override fun run() {
        block()
    }
}

/** Tells a frame callback that no frame could be captured. */
class FailureTask(private val callback: FrameCallback?, private val kind: Int) : Runnable {
    override fun run() {
        callback?.invoke(null)
    }
}
