/*
 * Turns a local recognition outcome, together with the signature it was made from, into a
 * RecognitionResult. A no-match outcome gives an empty match list. A match produces one Match per
 * media item, and each carries the recognition's skews, the signature's audio start timestamp and
 * the offset divided by 1000.
 */
package com.sytavio.shazamkit.internal.catalog.custom.mapper

import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.custom.client.LocalRecognition
import com.sytavio.shazamkit.internal.catalog.model.Match
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult

internal object LocalRecognitionToRecognitionResultMapper : (Signature, LocalRecognition) -> RecognitionResult {

    private const val MILLIS_IN_SEC = 1000

    override fun invoke(
        signature: Signature,
        localRecognition: LocalRecognition,
    ): RecognitionResult =
        when (localRecognition) {
            LocalRecognition.NoMatch -> RecognitionResult(matches = emptyList())
            is LocalRecognition.Match -> {
                localRecognition.mediaItems
                    .map {
                        // Every Match built from one recognition shares the same skews, timestamp
                        // and offset, so only the media item differs between them. A null
                        // offsetInMs stays null through the safe call.
                        Match(
                            frequencySkew = localRecognition.frequencySkew,
                            timeSkew = localRecognition.speedSkew,
                            signatureStartTimestampMillis = signature.audioStartTimestamp,
                            offsetSeconds = localRecognition.offsetInMs?.div(MILLIS_IN_SEC),
                            mediaItem = it
                        )
                    }.let {
                        RecognitionResult(matches = it)
                    }
            }
        }
}
