/*
 * Unit-tests the rules applied to recognition results, using the library's injectors and hand-made
 * fakes. It covers time-range and frequency-skew filtering of matched items, replay timelines for
 * later time ranges, where the signature producer starts reading a ring buffer, the retry schedule
 * of the service-based retry matcher, and restarting after an intermission. Shared fixtures are a
 * timestamp whose `add` returns itself, a 2 s signature, and a catalog with 3 s and 12 s query
 * bounds. The fake generator records each duration it is asked for in `asked`, which the retry
 * test reads and clears between cases.
 */
package com.sytavio.shazamkit.internal

import com.sytavio.shazamkit.AudioSampleRateInHz
import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.MatchError
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.MediaItem
import com.sytavio.shazamkit.Range
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.RecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.model.Match
import com.sytavio.shazamkit.internal.catalog.model.RecognitionError
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult
import com.sytavio.shazamkit.internal.catalog.shazam.RandomBasedTagIdGenerator
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientErrorType
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.mapper.RecognitionErrorToShazamKitMatchExceptionMapperInjector
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.mapper.RecognitionResultToMatchResultMapperInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.frequencyskew.FrequencySkewedMatchFilterInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.timerange.TimeRangedMatchFilterInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.timerange.TimeRangesBasedTimelineFactoryInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.ingestion.SignatureProducerInjector
import com.sytavio.shazamkit.internal.session.SigxBasedSignatureGenerator
import com.sytavio.shazamkit.internal.session.streaming.StreamingSignatureGenerator
import com.sytavio.shazamkit.internal.session.streaming.ingestion.AudioChunk
import com.sytavio.shazamkit.internal.session.streaming.ingestion.RingBuffer
import com.sytavio.shazamkit.internal.session.streaming.ingestion.RingBufferReader
import com.sytavio.shazamkit.internal.session.streaming.ingestion.SignatureProducer
import com.sytavio.shazamkit.internal.session.streaming.recognition.IntermissionAwareStreamingSessionMatcher
import com.sytavio.shazamkit.internal.session.streaming.recognition.ProgressiveRecognitionResult
import com.sytavio.shazamkit.internal.session.streaming.recognition.RetryMatcher
import com.sytavio.shazamkit.internal.session.streaming.recognition.ShazamServiceBasedRetryMatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RecognitionRulesTest {

    /**
     * `add` returns the same object, so time shifts applied by the code under test leave items
     * equal to what the test built.
     */
    private val now = object : OffsetTimestamp {
        override fun add(deltaMs: Double) = this
    }
    /**
     * 2000 is the signature duration in ms; the time-range cases add it to an item's offset to
     * find where the query ends.
     */
    private val signature = Signature(ByteArray(0), 2000, now)
    private val catalog = object : Catalog {
        // These bounds drive the retry matcher: 3 s is the first duration asked for, and 12 s is
        // where a server error jumps to.
        override val minimumQuerySignatureDurationInMs = 3_000L
        override val maximumQuerySignatureDurationInMs = 12_000L
    }

    /**
     * Builds a MediaItem from key/value pairs and passes the match offset (ms) and the frequency
     * skew as given; the second argument is null.
     */
    private fun item(offsetMs: Float?, frequencySkew: Float?, vararg properties: Pair<String, Any>) =
        MatchedMediaItem(MediaItem(properties.toList()), null, frequencySkew, offsetMs, now)

    /**
     * Throws ClassCastException when the result is not a Match, which fails the test.
     */
    private fun titles(result: MatchResult) = (result as MatchResult.Match).matchedMediaItems.map { it.title }

    @Test
    fun timeRangesKeepTheItemsValidAtTheEndOfTheQueryAndReplayLaterBoundaries() = runBlocking {
        val filter = TimeRangedMatchFilterInjector.timeRangedMatchFilter()
        // offset 1 s + 2 s of signature: the query ends at 3 s
        val valid = item(1000f, null, "title" to "a", "timeRanges" to listOf(Range(2.0, 4.0)))
        // This range is given as a map with lowerBound/upperBound keys instead of a Range; the
        // filter is expected to read both forms. 10–12 s does not contain the 3 s query end, so b
        // is dropped.
        val over = item(1000f, null, "title" to "b", "timeRanges" to listOf(mapOf("lowerBound" to 10.0, "upperBound" to 12.0)))
        // An item with no timeRanges property is kept.
        val unranged = item(1000f, null, "title" to "c")
        // a's range 2–4 s contains the 3 s query end, so the expected result is a and c.
        assertEquals(listOf("a", "c"), titles(filter(MatchResult.Match(listOf(valid, over, unranged), signature))))
        // When every item is out of range, one item still comes back, with its title stripped but
        // its 1000 ms offset kept.
        val stripped = filter(MatchResult.Match(listOf(over), signature)).matchedMediaItems.single()
        assertNull(stripped.title)
        assertEquals(1000f, stripped.matchOffsetInMs)

        // query ends at 2 s; the range opens at 2.3 s and closes at 2.6 s
        val later = item(0f, null, "title" to "d", "timeRanges" to listOf(Range(2.3, 2.6)))
        // The expected replays are d when the range opens at 2.3 s, then an empty item list when
        // it closes at 2.6 s. The first replay's offset is 2.3 − 2.0 = 0.3 s = 300 ms.
        val replays = TimeRangesBasedTimelineFactoryInjector.timeRangesBasedTimelineFactory()(MatchResult.Match(listOf(later), signature))
            .delayedResults().take(2).toList()
        assertEquals(listOf(listOf("d"), listOf()), replays.map { titles(it) })
        assertEquals(300f, (replays[0] as MatchResult.Match).matchedMediaItems.single().matchOffsetInMs!!, 0.01f)

        // Each replay's audio start is moved by all the time since the match, not by the last wait.
        class Shift(val ms: Double) : OffsetTimestamp { override fun add(deltaMs: Double) = Shift(ms + deltaMs) }
        // Ranges 2.1–2.3 and 2.2–2.4 against a 2.0 s query end give boundaries at 2.1, 2.2 and 2.3
        // s first. Measured from the match, these are shifts of 100, 200 and 300 ms.
        val twoRanges = MatchedMediaItem(MediaItem(listOf("timeRanges" to listOf(Range(2.1, 2.3), Range(2.2, 2.4)))), null, null, 0f, Shift(0.0))
        val shifts = TimeRangesBasedTimelineFactoryInjector.timeRangesBasedTimelineFactory()(MatchResult.Match(listOf(twoRanges), signature))
            .delayedResults().take(3).toList().map { ((it as MatchResult.Match).matchedMediaItems.single().audioStartTimestamp as Shift).ms }
        assertEquals(listOf(100L, 200L, 300L), shifts.map { Math.round(it) })
    }

    @Test
    fun theSignatureProducerStartsFromTheOldestBufferedChunk() = runBlocking {
        val generator = (SigxBasedSignatureGenerator.create(AudioSampleRateInHz.SAMPLE_RATE_16000) as ShazamKitResult.Success).data
        // A ring of 8 chunks of 3200 bytes. At 16 kHz 16-bit audio that is 1600 samples, or 100
        // ms, per chunk.
        val ringBuffer = RingBuffer({ AudioChunk(3200) }, 8).apply { start() }
        // Each next/publish pair commits one chunk, so three are buffered before the reader
        // exists.
        repeat(3) { ringBuffer.next(); ringBuffer.publish() }
        val producer = SignatureProducerInjector.signatureProducer(generator, RingBufferReader(ringBuffer), catalog)
        // Three 100 ms chunks were buffered before the producer started; it reads them all.
        producer.startProducingSignature(fromCurrentTime = false)
        // Polls every 10 ms for up to 2 s. On timeout the loop just ends, and the check below then
        // fails with the shorter duration.
        withTimeoutOrNull(2_000) { while (producer.getAudioDurationMs() < 300) delay(10) }
        val read = producer.getAudioDurationMs()
        // Stops the producer before asserting, so it is not left running if the check fails.
        producer.stopProducingSignature()
        assertEquals(300L, read)
    }

    @Test
    fun frequencySkewOutsideTheItemsRangesDropsTheItem() {
        val filter = FrequencySkewedMatchFilterInjector.frequencySkewedMatchFilter()
        // The allowed skew range is −0.01 to 0.01: 0.005 is inside, 0.05 is outside, and a null
        // skew is kept.
        val ranges = "frequencySkewRanges" to listOf(Range(-0.01, 0.01))
        val allowed = item(0f, 0.005f, "title" to "a", ranges)
        val skewed = item(0f, 0.05f, "title" to "b", ranges)
        val unknown = item(0f, null, "title" to "c", ranges)
        assertEquals(listOf("a", "c"), titles(filter(MatchResult.Match(listOf(allowed, skewed, unknown), signature))))
        // As with time ranges, dropping every item leaves one item with a null title.
        assertEquals(listOf(null), titles(filter(MatchResult.Match(listOf(skewed), signature))))
    }

    /**
     * Shared by every `progressiveResult` call, so the test clears it between cases.
     */
    private val asked = mutableListOf<Long>()

    private val generator = object : StreamingSignatureGenerator {
        override fun getAudioDurationMs() = 0L
        override suspend fun generateSignatureWithAtLeastDurationMs(durationMs: Long): Signature {
            asked += durationMs
            // Returns 1 ms more than asked, so each signature covers the requested duration.
            return Signature(ByteArray(0), durationMs + 1, now)
        }
        // With a String argument, `error` resolves to Kotlin's `error`, which throws
        // IllegalStateException, not to the helper below that takes an error type.
        override fun generateSignature() = error("not used")
        override fun append(audioData: ByteArray, byteLength: Int, timestampInMs: Long) = error("not used")
    }

    private fun progressiveResult(vararg answers: ShazamKitResult<RecognitionError, RecognitionResult>) = runBlocking {
        // Answers are used in order. A service call beyond the given answers throws
        // NoSuchElementException, so the number of answers limits the number of calls.
        val queue = ArrayDeque(answers.toList())
        val useCase = object : RecognitionUseCase {
            override suspend fun recognize(signature: Signature, tagId: TagId) = queue.removeFirst()
        }
        // Uses the real mappers, random tag ids and the shared catalog, starting from a 3000 ms
        // minimum lookup.
        ShazamServiceBasedRetryMatcher(
            generator, useCase,
            RecognitionResultToMatchResultMapperInjector.recognitionResultToMatchResultMapper(),
            RecognitionErrorToShazamKitMatchExceptionMapperInjector.recognitionErrorToShazamKitMatchExceptionMapper(),
            RandomBasedTagIdGenerator, catalog
        ).progressiveResult(3_000L)
    }

    /**
     * Builds a Failure that wraps a RecognitionError of the given client error type.
     */
    private fun error(type: RecognitionClientErrorType) = ShazamKitResult.Failure(RecognitionError(type))
    /**
     * Throws ClassCastException if the matcher returned an Intermission instead.
     */
    private fun final(result: ProgressiveRecognitionResult) = (result as ProgressiveRecognitionResult.FinalResult).matchResult

    @Test
    fun retriesFollowTheServiceAndRecoverableErrorsThenPauseForIntermissions() {
        // The 1.5 given here is expected back as a 1500 ms offset in the mapped match.
        val song = Match(null, null, now, 1.5f, MediaItem(listOf("title" to "x")))
        // The first answer has no matches and 6000 ms as its second value, so the matcher's second
        // request is for 6000 ms.
        val match = progressiveResult(
            ShazamKitResult.Success(RecognitionResult(emptyList(), 6_000L)),
            ShazamKitResult.Success(RecognitionResult(listOf(song)))
        )
        assertEquals(listOf(3_000L, 6_000L), asked)
        assertEquals(1500f, (final(match) as MatchResult.Match).matchedMediaItems.single().matchOffsetInMs)

        asked.clear()
        // After the first server error, the retry asks for the catalog's 12 s maximum. A second
        // server error then ends the sequence with SERVICE_ERROR.
        val serverError = progressiveResult(error(RecognitionClientErrorType.SERVER_ERROR), error(RecognitionClientErrorType.SERVER_ERROR))
        assertEquals(listOf(3_000L, 12_000L), asked)
        assertEquals(MatchError.SERVICE_ERROR, (final(serverError) as MatchResult.Error).exception.matchError)

        asked.clear()
        // An unauthorized answer is not retried: only the first 3000 ms request is made.
        val refused = progressiveResult(error(RecognitionClientErrorType.UNAUTHORIZED))
        assertEquals(listOf(3_000L), asked)
        assertEquals(MatchError.INVALID_DEVELOPER_TOKEN, (final(refused) as MatchResult.Error).exception.matchError)

        // An empty answer with 4000 and 2 as its extra values is expected to come back as
        // Intermission(2000, 4000) instead of a final result.
        assertEquals(ProgressiveRecognitionResult.Intermission(2_000L, 4_000L),
            progressiveResult(ShazamKitResult.Success(RecognitionResult(emptyList(), 4_000L, 2))))

        // After an intermission the matcher resets the signature and asks for the service's retryMs.
        val durations = mutableListOf<Long>()
        var resets = 0
        // This fake pauses once with Intermission(10, 5000), then ends with NoMatch.
        val retryMatcher = object : RetryMatcher {
            override suspend fun progressiveResult(minimumAudioLookupDurationMs: Long): ProgressiveRecognitionResult {
                durations += minimumAudioLookupDurationMs
                return if (durations.size == 1) ProgressiveRecognitionResult.Intermission(10L, 5_000L)
                else ProgressiveRecognitionResult.FinalResult(MatchResult.NoMatch(signature))
            }
        }
        // Counts resets; its other members do nothing.
        val producer = object : SignatureProducer {
            override fun resetSignature() { resets++ }
            override fun startProducingSignature(fromCurrentTime: Boolean) = Unit
            override fun stopProducingSignature() = Unit
            override fun getAudioDurationMs() = 0L
            override fun getSignature() = signature
        }
        val result = runBlocking { IntermissionAwareStreamingSessionMatcher(catalog, retryMatcher, producer, Dispatchers.Default).collectMatch() }
        assertEquals(MatchResult.NoMatch(signature), result)
        // The first request uses the catalog's 3000 ms minimum, and the second uses the
        // intermission's 5000 ms.
        assertEquals(listOf(3_000L, 5_000L), durations)
        // The signature is reset exactly once, between the two requests.
        assertEquals(1, resets)
    }
}
