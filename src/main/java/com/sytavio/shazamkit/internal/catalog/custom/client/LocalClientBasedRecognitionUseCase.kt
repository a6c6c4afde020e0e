/*
 * Turns a local recognition client's answer into the recognizer's result type. Client failures go
 * through the error mapper and matches go through the result mapper. A no-match becomes an empty
 * result that carries a retry delay worked out from the signature's duration.
 */
package com.sytavio.shazamkit.internal.catalog.custom.client

import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.RecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.model.RecognitionError
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientError

internal class LocalClientBasedRecognitionUseCase(
    private val localRecognitionClient: LocalRecognitionClient,
    private val mapLocalRecognitionToRecognitionResult: (Signature, LocalRecognition) -> RecognitionResult,
    private val mapRecognitionClientErrorToRecognitionError: (RecognitionClientError) -> RecognitionError,
) : RecognitionUseCase {

    override suspend fun recognize(
        signature: Signature,
        id: TagId,
    ): ShazamKitResult<RecognitionError, RecognitionResult> {
        // The tag id goes only to the client. The results are built from the signature alone.
        return when (val result = localRecognitionClient.recognize(signature, id)) {
            is ShazamKitResult.Failure -> ShazamKitResult.Failure(mapRecognitionClientErrorToRecognitionError(result.reason))
            is ShazamKitResult.Success -> when (val localRecognition = result.data) {
                is LocalRecognition.NoMatch -> ShazamKitResult.Success(
                    noMatchWithRetryIn(nextRetryMs(signature))
                )
                is LocalRecognition.Match -> ShazamKitResult.Success(
                    mapLocalRecognitionToRecognitionResult(signature, localRecognition)
                )
            }
        }
    }

    /**
     * The comparison is strict. A 5000 ms signature gets 6000, a 12000 ms signature gets 13000,
     * and a 12001 ms signature gets 0.
     */
    private fun nextRetryMs(signature: Signature): Long {
        return when (signature.durationInMs > NO_MATCH_THRESHOLD_MS) {
            true -> 0L
            else -> signature.durationInMs + MILLIS_IN_SECOND
        }
    }

    private fun noMatchWithRetryIn(retryMs: Long): RecognitionResult {
        // Holds an empty match list and the retry delay. The third value is fixed at 0 for every
        // no-match.
        return RecognitionResult(emptyList(), retryMs, 0)
    }

    private companion object {
        private const val MILLIS_IN_SECOND = 1_000
        private const val NO_MATCH_THRESHOLD_MS = 12_000
    }
}
