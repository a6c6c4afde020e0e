package app.runtime

import app.core.SurveyState
import com.posthog.PostHogConfig
import java.util.concurrent.Executor

/**
 * Shared state for flag and survey loading: the flag-load bookkeeping that the reload rule reads,
 * the surveys listener and the Flutter push delegate.
 */
class PostHogCore(val config: PostHogConfig, val context: PostHogContext?) {
    val lock = Any()
    var isLoading = false
    var lastLoadedAt: Long? = null
    var surveysListener: Any? = null
    var pushDelegate: PushDelegate? = null

    fun logWarning(message: String) = config.logger.log(message)

    fun surveyState(): SurveyState? = context?.surveyState

    /** Ends a surveys load: the state is no longer queued and is active only if the load succeeded. */
    fun completeSurveysLoad(config: PostHogConfig, state: SurveyState?, success: Boolean) {
        if (state != null) {
            synchronized(state.lock) {
                state.loadQueued = false
                state.active = success
            }
        }
        config.logger.log(if (success) "Surveys loaded." else "Surveys load failed.")
    }
}

/** Registers push subscriptions on the Flutter side; called on [executor]. */
interface PushDelegate {
    val executor: Executor
    fun register(subscriptions: Set<String>, callback: (Any?) -> Unit)
}
