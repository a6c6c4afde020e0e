package com.sytavio.shazamkit.internal.catalog.custom.model

/**
 * Represents a [RawSignature] with an associated identifier.
 */
internal data class IdWithRawSignature(
    val id: Id,
    val rawSignature: RawSignature
) : RawCustomCatalogEntry
