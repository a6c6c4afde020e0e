package com.sytavio.shazamkit.internal.catalog.custom.model

/**
 * The id that ties a catalog's signatures to its media items.
 */
internal data class Id(val id: String)

/**
 * One line of a custom catalog: an [IdWithMediaItem] or an [IdWithRawSignature].
 */
internal interface RawCustomCatalogEntry
