package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchResult.Match
import kotlinx.coroutines.delay
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow

/**
 * Replays the match at each later range boundary, sleeping in between and emitting the items valid
 * at that boundary.
 */
internal class TimeRangesBasedTimeline(
    private val matchResult: Match,
    private val timelineEvents: TimelineEvents,
    private val updateMatchOffset: (match: Match, offset: Double) -> Match,
    private val delayMatchAudioStartTimestamp: (match: Match, delta: Double) -> Match
) : Timeline {

    /**
     * Taken from the first item only. With no items or no offset, delayedResults is an empty flow.
     */
    private val creationOffset: Double? = matchResult.matchedMediaItems.firstOrNull()?.matchOffsetInMs?.toDouble()

    private val sigDurationInMs = matchResult.querySignature.durationInMs

    override fun delayedResults(): Flow<MatchResult> {
        val creationOffset = creationOffset ?: return emptyFlow()
        return flow {
            // Since the first match already contains an offset of the sample, we will use its
            // duration to offset our time to when the range is due to start/finish.
            var currentTime = creationOffset.plus(sigDurationInMs)
            if (!currentCoroutineContext().isActive) return@flow
            // we go straight to the *next* event time once this timeline has been created...
            var nextTime = timelineEvents.findNextEventTime(currentTime) ?: return@flow
            var timeDelta = nextTime - currentTime
            // toLong drops any fractional millisecond of the wait.
            delay(timeDelta.toLong())
            // once we wake up here, we emit the mediaItems valid at this time...
            currentTime = nextTime
            do {
                // find which mediaItems are valid for this current offset
                val matchedItemsForCurrentTime = timelineEvents.findMatchedMediaItemsValidAt(currentTime)
                // The signature length is subtracted so the offset follows the same rule as the
                // start: current time = offset + signature duration.
                val offsetUpdatedMatch = updateMatchOffset(
                    matchedItemsForCurrentTime,
                    currentTime - sigDurationInMs
                )
                // The timestamp is shifted by the time slept since the timeline was created.
                val delayedMatch = delayMatchAudioStartTimestamp(
                    offsetUpdatedMatch,
                    currentTime - creationOffset - sigDurationInMs
                )
                // emit what we found for this match offset
                emit(delayedMatch)
                // Checked after each emit so a cancelled collector does not start another wait.
                if (!currentCoroutineContext().isActive) return@flow
                // now sleep until the next time
                nextTime = timelineEvents.findNextEventTime(currentTime) ?: return@flow
                timeDelta = nextTime - currentTime
                delay(timeDelta.toLong())
                currentTime = nextTime
            } while (true)
        }
    }
}
