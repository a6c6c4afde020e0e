/*
 * Splits a match's items once, at construction, into time-ranged and always-valid groups, and
 * records every range start and end in milliseconds as event times. findNextEventTime walks those
 * sorted events forward from a given time. findMatchedMediaItemsValidAt rebuilds a Match holding
 * the ranged items whose ranges cover that time plus every always-valid item.
 */
package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult.Match
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.internal.extensions.contains

internal class MatchBasedTimelineEvents(private val originalMatch: Match) : TimelineEvents {

    private val ingressTimes = mutableSetOf<Double>()
    private val egressTimes = mutableSetOf<Double>()
    private val timeRangedMatchedMediaItems = mutableListOf<MatchedMediaItem>()
    private val alwaysValidMatchedMediaItems = mutableListOf<MatchedMediaItem>()

    init {
        originalMatch.matchedMediaItems.forEach { matchedMediaItem ->
            val timeRanges = matchedMediaItem.timeRanges
            if (timeRanges.isNotEmpty()) {
                timeRangedMatchedMediaItems.add(matchedMediaItem)
                timeRanges.forEach { timeRange ->
                    ingressTimes.add(timeRange.lowerBound.secondsToMillis())
                    egressTimes.add(timeRange.upperBound.secondsToMillis())
                }
            } else {
                alwaysValidMatchedMediaItems.add(matchedMediaItem)
            }
        }
    }

    override fun findMatchedMediaItemsValidAt(time: Double): Match {
        val filteredMatchedMediaItems = timeRangedMatchedMediaItems.mapNotNull { matchedMediaItem ->
            val timeRanges = matchedMediaItem.timeRanges
            if (timeRanges.isEmpty()) {
                return@mapNotNull null
            }
            timeRanges.firstOrNull { timeRange -> timeRange.contains(time.millisToSeconds()) }
                ?.let {
                    matchedMediaItem
                }
        }
        // Ranged items come first in the result, followed by the always-valid ones, each group in
        // its original order.
        val validMatchedMediaItems = filteredMatchedMediaItems + alwaysValidMatchedMediaItems
        return Match(validMatchedMediaItems, originalMatch.querySignature)
    }

    override fun findNextEventTime(currentTime: Double): Double? {
        // The union drops duplicates across starts and ends; with events 12500 and 30000, a
        // currentTime of 12500 returns 30000, and anything at or past 30000 returns null.
        return (ingressTimes + egressTimes).sorted().firstOrNull { newTime -> newTime > currentTime }
    }

    private fun Double.millisToSeconds() = if (this > 0) this / 1000 else this
    private fun Double.secondsToMillis() = this * 1000
}
