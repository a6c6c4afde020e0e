package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult
import kotlinx.coroutines.flow.Flow

/**
 * The results a match gives later, as its items' time ranges begin and end.
 */
interface Timeline {
    fun delayedResults(): Flow<MatchResult>
}

/**
 * Times are in milliseconds of the matched audio.
 */
interface TimelineEvents {
    fun findMatchedMediaItemsValidAt(time: Double): MatchResult.Match
    fun findNextEventTime(currentTime: Double): Double?
}
