/*
 * Runs a local searcher's signature search on the given dispatcher and wraps the outcome in a
 * ShazamKitResult. Thrown errors pass through the cancellation check, and any that remain become
 * local recognition errors.
 */
package com.sytavio.shazamkit.internal.catalog.custom.client

import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientError
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientErrorType
import com.sytavio.shazamkit.internal.extensions.mapError
import com.sytavio.shazamkit.internal.extensions.throwIfCancellationException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class LocalSearcherBasedLocalRecognitionClient(
    private val localSearcher: LocalSearcher,
    private val dispatcherDefault: CoroutineDispatcher,
) : LocalRecognitionClient {

    override suspend fun recognize(
        signature: Signature,
        id: TagId,
    ): ShazamKitResult<RecognitionClientError, LocalRecognition> {
        // Switches to dispatcherDefault for the search and resumes in the caller's context with
        // the result.
        return withContext(dispatcherDefault) {
            // runCatching catches every Throwable from search, including coroutine cancellation,
            // so the next step checks the failure before mapping.
            runCatching { localSearcher.search(signature) }
                .onFailure(Throwable::throwIfCancellationException)
                .mapError {
                    RecognitionClientError(
                        RecognitionClientErrorType.LOCAL_RECOGNITION_ERROR,
                        cause = it
                    )
                }
        }
    }
}
