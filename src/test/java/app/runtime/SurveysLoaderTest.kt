/*
 * Checks SurveysLoader, which finishes a queued survey load for the state held in the ObjectRef.
 * The shared fixture queues a load on a state registered with the context, and logs are captured
 * through the config's logger. A loaded state is marked active, leaves the queue, logs how many
 * surveys loaded, and hands its pending push subscriptions to Dart. A state that has not loaded
 * ends inactive and keeps its subscriptions.
 */
package app.runtime

import android.os.Looper
import app.core.SurveyState
import app.flutter.SurveyBridge
import app.plugins.DartCalls
import app.surveys.SurveysIntegration
import com.posthog.PostHogConfig
import com.posthog.internal.PostHogLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class SurveysLoaderTest {
    private val logs = mutableListOf<String>()
    /**
     * Records every log message so tests can check what the loader reported.
     */
    private val config = PostHogConfig("key").apply {
        logger = object : PostHogLogger {
            override fun log(message: String) { logs += message }
            override fun isEnabled() = true
        }
    }
    private val context = PostHogContext(null, SurveysConfig(true))
    private val core = PostHogCore(config, context)
    /**
     * Registered on the context and already queued, as it would be while a load is under way.
     */
    private val state = SurveyState(context).also { context.surveyState = it; it.loadQueued = true }
    private val loader = SurveysLoader(core, config, Ref.ObjectRef<SurveyState?>().apply { element = state })

    @Test
    fun loadedStateNotifiesHandsOffPendingSubscriptionsAndCompletes() {
        val app = RuntimeEnvironment.getApplication()
        core.surveysListener = SurveysIntegration(app, config)
        val dart = DartCalls()
        val pushed = dart.pushes
        // The survey bridge from the running engine carries the subscription hand-off to Dart.
        core.pushDelegate = dart.activity.flutterEngine.plugins.get(SurveyBridge::class.java) as SurveyBridge
        state.loaded.set(true)
        state.pendingSubscriptions = setOf("news")
        loader.invoke()
        // The hand-off push only shows up once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("registerPushSubscriptions", pushed.single().method)
        assertEquals(listOf("news"), pushed.single().arguments)
        // Subscriptions that have been handed off are cleared from the state.
        assertEquals(emptySet<String>(), state.pendingSubscriptions)
        assertTrue(state.active && !state.loadQueued)
        // No surveys were fetched, so the count logged is 0.
        assertTrue(logs.contains("Surveys: 0 loaded."))

        dart.activity.flutterEngine.dartExecutor.setDartSide(null) // no Dart side: the hand-off fails and is logged
        state.pendingSubscriptions = setOf("sport")
        loader.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(logs.any { it.startsWith("Failed to re-register push subscription: ") })
    }

    @Test
    fun notLoadedStateCompletesAsFailedWithoutHandOff() {
        state.pendingSubscriptions = setOf("news")
        state.active = true
        loader.invoke()
        // A load that never finished clears both the active and queued flags and skips the
        // hand-off.
        assertFalse(state.active || state.loadQueued)
        assertEquals(setOf("news"), state.pendingSubscriptions)
    }
}
