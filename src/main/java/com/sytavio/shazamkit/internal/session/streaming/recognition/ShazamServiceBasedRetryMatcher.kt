/*
 * Turns streamed audio into a recognition result by sending longer and longer signatures to the
 * recognition service until it stops asking for more audio. progressiveResult creates one tag id
 * and runs recognizeProgressively, then maps the last response. A failure becomes
 * MatchResult.Error, a success with zero intermission becomes the mapped match result, and any
 * other success becomes an Intermission. The retry loop pairs canRetryWaitingAtLeast, which picks
 * the next minimum signature length, with shouldTryAgain, which decides whether to send another
 * request.
 */
package com.sytavio.shazamkit.internal.session.streaming.recognition

import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.ShazamKitMatchException
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.RecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.TagIdGenerator
import com.sytavio.shazamkit.internal.catalog.model.RecognitionError
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult
import com.sytavio.shazamkit.internal.log.ShazamKitLogger
import com.sytavio.shazamkit.internal.session.streaming.StreamingSignatureGenerator

/**
 * Both result mappers are injected, so this class only chooses which response gets mapped and
 * when.
 */
internal class ShazamServiceBasedRetryMatcher(
    private val signatureGenerator: StreamingSignatureGenerator,
    private val recognitionUseCase: RecognitionUseCase,
    private val mapResponseToMatchResult: (RecognitionResult, Signature) -> MatchResult,
    private val mapRecognitionErrorToShazamKitMatchException: (RecognitionError) -> ShazamKitMatchException,
    private val tagIdGenerator: TagIdGenerator,
    private val catalog: Catalog
) : RetryMatcher {
    private companion object {
        const val MILLIS_IN_A_SECOND = 1_000L
    }

    override suspend fun progressiveResult(
        minimumAudioLookupDurationMs: Long,
    ): ProgressiveRecognitionResult {
        // Every request in the retry loop reuses this one tag id.
        val tagId = tagIdGenerator.generate()
        val (result, signature) = recognizeProgressively(
            minimumAudioLookupDurationMs,
            tagId
        )
        when (result) {
            is ShazamKitResult.Failure -> {
                val matchResult = MatchResult.Error(
                    mapRecognitionErrorToShazamKitMatchException(result.reason),
                    signature
                )
                logFinalResult(matchResult)
                return ProgressiveRecognitionResult.FinalResult(matchResult)
            }
            is ShazamKitResult.Success -> {
                // Only a success with no intermission is final; any nonzero value pauses
                // recognition instead.
                if (result.data.recordingIntermissionInSeconds == 0) {
                    val matchResult = mapResponseToMatchResult(result.data, signature)
                    logFinalResult(matchResult)
                    return ProgressiveRecognitionResult.FinalResult(matchResult)
                } else {
                    // The pause is converted from seconds to milliseconds, so 3 seconds becomes
                    // 3000 ms, and the service's retryMs is passed along unchanged.
                    val pauseDurationInMs = result.data.recordingIntermissionInSeconds * MILLIS_IN_A_SECOND
                    ShazamKitLogger.lazyLog { "Recognition paused for ${pauseDurationInMs}ms." }
                    return ProgressiveRecognitionResult.Intermission(pauseDurationInMs, result.data.retryMs)
                }
            }
        }
    }

    private fun logFinalResult(matchResult: MatchResult) {
        // The message is built inside the lambda, and matched titles are joined with commas, with
        // null titles shown as empty strings.
        ShazamKitLogger.lazyLog {
            val result = when(matchResult) {
                is MatchResult.Match -> "Match: ${matchResult.matchedMediaItems.joinToString(",") { it.title ?: "" }}"
                is MatchResult.NoMatch -> "No Match"
                is MatchResult.Error -> "Error"
            }
            "Recognition terminated with $result."
        }
    }

    /**
     * Repeats the recognition with longer signatures for as long as the service asks for a retry.
     */
    private suspend fun recognizeProgressively(
        minimumAudioLookupDurationMs: Long,
        tagId: TagId
    ): Pair<ShazamKitResult<RecognitionError, RecognitionResult>, Signature> {
        // Holds the minimum signature length for the next request; it starts at the caller's
        // minimum and is replaced after each retryable response.
        var waitingForNewResultMs = minimumAudioLookupDurationMs
        ShazamKitLogger.lazyLog { "Waiting for at least ${waitingForNewResultMs}ms of audio." }
        var signature =
            signatureGenerator.generateSignatureWithAtLeastDurationMs(waitingForNewResultMs)

        while (true) {
            ShazamKitLogger.lazyLog { "Request with a signature of ${signature.durationInMs}ms." }

            val result = recognitionUseCase.recognize(signature, tagId)
            // first tells whether a retry is allowed at all, and second gives the new minimum
            // length in milliseconds.
            with(canRetryWaitingAtLeast(waitingForNewResultMs, result)) {
                if (first) {
                    waitingForNewResultMs = second

                    if (shouldTryAgain(result)) {
                        ShazamKitLogger.lazyLog { "Waiting for at least ${waitingForNewResultMs}ms of audio." }

                        // For example, after a success with retryMs 6000, the next signature holds
                        // at least 6000 ms of audio.
                        signature =
                            signatureGenerator.generateSignatureWithAtLeastDurationMs(
                                waitingForNewResultMs
                            )
                    } else return result to signature
                } else return result to signature
            }
        }
    }

    private fun shouldTryAgain(result: ShazamKitResult<RecognitionError, RecognitionResult>): Boolean =
        when (result) {
            is ShazamKitResult.Failure -> result.reason.isRecoverable
            is ShazamKitResult.Success -> result.data.run {
                // A success is retried only when there is no intermission, retryMs is positive and
                // there are no matches, so a null or zero retryMs returns the no-match response.
                recordingIntermissionInSeconds == 0 && retryMs.isPositive() && matches.isEmpty()
            }
        }

    private fun canRetryWaitingAtLeast(
        waitingForNewResultMs: Long,
        result: ShazamKitResult<RecognitionError, RecognitionResult>
    ): Pair<Boolean, Long> {
        return when (result) {
            is ShazamKitResult.Failure -> {
                ShazamKitLogger.lazyLog { "Request failed: ${result.reason}" }
                canWaitLonger(waitingForNewResultMs, result.reason)
            }
            is ShazamKitResult.Success -> {
                // A success always permits a retry, and a null retryMs becomes 0, which
                // shouldTryAgain then rejects.
                true to (result.data.retryMs ?: 0L)
            }
        }
    }

    private fun canWaitLonger(
        waitingForNewResultMs: Long,
        error: RecognitionError
    ): Pair<Boolean, Long> {
        // A recoverable failure jumps straight to the catalog maximum. With a minimum of 3000 and
        // a maximum of 12000, the first failure retries at 12000, and a second failure stops
        // because 12000 is not below 12000.
        return if (error.isRecoverable && waitingForNewResultMs < catalog.maximumQuerySignatureDurationInMs) {
            true to catalog.maximumQuerySignatureDurationInMs
        } else {
            false to 0L
        }
    }

    /**
     * Null counts as not positive.
     */
    private fun Long?.isPositive(): Boolean = this != null && this > 0
}
