/*
 * Accepts raw 16-bit audio pushed by the caller and turns it into a stream of recognition results.
 * matchStream copies each chunk into a slot of a shared ring buffer and asks the signature
 * producer to start. The producer is given a reader over that same buffer and is also handed to
 * the matcher. recognitionResults repeatedly suspends on the matcher, filters each match, emits
 * it, schedules timeline-based delayed results and resets the signature. create must build the
 * parts in order: signature generator, ring buffer (started before use), producer, local catalog
 * preparation, matcher, and then the session.
 */
package com.sytavio.shazamkit.internal.session.streaming.ingestion

import com.sytavio.shazamkit.AudioSampleRateInHz
import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.InternalError
import com.sytavio.shazamkit.MatchError
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.ShazamKitException
import com.sytavio.shazamkit.ShazamKitMatchException
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.StreamingSession
import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import com.sytavio.shazamkit.internal.extensions.flattenMergeWith
import com.sytavio.shazamkit.internal.extensions.throwIfCancellationException
import com.sytavio.shazamkit.internal.injector.session.streaming.frequencyskew.FrequencySkewedMatchFilterInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.ingestion.ArrayCopyUtilInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.ingestion.SignatureProducerInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.recognition.RetryMatcherInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.recognition.StreamingSessionMatcherInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.timerange.TimeRangedMatchFilterInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.timerange.TimeRangesBasedTimelineFactoryInjector
import com.sytavio.shazamkit.internal.log.ShazamKitLogger
import com.sytavio.shazamkit.internal.session.SigxBasedSignatureGenerator
import com.sytavio.shazamkit.internal.session.streaming.recognition.StreamingSessionMatcher
import com.sytavio.shazamkit.internal.session.streaming.timerange.Timeline
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.channelFlow

/**
 * A StreamingSession that internally consists of a [SignatureProducer] and a [StreamingSessionMatcher].
 */
