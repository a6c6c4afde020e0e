/*
 * Answers the "radii" method-channel call with the display's top and bottom corner radii, read
 * from the current activity's root window insets. The channel handler is registered on engine
 * attach and removed on detach. The activity reference is set and cleared by the
 * activity-lifecycle callbacks, so a call made while no activity is attached gets null instead of
 * a map.
 */
package app.plugins

import android.app.Activity
import android.os.Build
import android.view.RoundedCorner
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

/**
 * The display's corner radii in logical pixels, taken from the window's root insets.
 * Reports 0 below Android 12 and for corners that expose no radius.
 */
class DisplayCornersPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    private var channel: MethodChannel? = null
    /**
     * Non-null only between an activity attach or reattach and the matching detach.
     */
    private var activity: Activity? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel =
            MethodChannel(binding.binaryMessenger, "com.radiocircle/display_corners")
                .also { it.setMethodCallHandler(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "radii" -> result.success(radii())
            else -> result.notImplemented()
        }
    }

    /**
     * Returns null when there is no activity or the decor view has no root insets yet, and a map
     * with both keys otherwise.
     */
    private fun radii(): Map<String, Double>? {
        // RoundedCorner and getRoundedCorner exist only from API 31, so older devices get fixed
        // zeros.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return mapOf("top" to 0.0, "bottom" to 0.0)
        }
        // Copied to a local val so the null check below smart-casts it for use inside the nested
        // function.
        val activity = activity
        val insets = activity?.window?.decorView?.rootWindowInsets
        if (activity == null || insets == null) return null

        fun radius(corner: Int): Double {
            val radiusPx = insets.getRoundedCorner(corner)?.radius ?: 0
            // Converts pixels to logical pixels, e.g. 88 px at density 2.75 gives 32.0; an absent
            // corner gives 0.0.
            return radiusPx / activity.resources.displayMetrics.density.toDouble()
        }

        // Each edge reports the smaller of its two corners, e.g. left 30.0 and right 0.0 give a
        // top of 0.0.
        val top = minOf(radius(RoundedCorner.POSITION_TOP_LEFT), radius(RoundedCorner.POSITION_TOP_RIGHT))
        val bottom = minOf(radius(RoundedCorner.POSITION_BOTTOM_LEFT), radius(RoundedCorner.POSITION_BOTTOM_RIGHT))
        return mapOf("top" to top, "bottom" to bottom)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }
}
