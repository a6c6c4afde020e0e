/*
 * Filters a Match down to the items usable at the moment the query signature ends. Items without
 * time ranges always pass, and ranged items pass only if one range contains match offset plus
 * signature duration. When nothing survives, the injected removeMatchedMediaItems callback decides
 * what to return instead of an empty-item Match.
 */
package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult.Match
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.extensions.contains

internal class TimeRangedMatchFilter(
    private val removeMatchedMediaItems: (match: Match) -> Match
) : (Match) -> Match {

    override fun invoke(match: Match): Match {
        // Empty input is returned as is, so the callback only runs when a non-empty match loses
        // all its items.
        if (match.matchedMediaItems.isEmpty()) {
            return match
        }
        val filteredMediaItems = match.matchedMediaItems.filter { matchedItem ->
            val timeRanges = matchedItem.timeRanges
            if (timeRanges.isNotEmpty()) {
                hasTimeRangeValidNow(matchedItem, match.querySignature)
            } else {
                true
            }
        }

        return if (filteredMediaItems.isEmpty()) {
            removeMatchedMediaItems(match)
        } else {
            Match(
                matchedMediaItems = filteredMediaItems,
                querySignature = match.querySignature
            )
        }
    }

    private fun hasTimeRangeValidNow(item: MatchedMediaItem, signature: Signature): Boolean {
        val matchOffsetInMs = item.matchOffsetInMs
        if (matchOffsetInMs != null) {
            val timeRanges = item.timeRanges
            if (timeRanges.isEmpty()) {
                return false
            }
            // For example, an offset of 10000 ms plus a 3000 ms signature gives 13000 ms, which is
            // checked against ranges in seconds as 13.0.
            val now = matchOffsetInMs.toDouble().plus(signature.durationInMs)
            return timeRanges.any { timeRange -> timeRange.contains(now.millisToSeconds()) }
        } else {
            // if there is no offset information about the match then, we have no means to time range
            // those so we are treating them as always a valid match.
            return true
        }
    }

    private fun Double.millisToSeconds() = if (this > 0) this / 1000 else this
}
