package com.sytavio.shazamkit.internal.catalog.custom.model

/**
 * Raw internal model of a custom catalog.
 * It contains the list of relations between [RawSignature]s and [MediaItem]s.
 *
 * @param idWithMediaItems The list of [IdWithMediaItem] to be considered of the custom catalog
 * @param idWithRawSignatures The list of [IdWithRawSignature] to be considered of the custom catalog
 */
internal data class RawCustomCatalog(
    val idWithMediaItems: List<IdWithMediaItem> = emptyList(),
    val idWithRawSignatures: List<IdWithRawSignature> = emptyList()
)
