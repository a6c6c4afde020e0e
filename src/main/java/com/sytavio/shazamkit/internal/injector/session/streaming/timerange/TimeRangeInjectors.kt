/*
 * Builds the time-range pieces used in streaming: a filter whose output is always still a Match,
 * and a factory that turns a match into a timeline of later results.
 */
package com.sytavio.shazamkit.internal.injector.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.internal.session.streaming.MatchedMediaItemRemover
import com.sytavio.shazamkit.internal.session.streaming.timerange.TimeRangedMatchFilter
import com.sytavio.shazamkit.internal.session.streaming.timerange.Timeline
import com.sytavio.shazamkit.internal.session.streaming.timerange.TimelineFactory

internal object TimeRangedMatchFilterInjector {
    /**
     * Each call builds a new filter together with its own remover instance.
     */
    fun timeRangedMatchFilter(): (MatchResult.Match) -> MatchResult.Match = TimeRangedMatchFilter(MatchedMediaItemRemover())
}

internal object TimeRangesBasedTimelineFactoryInjector {
    fun timeRangesBasedTimelineFactory(): (MatchResult.Match) -> Timeline = TimelineFactory()
}