internal class MatcherBasedStreamingSession(
    private val catalog: Catalog,
    private val ringBuffer: RingBuffer<AudioChunk>,
    private val arrayCopyUtil: ArrayCopyUtil,
    private val signatureProducer: SignatureProducer,

    private val streamingSessionMatcher: StreamingSessionMatcher,

    internal val timelineFactory: (MatchResult.Match) -> Timeline,

    private val filterTimeRangedMatch: (MatchResult.Match) -> MatchResult.Match,
    private val filterFrequencySkewedMatch: (MatchResult.Match) -> MatchResult
) : StreamingSession {
    override fun getCatalog(): Catalog = catalog

    /**
     * Holds errors about caller input, such as an empty array. tryEmit never suspends: one error
     * can wait in the buffer, and further errors are dropped while it is full. With no subscriber
     * the emission is lost, because nothing is replayed.
     */
    private val inputErrorsFlow = MutableSharedFlow<MatchResult>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    /**
     * Stops signature production. matchStream calls startProducingSignature on every non-empty
     * chunk, so feeding more audio after this asks the producer to start again.
     */
    fun finalize() {
        signatureProducer.stopProducingSignature()
    }

    override fun matchStream(
        audioData: ByteArray,
        meaningfulLengthInBytes: Int,
        timestampInMs: Long
    ) {
        // Only a zero-length array is rejected here; meaningfulLengthInBytes is not checked
        // against the array sizes.
        if (audioData.isEmpty()) {
            inputErrorsFlow.tryEmit(
                MatchResult.Error(
                    ShazamKitMatchException(
                        MatchError.PROVIDED_EMPTY_AUDIO_DATA,
                        null
                    ),
                    null
                )
            )
            // Returning before ringBuffer.next() means no slot is claimed or published for
            // rejected input.
            return
        }

        // Claim the next slot
        val nextPosition: Long = ringBuffer.next()
        // Declared outside the try so it can be assigned inside it; it is not used after the
        // block.
        val audioChunk: AudioChunk
        try {
            audioChunk = ringBuffer[nextPosition]
            // Copies the first meaningfulLengthInBytes bytes into the slot's array, which create
            // sized to audioRecordReadBufferSize. The length must therefore fit both the input and
            // that array.
            arrayCopyUtil.arrayCopy(audioData, 0, audioChunk.data, 0, meaningfulLengthInBytes)
            audioChunk.meaningfulLengthInBytes = meaningfulLengthInBytes
            audioChunk.timestampInMs = timestampInMs
        } catch (e: InterruptedException) {
            // Restores the interrupt flag. The slot may be only partly filled, yet the finally
            // block still publishes it so readers are not left waiting on a claimed slot.
            Thread.currentThread().interrupt()
        } finally {
            // Publish the slot to readers
            ringBuffer.publish()
        }

        // Try to start producing signature if not already started
        signatureProducer.startProducingSignature(fromCurrentTime = false)
    }

    /**
     * delayedResultsJob lives in this call, not per collector, so a new match seen by any
     * collector cancels delayed results started by another. Each call to recognitionResults gets
     * its own job variable.
     */
    override fun recognitionResults(): Flow<MatchResult> {
        // Shared by every collection of the returned flow
        var delayedResultsJob: Job? = null
        val progressiveResultsFlow: Flow<MatchResult> = channelFlow {
            yield()

            // Runs until the collector cancels the channelFlow scope. That cancels the suspended
            // collectMatch and, because it is a child coroutine, any delayed-results job.
            while (true) {
                // we suspend until a new match is found
                val match = streamingSessionMatcher.collectMatch()

                // cancelling the result delay, as we now will have a new match job for delays.
                delayedResultsJob?.cancel()

                // Submit results that would be expected after a certain time range of a match
                delayedResultsJob = launch {
                    // Only a Match produces delayed results. For other results the previous job is
                    // still cancelled, and the new job finishes at once.
                    if (match is MatchResult.Match) {
                        // Delayed events are sent into the same channel as progressive results, so
                        // they interleave with later matches until the next result cancels them.
                        timelineFactory(match).delayedResults()
                            .collect { matchEvent ->
                                ShazamKitLogger.lazyLog { "Delayed MatchResult" }
                                send(matchEvent)
                            }
                    }
                }

                // Map the match that will go into the flow to match the contract before dispatching it.
                val filteredMatchResult = if (match is MatchResult.Match) {
                    // The time-range filter runs first; both filters return a Match.
                    filterFrequencySkewedMatch(filterTimeRangedMatch(match))
                } else {
                    // Error and no-match results skip both filters and are sent unchanged.
                    match
                }

                // Submit the match
                send(filteredMatchResult)

                // We got our match, resetting the signature for the next matching round
                signatureProducer.resetSignature()

                // Introducing a sort of catching point to avoid the loop spinning too much
                yield()
            }
        }
        // The returned flow carries both input errors and recognition results. Input errors only
        // reach it while it is being collected.
        return flattenMergeWith(inputErrorsFlow, progressiveResultsFlow)
    }

    companion object {
        /**
         * Assumes 16-bit PCM samples, so one sample equals two bytes.
         */
        private const val BYTES_PER_SAMPLE = 2 // 1 sample = 16 bits = 2 bytes
        /**
         * The buffer targets three seconds of audio; see calculateTotalRingBufferSize for the byte
         * count.
         */
        private const val RING_BUFFER_LENGTH_IN_SECONDS = 3

        internal suspend fun create(
            catalog: Catalog,
            sampleRate: AudioSampleRateInHz,
            audioRecordReadBufferSize: Int
        ): ShazamKitResult<ShazamKitException, StreamingSession> {
            // Setup Signature Generator
            val createSignatureGeneratorResult = SigxBasedSignatureGenerator.create(
                audioSampleRateInHz = sampleRate,
            )
            // A generator failure is returned as-is, before any buffer is allocated.
            val signatureGenerator: SigxBasedSignatureGenerator = when (createSignatureGeneratorResult) {
                is ShazamKitResult.Success -> createSignatureGeneratorResult.data
                is ShazamKitResult.Failure -> return createSignatureGeneratorResult
            }

            // Setup Ring Buffer
            val totalRingBufferSize = calculateTotalRingBufferSize(
                sampleRate = sampleRate.value,
                timeInSeconds = RING_BUFFER_LENGTH_IN_SECONDS
            )

            val ringBuffer: RingBuffer<AudioChunk>
            try {
                // The possibly large slot allocation runs on the Default dispatcher, so the
                // caller's thread is not blocked.
                ringBuffer = withContext(Dispatchers.Default) {
                    // Alignment is always performed to AudioChunk, so it's better to expect that..
                    val numberOfAudioChunkInRingBuffer = totalRingBufferSize / audioRecordReadBufferSize
                    // Integer division drops the remainder. At 48000 Hz the total is 288000 bytes,
                    // and with a 4096-byte read buffer that gives 70 slots (70.3 truncated),
                    // slightly under three seconds. A read buffer larger than the total gives zero
                    // slots.
                    RingBuffer({ AudioChunk(audioRecordReadBufferSize) }, numberOfAudioChunkInRingBuffer)
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown rather than wrapped, so cancelling create is not
                // reported as a load failure.
                e.throwIfCancellationException()
                return ShazamKitResult.Failure(
                    ShazamKitException(e.mapToErrorType(), e)
                )
            }

            // Start the ring buffer
            ringBuffer.start()

            // Setup Signature Producer backed by the ring buffer
            val signatureProducer = SignatureProducerInjector.signatureProducer(
                signatureGenerator = signatureGenerator,
                ringBufferReader = RingBufferReader(ringBuffer),
                catalog = catalog
            )

            // Setup matcher
            if (catalog is LocalSearcher) {
                // Local catalogs are prepared before the matcher that searches them is built.
                catalog.prepareForRecognition()
            }

            // The same signature generator backs both the producer and the retry matcher, and the
            // matcher also receives the producer.
            val streamingSessionMatcher = StreamingSessionMatcherInjector.streamingSessionMatcher(
                catalog = catalog,
                retryMatcher = RetryMatcherInjector.retryMatcher(
                    streamingSignatureGenerator = signatureGenerator,
                    catalog = catalog
                ),
                signatureProducer = signatureProducer
            )

            val session = MatcherBasedStreamingSession(
                catalog = catalog,
                ringBuffer = ringBuffer,

                arrayCopyUtil = ArrayCopyUtilInjector.arrayCopyUtil(),
                signatureProducer = signatureProducer,

                streamingSessionMatcher = streamingSessionMatcher,

                timelineFactory = TimeRangesBasedTimelineFactoryInjector.timeRangesBasedTimelineFactory(),
                filterTimeRangedMatch = TimeRangedMatchFilterInjector.timeRangedMatchFilter(),
                filterFrequencySkewedMatch = FrequencySkewedMatchFilterInjector.frequencySkewedMatchFilter()
            )

            return ShazamKitResult.Success(session)
        }

        /**
         * For example, 3 seconds at 44100 Hz with 2 bytes per sample gives 264600 bytes; a mono
         * stream is assumed, since no channel count enters the formula.
         */
        private fun calculateTotalRingBufferSize(sampleRate: Int, timeInSeconds: Int) =
            timeInSeconds * sampleRate * BYTES_PER_SAMPLE

        /**
         * OutOfMemoryError maps to OUT_OF_MEMORY; every other throwable from buffer setup is
         * reported as ERROR_LOADING_SHAZAM_CORE.
         */
        private fun Throwable.mapToErrorType() = when (this) {
            is OutOfMemoryError -> InternalError.OUT_OF_MEMORY
            else -> InternalError.ERROR_LOADING_SHAZAM_CORE
        }
    }
}
