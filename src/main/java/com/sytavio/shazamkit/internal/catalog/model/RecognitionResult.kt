/*
 * Holds the outcome of one recognition attempt: either the matches found or an error whose type
 * decides whether a retry is worthwhile.
 */
package com.sytavio.shazamkit.internal.catalog.model

import com.sytavio.shazamkit.MediaItem
import com.sytavio.shazamkit.internal.OffsetTimestamp
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientErrorType

/**
 * A failed recognition; server errors, unknown failures and a too short signature are worth a retry.
 */
data class RecognitionError(val type: RecognitionClientErrorType, val cause: Throwable? = null) {
    /**
     * Any other error type, UNAUTHORIZED for example, counts as final.
     */
    val isRecoverable: Boolean
        get() = type == RecognitionClientErrorType.SERVER_ERROR || type == RecognitionClientErrorType.UNKNOWN ||
            type == RecognitionClientErrorType.INVALID_SIGNATURE_DURATION
}

/**
 * retryMs stays null and the intermission 0 unless the source supplies them; the remote mapper
 * passes on the service's values.
 */
data class RecognitionResult(
    val matches: List<Match>,
    val retryMs: Long? = null,
    val recordingIntermissionInSeconds: Int = 0
)

data class Match(
    val frequencySkew: Float?,
    val timeSkew: Float?,
    val signatureStartTimestampMillis: OffsetTimestamp,
    val offsetSeconds: Float?,
    val mediaItem: MediaItem
)
