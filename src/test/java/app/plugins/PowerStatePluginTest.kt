/*
 * Checks the power-state channel under Robolectric: the test sets thermal status, power-save mode
 * and charging on the shadowed system services, then reads all three through one "power_state"
 * "read" call. It then changes only the thermal status and expects an "onPowerStateChanged" push
 * carrying the whole new state.
 */
package app.plugins

import android.content.Context
import android.os.BatteryManager
import android.os.PowerManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PowerStatePluginTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the shadow of the application's power service afresh rather
     * than holding one.
     */
    private val power get() = shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager)

    @Test
    fun readAnswersTheStateAndThermalChangesArePushed() {
        val dart = DartCalls()
        power.setCurrentThermalStatus(PowerManager.THERMAL_STATUS_MODERATE)
        power.setIsPowerSaveMode(true)
        shadowOf(app.getSystemService(Context.BATTERY_SERVICE) as BatteryManager).setIsCharging(true)
        // Runs the pending work and then drops the pushes that setup caused, so the push awaited
        // below can only come from the later thermal change.
        dart.idle()
        dart.pushes.clear()
        // The plugin reports thermal status as a number, 2 for moderate in this expectation.
        assertEquals(mapOf("thermal" to 2, "lowPower" to true, "charging" to true), dart.call("power_state", "read").value)

        power.setCurrentThermalStatus(PowerManager.THERMAL_STATUS_CRITICAL)
        // Waits at most 1000 ms; a missing push leaves null, which fails the comparison below.
        val push = dart.awaitPush("onPowerStateChanged", 1000)
        assertEquals(mapOf("thermal" to 3, "lowPower" to true, "charging" to true), push?.arguments)
    }
}
