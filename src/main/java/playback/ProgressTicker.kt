/*
 * Repeats onTick every second through a runnable that reposts itself, until stop clears ticking
 * and removes the pending post.
 */
package playback

import android.os.Handler

/** Calls [onTick] once a second on [handler] while [ticking]. */
class ProgressTicker(@JvmField val handler: Handler, private val onTick: () -> Unit) {
    @JvmField
    var ticking = false

    @JvmField
    val tickRunnable: Runnable = object : Runnable {
        override fun run() {
            tick()
            // Checked after each tick, so stop ends the chain.
            if (ticking) handler.postDelayed(this, 1000L)
        }
    }

    fun tick() {
        onTick()
    }

    fun stop() {
        ticking = false
        handler.removeCallbacks(tickRunnable)
    }
}
