/*
 * A reusable audio buffer holding a timestamp, raw bytes and the count of valid bytes.
 */
package com.sytavio.shazamkit.internal.session.streaming.ingestion

class AudioChunk(capacity: Int) {
    var timestampInMs: Long = 0
    var data: ByteArray = ByteArray(capacity)
    /**
     * Starts at full capacity, so all bytes count as valid until a producer sets a smaller length.
     */
    var meaningfulLengthInBytes: Int = capacity
}
