package tracking

import com.posthog.PostHogConfig

/** Presents something when a tracked screen shows; [started] and [shown] are its state. */
class TrackingController(val core: PostHogConfig, private val enabled: Boolean) {
    var started = false
    var shown = false

    fun isEnabled(): Boolean = enabled

    fun updateStarted(value: Boolean) {
        started = value
    }

    fun updateShown(value: Boolean) {
        shown = value
    }
}
