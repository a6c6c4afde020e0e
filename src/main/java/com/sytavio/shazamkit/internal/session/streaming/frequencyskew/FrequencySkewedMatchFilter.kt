/*
 * Filters a match's items by frequency skew and keeps only those allowed by their ranges. When
 * every item is filtered out, the match is passed to the injected remover function instead of
 * being returned empty.
 */
package com.sytavio.shazamkit.internal.session.streaming.frequencyskew

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.internal.extensions.contains

internal class FrequencySkewedMatchFilter(
    private val removeMatchedMediaItems: (MatchResult.Match) -> MatchResult.Match,
) : (MatchResult.Match) -> MatchResult.Match {

    override fun invoke(match: MatchResult.Match): MatchResult.Match {
        // An empty match is returned unchanged, so the remover is never called with an empty
        // match.
        if (match.matchedMediaItems.isEmpty()) return match

        val filteredMatchedMediaItems = match.matchedMediaItems.filter { matchedMediaItem ->
            when {
                // If the media item doesn't have any frequency skew value
                // or the catalog doesn't have any configured frequency skew overlapping values,
                // then we won't filter this match
                matchedMediaItem.frequencySkewRanges.isEmpty() -> true
                else -> matchedMediaItem.hasAllowedFrequencySkew()
            }
        }

        // For example, if all three items have ranges and none contains its skew, the filtered
        // list is empty and the remover decides the result.
        return if (filteredMatchedMediaItems.isEmpty()) {
            removeMatchedMediaItems(match)
        } else {
            MatchResult.Match(
                matchedMediaItems = filteredMatchedMediaItems,
                querySignature = match.querySignature
            )
        }
    }

    private fun MatchedMediaItem.hasAllowedFrequencySkew(): Boolean {
        // An item that has ranges but a null skew is kept.
        val frequencySkewValue = frequencySkew ?: return true

        // Containment in any single range is enough. For example, a skew inside the second of two
        // ranges keeps the item.
        return frequencySkewRanges.any { it.contains(frequencySkewValue) }
    }
}
