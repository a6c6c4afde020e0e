/*
 * Feeds raw audio chunks into the handler's recognition session, dropping them while recognition
 * is off or a match was found. With no session yet, a chunk launches session creation on the
 * handler's scope at that chunk's sample rate and is then discarded; sessionPending stops later
 * chunks from launching another creation. Stereo 16-bit chunks are downmixed to mono, all-zero
 * chunks are skipped, and matching errors are only logged.
 */
package app.plugins

import android.media.AudioFormat
import android.util.Log
import kotlinx.coroutines.launch

class AudioChunkListener(private val handler: RecognitionHandler) : (ByteArray, Int, Int, Int) -> Unit {
    override fun invoke(audioData: ByteArray, sampleRate: Int, channelCount: Int, encoding: Int) {
        // HARD GATE: block any processing when disabled or already matched
        var data = audioData

        if (!handler.recognizing || handler.matchFound) return
        
        val session = handler.session
        if (session == null) {
             if (!handler.sessionPending) {
                 handler.sessionPending = true
                 handler.scope.launch {
                     RecognitionHandler.createSession(handler, sampleRate)
                 }
             }
             return
        }
        
        // Errors while matching are logged and ignored
        try {
             // Other channel counts or encodings reach matching unchanged.
             val needsMono = (channelCount == 2) && (encoding == AudioFormat.ENCODING_PCM_16BIT)

            if (needsMono) {
                data = RecognitionHandler.downmixToMono(data)
            }
            
            // Check for Silence (all zeroes)
            var isSilent = true
            // A chunk counts as silent only if every byte is zero; the first nonzero byte ends the
            // scan.
            for (b in data) {
                if (b.toInt() != 0) {
                    isSilent = false
                    break
                }
            }
            
            if (isSilent) {
                // Don't feed silence to Shazam
                return
            }
            
            session.matchStream(data, data.size, System.currentTimeMillis())
            
        } catch (e: Exception) {
            Log.w("ShazamRecognitionHandler", "Error matching stream (ignoring): ${e.message}")
        }
    }
}
