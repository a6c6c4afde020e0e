/*
 * Bridges a Flutter method channel to a RecognitionHandler. Attaching to the engine creates the
 * channel and the handler, and makes the channel the handler's callback. Incoming calls start or
 * stop recognition. Detaching stops recognition and cancels the handler's coroutine scope. Each
 * call is answered with success, an error code or notImplemented.
 */
package app.plugins

import android.content.Context
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.cancel

class ShazamPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    private lateinit var channel: MethodChannel
    /**
     * Stays uninitialized if construction fails at attach; start or stop calls then throw on
     * access, are caught, and come back as START_ERROR or STOP_ERROR.
     */
    private lateinit var recognitionHandler: RecognitionHandler
    private lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Log.d("ShazamPlugin", "ShazamPlugin: onAttachedToEngine started")
        context = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.radiocircle/song_recognition")
        channel.setMethodCallHandler(this)

        // A construction failure is logged but not rethrown, so the channel stays registered and
        // still answers calls.
        try {
            recognitionHandler = RecognitionHandler(context)
            recognitionHandler.callback = channel
        } catch (e: Exception) {
            Log.e("ShazamPlugin", "Error initializing RecognitionHandler", e)
        }
        
        Log.d("ShazamPlugin", "ShazamPlugin attached to engine")
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // A handler whose construction failed at attach was never set, and has nothing to stop.
        if (::recognitionHandler.isInitialized) {
            recognitionHandler.stopRecognition()
            // Cancelling the scope after stopping ends coroutines still running on it, such as a
            // pending session creation.
            recognitionHandler.scope.cancel()
        }
        Log.d("ShazamPlugin", "ShazamPlugin detached from engine")
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d("ShazamPlugin", "Method call received: ${call.method}")
        when (call.method) {
            "startRecognition" -> {
                val streamUrl = call.argument<String>("streamUrl")
                // A missing token becomes an empty string rather than an error; only a missing
                // streamUrl is rejected.
                val developerToken = call.argument<String>("developerToken") ?: ""
                if (streamUrl == null) {
                    result.error("INVALID_URL", "Stream URL is required", null)
                    return
                }
                try {
                    recognitionHandler.startRecognition(streamUrl, developerToken)
                    result.success(null)
                } catch (e: Exception) {
                    Log.e("ShazamPlugin", "Error starting recognition", e)
                    result.error("START_ERROR", e.message, null)
                }
            }
            "stopRecognition" -> {
                try {
                    recognitionHandler.stopRecognition()
                    result.success(null)
                } catch (e: Exception) {
                    Log.e("ShazamPlugin", "Error stopping recognition", e)
                    result.error("STOP_ERROR", e.message, null)
                }
            }
            else -> result.notImplemented()
        }
    }
}
