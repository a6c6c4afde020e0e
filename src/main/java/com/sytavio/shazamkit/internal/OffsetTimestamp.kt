package com.sytavio.shazamkit.internal

/**
 * A point in time, in milliseconds, at which some audio started.
 */
interface OffsetTimestamp {
    fun add(deltaMs: Double): OffsetTimestamp
}

fun interface TimeProvider {
    fun currentTimeMillis(): Long
}

/**
 * The first chunk's timestamp (or the current time when it is 0) moved by offsetMs.
 */
class TimeProviderBasedOffsetTimestamp(
    timeProvider: TimeProvider,
    firstFlowedChunkTimestamp: Long,
    private val offsetMs: Double = 0.0
) : OffsetTimestamp {
    private val startMs =
        if (firstFlowedChunkTimestamp == 0L) timeProvider.currentTimeMillis() else firstFlowedChunkTimestamp

    override fun add(deltaMs: Double): OffsetTimestamp =
        TimeProviderBasedOffsetTimestamp({ startMs }, startMs, offsetMs + deltaMs)

    override fun toString() = "${startMs + offsetMs} ms"
}
