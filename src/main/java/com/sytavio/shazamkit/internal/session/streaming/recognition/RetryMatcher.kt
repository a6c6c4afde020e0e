package com.sytavio.shazamkit.internal.session.streaming.recognition

/**
 * Recognizes the audio gathered so far, waiting first for at least the given duration.
 */
interface RetryMatcher {
    suspend fun progressiveResult(minimumAudioLookupDurationMs: Long): ProgressiveRecognitionResult
}
