/*
 * Repeats progressive recognition attempts on the given dispatcher until the retry matcher returns
 * a final result. Each Intermission sets the duration for the next attempt, waits for the
 * intermission, then resets the signature so the next attempt builds from new audio.
 */
package com.sytavio.shazamkit.internal.session.streaming.recognition

import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.internal.session.streaming.ingestion.SignatureProducer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class IntermissionAwareStreamingSessionMatcher(private val catalog: Catalog,
    private val retryMatcher: RetryMatcher,
    private val signatureProducer: SignatureProducer,
    private val dispatcher: CoroutineDispatcher
) : StreamingSessionMatcher {
    override suspend fun collectMatch(): MatchResult = withContext(dispatcher) {
        val minimumDurationMs = catalog.minimumQuerySignatureDurationInMs
        var durationMs = minimumDurationMs
        while (true) {
            ensureActive()
            when (val recognitionProgress = retryMatcher.progressiveResult(durationMs)) {
                is ProgressiveRecognitionResult.FinalResult -> {
                    return@withContext recognitionProgress.matchResult
                }
                is ProgressiveRecognitionResult.Intermission -> {
                    // For example, Intermission(recordingIntermissionMs = 2000, retryMs = null)
                    // waits 2000 ms and retries with the catalog minimum.
                    durationMs = recognitionProgress.retryMs ?: minimumDurationMs
                    delay(recognitionProgress.recordingIntermissionMs)
                    // The reset comes after the delay, so audio appended during the wait is
                    // discarded.
                    signatureProducer.resetSignature()
                }
            }

        }
        // The loop ends only by returning a result or by cancellation thrown from ensureActive or
        // delay.
        error("unreachable")
    }
}
