/*
 * Builds a TimeRangesBasedTimeline for a match, wiring in its timeline events plus the offset
 * updater and timestamp delayer it applies to each emitted result.
 */
package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult.Match

internal class TimelineFactory : (Match) -> Timeline {

    override fun invoke(match: Match): Timeline = TimeRangesBasedTimeline(
        matchResult = match,
        timelineEvents = MatchBasedTimelineEvents(match),
        updateMatchOffset = MatchOffsetUpdater(),
        delayMatchAudioStartTimestamp = MatchAudioStartTimeStampDelayer()
    )
}
