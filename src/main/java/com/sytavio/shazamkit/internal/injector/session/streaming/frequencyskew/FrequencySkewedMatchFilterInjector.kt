/*
 * Builds the frequency-skew filter with a matched media item remover. Callers see a function from
 * Match to MatchResult, so the output need not stay a Match.
 */
package com.sytavio.shazamkit.internal.injector.session.streaming.frequencyskew

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.internal.session.streaming.MatchedMediaItemRemover
import com.sytavio.shazamkit.internal.session.streaming.frequencyskew.FrequencySkewedMatchFilter

internal object FrequencySkewedMatchFilterInjector {
    fun frequencySkewedMatchFilter(): (MatchResult.Match) -> MatchResult =
        FrequencySkewedMatchFilter(MatchedMediaItemRemover())
}
