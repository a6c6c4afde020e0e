package app.core

import app.runtime.PostHogContext
import com.posthog.surveys.Survey
import java.util.concurrent.atomic.AtomicBoolean

/** The survey repository: loaded surveys, load flags and the push subscriptions. */
class SurveyState(val context: PostHogContext) {
    val lock = Any()
    val loaded = AtomicBoolean()
    var loadQueued = false
    var active = false
    var surveys: List<Survey> = emptyList()
    var pendingSubscriptions: Set<String>? = null
    var subscriptions: Set<String> = emptySet()

    /** Keeps [s] and queues it for the next hand-off to the push delegate. */
    fun registerSubscriptions(s: Set<String>) {
        subscriptions = s
        pendingSubscriptions = s
    }
}
