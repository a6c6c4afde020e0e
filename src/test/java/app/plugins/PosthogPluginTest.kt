/*
 * Checks the posthog dropEvents call. A non-empty list adds a beforeSend filter to the shared
 * PostHog config that drops the named events, and an empty list answers false.
 */
package app.plugins

import com.posthog.PostHog
import com.posthog.PostHogConfig
import com.posthog.PostHogEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PosthogPluginTest {
    /**
     * Closing PostHog after each test keeps one test's setup from carrying into the next.
     */
    @After
    fun tearDown() = PostHog.close()

    @Test
    fun dropEventsInstallsAFilterOnTheSharedConfig() {
        val dart = DartCalls()
        PostHog.setup(PostHogConfig("test-key", "http://127.0.0.1:9").apply { preloadFeatureFlags = false })
        assertEquals(true, dart.call("posthog", "dropEvents", mapOf("events" to listOf("song_skipped"))).value)
        val filters = PostHog.getConfig<PostHogConfig>()!!.beforeSendList
        // Each event passes through every filter in order; a null from any filter drops it for the
        // filters that remain.
        fun sent(name: String) = filters.fold(PostHogEvent(name, "user") as PostHogEvent?) { e, f -> e?.let(f::run) }?.event
        assertEquals(null, sent("song_skipped"))
        assertEquals("song_liked", sent("song_liked"))
    }

    @Test
    fun emptyListAnswersFalse() {
        assertEquals(false, DartCalls().call("posthog", "dropEvents", mapOf("events" to emptyList<String>())).value)
    }
}
