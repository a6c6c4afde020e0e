package app.flutter

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.runtime.PushDelegate
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.Executor

/**
 * The Flutter side of analytics: surveys, flags, identity and push registration are pushed to
 * Dart on its channel; while attached, the channel is also reachable as [activeChannel].
 */
class SurveyBridge : FlutterPlugin, PushDelegate {
    lateinit var channel: MethodChannel

    /** The last replay snapshot handed over, with its metadata. */
    var snapshot: Pair<Bitmap, SnapshotInfo>? = null

    /** Channel calls go out on the main thread. */
    override val executor = Executor { Handler(Looper.getMainLooper()).post(it) }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "com.radiocircle/surveys")
        activeChannel = channel
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        activeChannel = null
    }

    override fun register(subscriptions: Set<String>, callback: (Any?) -> Unit) {
        channel.invokeMethod("registerPushSubscriptions", subscriptions.toList(), SurveysLoaderCallback(callback))
    }

    fun deliverSnapshot(bitmap: Bitmap, info: SnapshotInfo) {
        snapshot = bitmap to info
    }

    companion object {
        @JvmStatic
        var activeChannel: MethodChannel? = null
    }
}
