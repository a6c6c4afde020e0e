/*
 * Drives the haptics channel against Robolectric's vibrator shadow. tick plays one low-tick
 * primitive, play puts its events in time order into a composition, cancel stops the vibrator, and
 * play without events answers false.
 */
package app.plugins

import android.content.Context
import android.os.VibrationEffect.Composition.PRIMITIVE_CLICK
import android.os.VibrationEffect.Composition.PRIMITIVE_LOW_TICK
import android.os.VibratorManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HapticsPluginTest {
    private val vibrator get() = shadowOf(
        (RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator,
    )

    @Test
    fun tickPlayAndCancelReachTheVibrator() {
        val dart = DartCalls()
        // The shadow is told that these two primitives are supported before any call is made.
        vibrator.setSupportedPrimitives(listOf(PRIMITIVE_LOW_TICK, PRIMITIVE_CLICK))
        assertEquals(true, dart.call("haptics", "tick", mapOf("scale" to 0.5)).value)
        // Only the primitive id is compared; the scale of 0.5 is not checked here.
        assertEquals(listOf(PRIMITIVE_LOW_TICK), vibrator.primitiveSegmentsInPrimitiveEffects!!.map { it.id })

        val events = listOf(mapOf("at" to 40, "kind" to "soft"), mapOf("at" to 0, "kind" to "click", "intensity" to 1.0))
        assertEquals(true, dart.call("haptics", "play", mapOf("events" to events)).value)
        // Sorted by `at`: the click first, then the soft tick 40 ms later.
        assertEquals(listOf(PRIMITIVE_CLICK, PRIMITIVE_LOW_TICK), vibrator.primitiveSegmentsInPrimitiveEffects!!.map { it.id })
        // The second segment's delay is the gap between the event times: 40 - 0 = 40 ms.
        assertEquals(40, vibrator.primitiveSegmentsInPrimitiveEffects!![1].delay)

        // cancel replies with a null success value.
        assertEquals(null, dart.call("haptics", "cancel").value)
        assertTrue(vibrator.isCancelled)
    }

    @Test
    fun playWithoutEventsAnswersFalse() {
        assertEquals(false, DartCalls().call("haptics", "play", mapOf<String, Any>()).value)
    }
}
