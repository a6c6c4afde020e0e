/*
 * Produces a new Match whose matched media items keep their skews and match offset, but have their
 * audio start timestamp shifted forward by the given delta; the query signature carries over
 * unchanged.
 */
package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchResult.Match
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.MediaItem

internal class MatchAudioStartTimeStampDelayer : (MatchResult.Match, Double) -> MatchResult.Match {

    override fun invoke(match: Match, delta: Double): Match {
        // Items map one for one in their original order, and nothing here filters them, so an
        // empty match yields an empty item list.
        val matchedMediaItems = match.matchedMediaItems.map { matchedMediaItem ->
            MatchedMediaItem(
                mediaItem = MediaItem(matchedMediaItem),
                speedSkew = matchedMediaItem.speedSkew,
                frequencySkew = matchedMediaItem.frequencySkew,
                matchOffsetInMs = matchedMediaItem.matchOffsetInMs,
                // Here we are 'delaying' our timestamps for the duration of this delta.
                audioStartTimestamp = matchedMediaItem.audioStartTimestamp.add(delta)
            )
        }
        return Match(
            matchedMediaItems = matchedMediaItems,
            querySignature = match.querySignature
        )
    }
}
