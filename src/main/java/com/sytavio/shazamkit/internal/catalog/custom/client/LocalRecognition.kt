/*
 * Result of a local search. Match carries the matched media items and optional skew and offset
 * values, while NoMatch carries nothing.
 */
package com.sytavio.shazamkit.internal.catalog.custom.client

import com.sytavio.shazamkit.MediaItem

internal sealed class LocalRecognition {
    data class Match(
        val mediaItems: Set<MediaItem>,
        val speedSkew: Float?,
        val frequencySkew: Float?,
        val offsetInMs: Float?,
    ) : LocalRecognition()

    object NoMatch : LocalRecognition()
}
