/*
 * Wraps a UUID as a tag id and declares the generator that produces them.
 */
package com.sytavio.shazamkit.internal.catalog

import java.util.UUID

data class TagId(val uuid: UUID)

fun interface TagIdGenerator {
    fun generate(): TagId
}

class UnsupportedCatalogException(message: String) : Exception(message)
