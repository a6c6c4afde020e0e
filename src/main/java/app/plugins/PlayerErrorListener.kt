/*
 * Logs every player error; while recognition is running, it also reports the error through the
 * handler and stops recognition.
 */
package app.plugins

import android.util.Log

class PlayerErrorListener(private val handler: RecognitionHandler) : androidx.media3.common.Player.Listener {
    override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
        Log.e("ShazamRecognitionHandler", "ExoPlayer Error: ${error.message}")
        if (handler.recognizing) {
             handler.reportError("Player error: ${error.message}")
             handler.stopRecognition()
        }
    }
}
