/*
 * A media item keeps its metadata in a map and reads each field on demand with a safe cast, so a
 * missing or mistyped entry yields null or an empty list. URLs and ranges accept typed values or
 * loose forms that are converted. A matched item reuses an item's map and adds skew and offset
 * data.
 */
package com.sytavio.shazamkit

import com.sytavio.shazamkit.internal.OffsetTimestamp
import java.net.URL

/**
 * A song's metadata, kept as named properties: title, subtitle, artist, artworkURL, appleMusicURL, webURL,
 * isrc, genres, timeRanges and frequencySkewRanges (ranges as [Range] or as maps of lowerBound/upperBound).
 */
open class MediaItem(val properties: Map<String, Any>) {
    constructor(entries: List<Pair<String, Any>>) : this(entries.toMap())
    constructor(other: MediaItem) : this(other.properties)

    val title: String? get() = properties["title"] as? String
    val subtitle: String? get() = properties["subtitle"] as? String
    val artist: String? get() = properties["artist"] as? String
    val artworkURL: URL? get() = url("artworkURL")
    val appleMusicURL: URL? get() = url("appleMusicURL")
    val webURL: URL? get() = url("webURL")
    val isrc: String? get() = properties["isrc"] as? String
    val genres: List<String> get() = (properties["genres"] as? List<*>).orEmpty().map { it.toString() }
    val timeRanges: List<Range> get() = ranges("timeRanges")
    val frequencySkewRanges: List<Range> get() = ranges("frequencySkewRanges")

    /**
     * A stored URL is returned as is; any other value is parsed from its string, and a malformed
     * one gives null.
     */
    private fun url(key: String): URL? = properties[key]?.let { it as? URL ?: runCatching { URL(it.toString()) }.getOrNull() }

    /**
     * Entries of other types are dropped, but a map missing a bound fails the cast; {lowerBound:
     * 1, upperBound: 2} gives Range(1.0, 2.0).
     */
    private fun ranges(key: String): List<Range> = (properties[key] as? List<*>).orEmpty().mapNotNull {
        when (it) {
            is Range -> it
            is Map<*, *> -> Range((it["lowerBound"] as Number).toDouble(), (it["upperBound"] as Number).toDouble())
            else -> null
        }
    }

    /**
     * Only the properties count, so a matched item equals a plain item with the same map.
     */
    override fun equals(other: Any?) = other is MediaItem && other.properties == properties
    override fun hashCode() = properties.hashCode()
}

class MatchedMediaItem(
    mediaItem: MediaItem,
    val speedSkew: Float?,
    val frequencySkew: Float?,
    val matchOffsetInMs: Float?,
    val audioStartTimestamp: OffsetTimestamp
) : MediaItem(mediaItem)

data class Range(val lowerBound: Double, val upperBound: Double)

class Signature(val dataRepresentation: ByteArray, val durationInMs: Long, val audioStartTimestamp: OffsetTimestamp)

interface SignatureGenerator {
    fun generateSignature(): Signature
    fun append(audioData: ByteArray, byteLength: Int, timestampInMs: Long)
}
