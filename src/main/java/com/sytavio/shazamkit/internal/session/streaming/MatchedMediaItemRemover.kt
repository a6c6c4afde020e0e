/*
 * Reduces a match to a single matched item whose media item holds an empty list. It keeps the
 * first item's speed skew, frequency skew, match offset and audio start timestamp, along with the
 * query signature.
 */
package com.sytavio.shazamkit.internal.session.streaming

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.MediaItem

internal class MatchedMediaItemRemover : (MatchResult.Match) -> MatchResult.Match {

    override fun invoke(original: MatchResult.Match): MatchResult.Match {
        // first() throws on an empty list, so the input must hold at least one matched item; any
        // items after the first are dropped.
        val matchedMediaItemWithoutItems =
            original.matchedMediaItems.first().let { originalMatchedMediaItem ->
                MatchedMediaItem(
                    mediaItem = MediaItem(emptyList()),
                    speedSkew = originalMatchedMediaItem.speedSkew,
                    frequencySkew = originalMatchedMediaItem.frequencySkew,
                    matchOffsetInMs = originalMatchedMediaItem.matchOffsetInMs,
                    audioStartTimestamp = originalMatchedMediaItem.audioStartTimestamp,
                )
            }
        return MatchResult.Match(
            matchedMediaItems = listOf(matchedMediaItemWithoutItems),
            querySignature = original.querySignature
        )
    }
}
