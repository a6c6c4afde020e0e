/*
 * Creates MatchBasedTimelineEvents for a given match, so callers can inject event lookup as a
 * plain function.
 */
package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult.Match

internal class TimelineEventsFactory : (Match) -> TimelineEvents {

    override fun invoke(match: Match): TimelineEvents =
        MatchBasedTimelineEvents(match)
}
