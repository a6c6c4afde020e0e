/*
 * Turns internal recognition outcomes into the public match types: recognition results become
 * MatchResult, and recognition errors become ShazamKitMatchException.
 */
package com.sytavio.shazamkit.internal.injector.catalog.shazam.client.mapper

import com.sytavio.shazamkit.MatchError
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.ShazamKitMatchException
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.model.Match
import com.sytavio.shazamkit.internal.catalog.model.RecognitionError
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientErrorType

internal object RecognitionResultToMatchResultMapperInjector {
    /**
     * offsetSeconds is converted to milliseconds, so 2.5 becomes 2500 and null stays null;
     * timeSkew is passed before frequencySkew.
     */
    val matchToMatchedMediaItem: (Match) -> MatchedMediaItem = {
        MatchedMediaItem(it.mediaItem, it.timeSkew, it.frequencySkew, it.offsetSeconds?.times(1000), it.signatureStartTimestampMillis)
    }

    /**
     * No matches give NoMatch; otherwise a Match with one item per match.
     */
    fun recognitionResultToMatchResultMapper(): (RecognitionResult, Signature) -> MatchResult = { result, signature ->
        if (result.matches.isEmpty()) MatchResult.NoMatch(signature)
        else MatchResult.Match(result.matches.map(matchToMatchedMediaItem), signature)
    }
}

internal object RecognitionErrorToShazamKitMatchExceptionMapperInjector {
    /**
     * Any type without its own branch, UNKNOWN included, becomes MATCH_ATTEMPT_FAILED. The cause
     * is kept, so the exception message ends with the cause's message.
     */
    fun recognitionErrorToShazamKitMatchExceptionMapper(): (RecognitionError) -> ShazamKitMatchException = {
        val matchError = when (it.type) {
            RecognitionClientErrorType.UNAUTHORIZED -> MatchError.INVALID_DEVELOPER_TOKEN
            RecognitionClientErrorType.SERVER_ERROR -> MatchError.SERVICE_ERROR
            // Both signature errors collapse into one public error, so callers cannot tell a
            // too-short signature from an invalid one.
            RecognitionClientErrorType.INVALID_SIGNATURE, RecognitionClientErrorType.INVALID_SIGNATURE_DURATION -> MatchError.INVALID_SIGNATURE
            else -> MatchError.MATCH_ATTEMPT_FAILED
        }
        ShazamKitMatchException(matchError, it.cause)
    }
}
