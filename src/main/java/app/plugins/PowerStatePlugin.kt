/*
 * Reports the device's power state to Flutter over a method channel, and keeps change observers
 * registered from attach to detach. Attach caches the application context and PowerManager, then
 * registers a thermal status listener (API 29+) and a receiver for power-save and charger
 * broadcasts. Each registration is stored only if it succeeds, so detach undoes only what was
 * actually added. readState builds its snapshot from the cached managers, so after detach it gives
 * null thermal and charging values and false for lowPower.
 */
package app.plugins

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

/**
 * Power state snapshot over MethodChannel com.radiocircle/power_state:
 * `read` returns the thermal status, power-save mode and charging state.
 * While attached, a thermal status listener and a power broadcast
 * receiver are registered.
 */
class PowerStatePlugin : FlutterPlugin, MethodCallHandler {
    internal var channel: MethodChannel? = null
    private var context: Context? = null
    private var powerManager: PowerManager? = null
    private var thermalListener: PowerManager.OnThermalStatusChangedListener? = null
    private var receiver: BroadcastReceiver? = null
    /**
     * Bound to the main looper, so broadcast callbacks queue their work on the main thread instead
     * of running it inside onReceive.
     */
    @JvmField internal val handler = Handler(Looper.getMainLooper())

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        powerManager = context?.getSystemService(Context.POWER_SERVICE) as? PowerManager

        channel = MethodChannel(binding.binaryMessenger, "com.radiocircle/power_state")
        channel?.setMethodCallHandler(this)

        // Push observers (fire only on change)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val listener = ThermalListener(this)
            try {
                powerManager?.addThermalStatusListener(listener)
                // Assigned only after registration returns, so a failed add leaves this null and
                // detach skips the removal.
                thermalListener = listener
            } catch (e: Exception) {
                Log.e("PowerStatePlugin", "thermal listener failed", e)
            }
        }

        val onChange = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                // Posts a runnable built from this plugin and 0 to the main-thread handler, once
                // for each matching broadcast.
                handler.post(handlers.PluginRunnable(this@PowerStatePlugin, 0))
            }
        }
        val filter = IntentFilter().apply {
            addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the export flag is passed explicitly, and this receiver is marked
                // not exported. Older versions use the two-argument overload.
                context?.registerReceiver(onChange, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context?.registerReceiver(onChange, filter)
            }
            receiver = onChange
        } catch (e: Exception) {
            Log.e("PowerStatePlugin", "receiver failed", e)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Removal uses the same API 29 guard as registration. Swallowed exceptions let detach go
        // on to clear the receiver, channel and references.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            thermalListener?.let {
                try {
                    powerManager?.removeThermalStatusListener(it)
                } catch (_: Exception) {}
            }
        }
        thermalListener = null
        receiver?.let {
            try {
                context?.unregisterReceiver(it)
            } catch (_: Exception) {}
        }
        receiver = null
        channel?.setMethodCallHandler(null)
        channel = null
        context = null
        powerManager = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "read") {
            result.success(readState())
        } else {
            result.notImplemented()
        }
    }

    internal fun readState(): Map<String, Any?> {
        val thermal: Int? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Folds the platform levels into 0–3: every status above MODERATE (SEVERE, CRITICAL,
            // EMERGENCY, SHUTDOWN) becomes 3. A missing PowerManager gives null.
            when (powerManager?.currentThermalStatus) {
                null -> null
                PowerManager.THERMAL_STATUS_NONE -> 0
                PowerManager.THERMAL_STATUS_LIGHT -> 1
                PowerManager.THERMAL_STATUS_MODERATE -> 2
                else -> 3
            }
        } else null

        val battery = context?.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        // lowPower is false when PowerManager is unavailable. charging is null when BatteryManager
        // cannot be obtained.
        return mapOf(
            "thermal" to thermal,
            "lowPower" to (powerManager?.isPowerSaveMode == true),
            "charging" to battery?.isCharging,
        )
    }
}
