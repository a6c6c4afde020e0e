package com.sytavio.shazamkit.internal.catalog.custom.model

import com.sytavio.shazamkit.MediaItem

/**
 * Represents a [MediaItem] with an associated identifier.
 */
internal data class IdWithMediaItem(
    val id: Id,
    val mediaItem: MediaItem
) : RawCustomCatalogEntry
