/*
 * Outcome of one progressive attempt: a final match, or an intermission with a wait time and an
 * optional retry duration.
 */
package com.sytavio.shazamkit.internal.session.streaming.recognition

import com.sytavio.shazamkit.MatchResult

sealed class ProgressiveRecognitionResult {
    data class FinalResult(val matchResult: MatchResult): ProgressiveRecognitionResult()

    data class Intermission(val recordingIntermissionMs: Long, val retryMs: Long?): ProgressiveRecognitionResult()
}
