/*
 * Generates signatures by feeding 16-bit PCM chunks into SigX and tracking how much audio has
 * flowed in. append pushes samples into SigX, keeps the first chunk's timestamp and adds the
 * chunk's duration to a state flow. generateSignatureWithAtLeastDurationMs suspends on that flow
 * until enough audio has arrived. reset and shutdown clear the timestamp and the total, and create
 * builds SigX on Dispatchers.Default.
 */
package com.sytavio.shazamkit.internal.session

import com.sytavio.shazamkit.AudioSampleRateInHz
import com.sytavio.shazamkit.InternalError
import com.sytavio.shazamkit.ShazamKitException
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.SignatureGenerator
import com.sytavio.shazamkit.internal.OffsetTimestamp
import com.sytavio.shazamkit.internal.TimeProvider
import com.sytavio.shazamkit.internal.TimeProviderBasedOffsetTimestamp
import com.sytavio.shazamkit.internal.injector.TimeProviderInjector
import com.sytavio.shazamkit.internal.injector.session.AudioDurationCalculatorInjector
import com.sytavio.shazamkit.internal.log.ShazamKitLogger
import com.sytavio.shazamkit.internal.session.streaming.StreamingSignatureGenerator
import com.sytavio.sig.SampleRate
import com.sytavio.sig.SigOptions
import com.sytavio.sig.SigType
import com.sytavio.sigx.SigX

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

internal class SigxBasedSignatureGenerator(
    private val sigX: SigX,
    private val calculateAudioDurationFromByteLength: (Int) -> Long,
    private val timeProvider: TimeProvider
) : SignatureGenerator, StreamingSignatureGenerator {

    /**
     * Holds the running total of milliseconds appended since the last reset or shutdown. Waiters
     * resume when the total grows.
     */
    private val audioDurationFlow = MutableStateFlow(0L)

    /**
     * Zero means no chunk has been seen yet. The first append sets this value, and it anchors the
     * offset timestamp of each signature.
     */
    private var firstFlowedChunkTimestamp: Long = 0L

    private fun offsetTimestamp(): OffsetTimestamp =
        TimeProviderBasedOffsetTimestamp(timeProvider, firstFlowedChunkTimestamp)

    override fun generateSignature(): Signature {
        return try {
            Signature(
                sigX.signature,
                (sigX.sampleSeconds * 1000).toLong(),
                offsetTimestamp()
            )
        } catch (exception: Exception) {
            ShazamKitLogger.lazyLog { "Signature generation error $exception" }
            // If anything fails, an empty signature with zero duration is returned instead of an
            // exception, so callers must handle empty data.
            Signature(ByteArray(0), 0L, offsetTimestamp())
        }
    }

    override suspend fun generateSignatureWithAtLeastDurationMs(durationMs: Long): Signature {
        // The check is strictly greater than. Asking for 3000 ms waits until the total passes
        // 3000, so a total of exactly 3000 keeps waiting.
        audioDurationFlow.first { it > durationMs }
        return generateSignature()
    }

    override fun getAudioDurationMs(): Long = audioDurationFlow.value

    @Synchronized
    override fun append(audioData: ByteArray, byteLength: Int, timestampInMs: Long) {
        if (this.firstFlowedChunkTimestamp == 0L) {
            this.firstFlowedChunkTimestamp = timestampInMs
        }
        // SigX takes a sample count, so the byte length is halved for two-byte samples. For
        // example, 4096 bytes becomes 2048 samples.
        sigX.flow(audioData, byteLength / ENCODING_PCM_16BIT_BYTE_ALLOCATION)
        val audioDurationInMilliSeconds = calculateAudioDurationFromByteLength(byteLength)
        // This read-then-emit is not atomic by itself. @Synchronized on append, reset and shutdown
        // keeps concurrent calls from losing durations.
        audioDurationFlow.tryEmit(audioDurationFlow.value + audioDurationInMilliSeconds)
    }

    fun finalize() {
        sigX.close()
    }

    private var isShutdown = false

    @Synchronized
    internal fun reset() {
        try {
            sigX.reset()
            isShutdown = false
        } catch (exception: Exception) {
            ShazamKitLogger.lazyLog { "Unable to reset ShazamKit Core component." }
        }
        // These steps run even when the SigX reset fails, so the timestamp and the duration total
        // restart from zero either way.
        firstFlowedChunkTimestamp = 0L
        audioDurationFlow.tryEmit(0L)
    }

    @Synchronized
    internal fun shutdown() {
        isShutdown = true
        firstFlowedChunkTimestamp = 0L
        audioDurationFlow.tryEmit(0L)
    }

    companion object {

        const val ENCODING_PCM_16BIT_BYTE_ALLOCATION = 2

        private fun prepareSigX(audioSampleRateInHz: AudioSampleRateInHz): SigX =
            SigX(
                SigType.PROGRESSIVE,
                SampleRate.fromInt(audioSampleRateInHz.value),
                SigOptions.NORMAL
            ).also {
                // The native libraries are loaded after the SigX object is built, and only when
                // SigX reports that they are not already loaded.
                if (!SigX.isLoaded()) {
                    SigX.libToLoad.forEach { System.loadLibrary(it) }
                }
            }

        internal suspend fun create(
            audioSampleRateInHz: AudioSampleRateInHz
        ): ShazamKitResult<ShazamKitException, SigxBasedSignatureGenerator> {
            return withContext(Dispatchers.Default) {
                // runCatching also catches errors such as a failed native library load, and turns
                // them into a Failure with ERROR_LOADING_SHAZAM_CORE.
                runCatching { prepareSigX(audioSampleRateInHz) }
                    .fold(
                        onSuccess = { sigX ->
                            ShazamKitResult.Success(
                                SigxBasedSignatureGenerator(
                                    sigX,
                                    AudioDurationCalculatorInjector.audioDurationCalculator(audioSampleRateInHz),
                                    TimeProviderInjector.timeProvider()
                                )
                            )
                        },
                        onFailure = {
                            ShazamKitResult.Failure(
                                ShazamKitException(InternalError.ERROR_LOADING_SHAZAM_CORE, it)
                            )
                        }
                    )
            }
        }
    }
}
