/*
 * Adapts a remote recognition client to the RecognitionUseCase interface by forwarding each call
 * and translating both outcomes through injected mapping functions.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.client

import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.RecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.model.RecognitionError
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResponseBody

/**
 * The caller supplies both mappers, so this class holds no conversion rules of its own; the
 * success mapper also receives the original signature along with the response body.
 */
internal class RemoteClientBasedRecognitionUseCase(
    private val recognitionClient: RemoteRecognitionClient,
    private val mapResponseBodyToRecognitionResult: (Signature, ResponseBody) -> RecognitionResult,
    private val mapRecognitionClientErrorToRecognitionError: (RecognitionClientError) -> RecognitionError,
) : RecognitionUseCase {
    /**
     * Each branch keeps its kind: a client Success stays a Success and a client Failure stays a
     * Failure, and the tag id is passed to the client unchanged.
     */
    override suspend fun recognize(
        signature: Signature,
        id: TagId,
    ): ShazamKitResult<RecognitionError, RecognitionResult> =
        when (val result = recognitionClient.recognize(signature, id)) {
            is ShazamKitResult.Success -> ShazamKitResult.Success(
                mapResponseBodyToRecognitionResult(signature, result.data),
            )
            is ShazamKitResult.Failure -> ShazamKitResult.Failure(
                mapRecognitionClientErrorToRecognitionError(result.reason),
            )
        }
}
