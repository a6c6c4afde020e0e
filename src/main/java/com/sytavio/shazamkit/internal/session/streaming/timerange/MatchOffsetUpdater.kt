/*
 * Rebuilds a Match so every matched media item carries the same given offset as its match offset,
 * narrowed from Double to Float, while skews, audio start timestamp and query signature carry over
 * unchanged.
 */
package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchResult.Match
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.MediaItem

internal class MatchOffsetUpdater : (MatchResult.Match, Double) -> MatchResult.Match {

    override fun invoke(currentMatch: MatchResult.Match, newOffset: Double): MatchResult.Match {
        // All items get one shared offset whatever their previous offsets were; for example, an
        // offset of 45000.0 gives 45000f on every item.
        return Match(
            matchedMediaItems = currentMatch.matchedMediaItems.map { matchedMediaItem ->
                MatchedMediaItem(
                    mediaItem = MediaItem(matchedMediaItem),
                    speedSkew = matchedMediaItem.speedSkew,
                    frequencySkew = matchedMediaItem.frequencySkew,
                    // Here we are updating to the new synthetic offset derived from the time point
                    // derived from our timeline.
                    matchOffsetInMs = newOffset.toFloat(),
                    audioStartTimestamp = matchedMediaItem.audioStartTimestamp
                )
            },
            querySignature = currentMatch.querySignature
        )
    }
}
