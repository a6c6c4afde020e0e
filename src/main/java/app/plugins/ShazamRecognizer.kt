/*
 * Runs one recognition attempt against a network stream. startRecognition creates a catalog from a
 * developer token, starts a silent ExoPlayer whose decoded audio is teed to a sink, and arms a
 * 15-second timeout. createSession, given a sample rate, opens a streaming session and collects
 * its results through MatchResultCollector on Dispatchers.IO. The recognizing and matchFound
 * flags, the catalog, the session, the player and the two jobs are state shared by these
 * coroutines and the collector, and stopRecognition tears all of it down.
 */
package app.plugins

import android.content.Context
import android.util.Log
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.audio.TeeAudioProcessor
import androidx.media3.common.MediaItem
import io.flutter.plugin.common.MethodChannel
import auth.AuthErrorChecker
import com.sytavio.shazamkit.AudioSampleRateInHz
import com.sytavio.shazamkit.DeveloperToken
import com.sytavio.shazamkit.DeveloperTokenProvider
import com.sytavio.shazamkit.ShazamCatalog
import com.sytavio.shazamkit.ShazamKit
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.StreamingSession
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RecognitionHandler(val context: Context) {
    var catalog: ShazamCatalog? = null
    var session: StreamingSession? = null
    @JvmField var callback: MethodChannel? = null
    /**
     * Guards against overlapping runs; it is set synchronously in startRecognition and cleared
     * only by stopRecognition.
     */
    var recognizing = false

    // Coroutine management
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    var timeoutJob: Job? = null
    var sessionJob: Job? = null
    var matchFound = false

    // Audio extraction
    var player: ExoPlayer? = null
    var sessionPending: Boolean = false

    fun startRecognition(streamUrl: String, developerToken: String) {
        if (recognizing) {
            android.util.Log.w("ShazamRecognitionHandler", "Recognition already in progress")
            return
        }

        // Both flags are set before any coroutine starts, so a second call made right after this
        // one already sees recognizing as true and returns.
        recognizing = true
        matchFound = false
        scope.launch(Dispatchers.Main) {
            notifyStateChanged(this@RecognitionHandler)
        }

        scope.launch {
            try {
                // 1) Create catalog from developer token
                val tokenProvider = object : DeveloperTokenProvider {
                    override fun provideDeveloperToken() = DeveloperToken(developerToken)
                }
                catalog = ShazamKit.createShazamCatalog(tokenProvider)
                Log.d("ShazamRecognitionHandler", "Shazam Catalog created")

                // 2) Build playback with listener for this stream
                startPlayer(this@RecognitionHandler, streamUrl)

                // 3) Set timeout job
                timeoutJob = launch {
                    delay(15000) // 15 seconds timeout
                    // Checked again after the delay because stopRecognition or a match may have
                    // happened in the meantime; for example, a match at 8 seconds leaves
                    // matchFound true, and nothing is reported at 15 seconds.
                    if (recognizing && !matchFound) {
                        android.util.Log.d("ShazamRecognitionHandler", "Recognition timeout reached")
                        // stopRecognition cancels this very job, but no suspension point follows,
                        // so reportError still runs and launches its own coroutine in scope.
                        stopRecognition()
                        reportError("Recognition timeout")
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("ShazamRecognitionHandler", "Error initializing recognition", e)
                val isAuth = AuthErrorChecker.isAuthError(e.message)
                reportError((if (isAuth) "auth: " else "Init failed: ") + e.message)
                stopRecognition()
            }
        }
    }

    /**
     * Cancels both jobs and releases the player but leaves scope alive, so the same handler can
     * start again; a second call finds the fields already null and only repeats the log.
     */
    fun stopRecognition() {
        recognizing = false
        timeoutJob?.cancel()
        sessionJob?.cancel()

        // Release player
        player?.release()
        player = null

        session = null
        catalog = null
        sessionPending = false

        android.util.Log.d("ShazamRecognitionHandler", "Recognition stopped, resources released")
    }

    fun reportError(message: String) {
        scope.launch(Dispatchers.Main) {
            deliverError(this@RecognitionHandler, message)
        }
    }

    companion object {
        /**
         * ExoPlayer decodes the stream, the renderer from ProcessingRenderersFactory passes PCM
         * through the TeeAudioProcessor, and the tee hands a copy to a ShazamAudioSink wrapped
         * around an AudioChunkListener for this recognizer.
         */
        fun startPlayer(recognizer: ShazamRecognizer, streamUrl: String) {
            val shazamSink = ShazamAudioSink(AudioChunkListener(recognizer))
            val teeProcessor = TeeAudioProcessor(shazamSink)
            val processors = arrayOf(teeProcessor)

            val renderersFactory = ProcessingRenderersFactory(processors, recognizer.context)
            val exoPlayer = ExoPlayer.Builder(recognizer.context, renderersFactory).build()

            // Volume 0 keeps playback silent while the tee still receives the decoded audio.
            exoPlayer.volume = 0f
            exoPlayer.playWhenReady = true

            val mediaItem = MediaItem.fromUri(streamUrl)
            exoPlayer.setMediaItem(mediaItem)
            exoPlayer.prepare()

            exoPlayer.addListener(PlayerErrorListener(recognizer))

            recognizer.player = exoPlayer
        }

        /**
         * Turns interleaved 16-bit little-endian stereo into mono by averaging each left/right
         * pair; each 4-byte input frame yields one 2-byte output sample, so the output is half the
         * input length.
         */
        fun downmixToMono(input: ByteArray): ByteArray {
            val outputSize = input.size / 2
            val output = ByteArray(outputSize)
            // i steps through output bytes two at a time, and i * 2 is where the matching frame
            // starts in input.
            for (i in 0 until outputSize step 2) {
                val left = ((input[i * 2].toInt() and 0xFF) or (input[i * 2 + 1].toInt() shl 8)).toShort()
                val right = ((input[i * 2 + 2].toInt() and 0xFF) or (input[i * 2 + 3].toInt() shl 8)).toShort()
                // The sum is taken in Int, so it cannot overflow a Short; for example, left 256
                // and right 768 give 512, written as bytes 0x00 then 0x02, while -3 and 0 give -1
                // because Int division truncates toward zero.
                val mixed = ((left + right) / 2).toShort()
                output[i] = (mixed.toInt() and 0xFF).toByte()
                output[i + 1] = ((mixed.toInt() shr 8) and 0xFF).toByte()
            }
            return output
        }

        @JvmStatic
        suspend fun createSession(recognizer: ShazamRecognizer, sampleRate: Int) {
            try {
                // Returns quietly when the catalog is gone, for example after stopRecognition has
                // cleared it.
                val catalog = recognizer.catalog ?: return
                // Only four rates are mapped directly; any other value, such as 22050, is logged
                // and mapped to SAMPLE_RATE_48000.
                val rate = when (sampleRate) {
                    16000 -> AudioSampleRateInHz.SAMPLE_RATE_16000
                    32000 -> AudioSampleRateInHz.SAMPLE_RATE_32000
                    44100 -> AudioSampleRateInHz.SAMPLE_RATE_44100
                    48000 -> AudioSampleRateInHz.SAMPLE_RATE_48000
                    else -> {
                        Log.w("ShazamRecognitionHandler", "Unsupported sample rate: $sampleRate, defaulting to 48000")
                        AudioSampleRateInHz.SAMPLE_RATE_48000
                    }
                }
                Log.d("ShazamRecognitionHandler", "Creating session with rate: $sampleRate ($rate)")
                
                val createResult = ShazamKit.createStreamingSession(
                    catalog,
                    rate,
                    16 * 1024
                )

                when (createResult) {
                    is ShazamKitResult.Success -> {
                        recognizer.session = createResult.data
                        Log.d("ShazamRecognitionHandler", "ShazamKit Session created with rate $sampleRate")
                        // Start collecting results
                        val newSession = recognizer.session
                        if (newSession != null) {
                            // Cancels any earlier collector, so only one job reads session results
                            // at a time.
                            recognizer.sessionJob?.cancel()
                            recognizer.sessionJob = recognizer.scope.launch(Dispatchers.IO) {
                                try {
                                    // Cancelling sessionJob throws CancellationException here,
                                    // which is caught silently; other exceptions are only logged
                                    // and leave recognition running.
                                    newSession.recognitionResults().collect(MatchResultCollector(recognizer))
                                } catch (e: CancellationException) {
                                    // Expected when scope is cancelled
                                } catch (e: Exception) {
                                    android.util.Log.e("ShazamRecognitionHandler", "Error collecting results", e)
                                }
                            }
                        }
                        recognizer.sessionPending = false
                    }
                    is ShazamKitResult.Failure -> {
                        android.util.Log.e("ShazamRecognitionHandler", "Failed to create session: ${createResult.reason.message}")
                        val isAuth = AuthErrorChecker.isAuthError(createResult.reason.message)
                        // The failure is reported before stopRecognition, and the message takes
                        // the same "auth: " prefix rule as in startRecognition.
                        recognizer.reportError((if (isAuth) "auth: " else "ShazamKit init failed: ") + createResult.reason.message)
                        recognizer.stopRecognition()
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("ShazamRecognitionHandler", "Exception creating session", e)
                val isAuth = AuthErrorChecker.isAuthError(e.message)
                recognizer.reportError((if (isAuth) "auth: " else "ShazamKit init failed: ") + e.message)
                recognizer.stopRecognition()
            }
        }
    }
}

/**
 * ShazamRecognizer and RecognitionHandler name the same class, so MatchResultCollector and the
 * companion functions take this handler.
 */
typealias ShazamRecognizer = RecognitionHandler
