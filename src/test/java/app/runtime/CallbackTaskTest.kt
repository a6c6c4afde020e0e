/*
 * Exercises CallbackTask, whose constructors take the task's inputs followed by an Int kind, and
 * which runs once it is invoked. Kind 0 decides whether an event should start a feature-flag
 * reload, kind 2 walks a laid-out view tree for the rects to mask, kind 1 checks a draw against a
 * pending walk's baseline of those rects, and kind 3 pushes the user identity through the survey
 * bridge. State carries between steps within a test through the shared core, draw state and result
 * list.
 */
package app.runtime

import android.app.Application
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.flutter.SurveyBridge
import app.plugins.DartCalls
import app.replay.MaskSettings
import app.replay.MaskWalkState
import app.replay.ViewWalker
import app.replaystate.PendingWalk
import app.replaystate.ViewDrawState
import app.replaystate.WalkToken
import com.posthog.PostHogConfig
import com.posthog.internal.PostHogDeviceDateProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class CallbackTaskTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun kind0ReloadsFlagsWhenNoneRunsAndTheLastIs30sOld() {
        val core = PostHogCore(PostHogConfig("key"), PostHogContext(PostHogDeviceDateProvider(), SurveysConfig(true)))
        // Kotlin's mutable boolean holder; the task sets it when it starts a reload and clears it
        // when it does not.
        val flag = Ref.BooleanRef()
        fun reload(event: String) = CallbackTask(event, core, flag, 0)()
        // "screen" and "$snapshot" do not trigger a reload, while "$pageview" does.
        assertEquals(false, reload("screen"))
        assertEquals(false, reload("\$snapshot"))
        assertEquals(true, reload("\$pageview")) // never loaded
        assertTrue(flag.element && core.isLoading)
        assertEquals(false, reload("\$pageview")) // one is running
        assertFalse(flag.element)
        core.isLoading = false
        // Loaded 25 s ago, under the 30 s limit, so no reload; at 31 s one is started.
        core.lastLoadedAt = System.currentTimeMillis() - 25_000
        assertEquals(false, reload("\$pageview"))
        core.lastLoadedAt = System.currentTimeMillis() - 31_000
        assertEquals(true, reload("\$pageview"))
    }

    @Test
    fun kind1ChecksADrawAgainstThePendingWalk() {
        val root = FrameLayout(app)
        val text = TextView(app)
        root.addView(text, FrameLayout.LayoutParams(100, 20))
        root.addView(ImageView(app), FrameLayout.LayoutParams(50, 50))
        root.addView(View(app), FrameLayout.LayoutParams(10, 10))
        // Measures and lays out the tree at 400 by 400 so each child gets real bounds for the
        // walk.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 400, 400)
        val settings = MaskSettings(maskText = true, maskImages = true)
        val walker = ViewWalker(PostHogConfig("key"), settings)
        val fresh = CallbackTask(settings, walker, root, 2)() as MaskWalkState
        // The text and the image are masked, both at the top left where FrameLayout puts them; the
        // plain View gives no rect.
        assertEquals(listOf(Rect(0, 0, 100, 20), Rect(0, 0, 50, 50)), fresh.rects)

        val draw = ViewDrawState(forceWalk = false, masked = false)
        // A baseline that copies the walk's rects, so the first draw below finds it unchanged.
        val pending = PendingWalk(WalkToken(), ArrayList(fresh.rects))
        draw.pendingWalk = pending
        CallbackTask(walker, root, draw, 1)()
        assertTrue(draw.drawn)
        assertEquals(1L, draw.drawCount)
        // A draw that matches the baseline keeps the pending walk valid and leaves no walk active.
        assertFalse(pending.invalidated)
        assertEquals(0, pending.activeWalks)

        text.layout(0, 30, 100, 50) // the masked text moved: the baseline no longer holds
        CallbackTask(walker, root, draw, 1)()
        assertTrue(pending.invalidated)

        // Without a baseline, any draw invalidates the pending walk.
        val noBaseline = PendingWalk(WalkToken(), null)
        draw.pendingWalk = noBaseline
        CallbackTask(walker, root, draw, 1)()
        assertTrue(noBaseline.invalidated)
    }

    @Test
    fun kind3PushesTheIdentityOnlyWithAnAttachedChannel() {
        val results = mutableListOf<Result<*>>()
        SurveyBridge.activeChannel = null
        // With no channel attached, the task completes its callback with a failure instead of
        // pushing.
        CallbackTask("user-1", "app-1", { r: Any? -> results += r as Result<*> })()
        assertEquals("no Flutter engine attached", results.single().exceptionOrNull()!!.message)

        val pushed = DartCalls().pushes // the app's start registers the bridge
        CallbackTask("user-1", "app-1", { r: Any? -> results += r as Result<*> })()
        assertEquals("pushIdentityProvider", pushed.single().method)
        assertEquals(mapOf("distinctId" to "user-1", "appId" to "app-1"), pushed.single().arguments)
        // Once the push goes out, the callback receives a success.
        assertTrue(results.last().isSuccess)
    }
}
