/*
 * Turns a signature into a MatchResult by running the recognition use case and translating its
 * outcome with the two injected mapping functions. Failures become MatchResult.Error, while
 * successes become NoMatch or Match depending on whether any matches came back. Every result
 * carries the query signature.
 */
package com.sytavio.shazamkit.internal.session.fixed

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.ShazamKitMatchException
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.RecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.model.Match
import java.util.UUID

internal class RecognitionUseCaseBasedSessionMatcher(
    private val recognitionUseCase: RecognitionUseCase,
    private val mapMatchToMatchedMediaItem: Match.() -> MatchedMediaItem,
    private val mapRecognitionErrorToShazamKitMatchException: com.sytavio.shazamkit.internal.catalog.model.RecognitionError.() -> ShazamKitMatchException
) : SessionMatcher {

    override suspend fun matchSignature(signature: Signature): MatchResult {
        // Each call tags the request with a fresh random UUID, so two matches of the same
        // signature get different tag ids.
        val recognitionResult = recognitionUseCase.recognize(
            signature,
            TagId(UUID.randomUUID())
        )
        // The failure reason is converted by the injected error mapper, and the Error keeps the
        // signature that was queried.
        return when (recognitionResult) {
            is ShazamKitResult.Failure -> MatchResult.Error(
                mapRecognitionErrorToShazamKitMatchException(recognitionResult.reason),
                signature
            )

            is ShazamKitResult.Success -> {
                val matches = recognitionResult.data.matches
                when {
                    // A success with an empty match list is reported as NoMatch rather than as a
                    // Match with no items. For example, zero matches give NoMatch, and three
                    // matches give a Match with three mapped items in the same order.
                    matches.isEmpty() -> MatchResult.NoMatch(signature)
                    else -> MatchResult.Match(matches.map(mapMatchToMatchedMediaItem), signature)
                }
            }
        }
    }
}
