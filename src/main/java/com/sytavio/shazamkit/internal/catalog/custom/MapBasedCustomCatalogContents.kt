/*
 * Keeps a custom catalog in memory. populate merges raw catalogs, getSignatures lists every
 * signature added so far, and getMediaItemForSignature maps a position in that list back to media
 * items. The three maps are linked by Id: signature to id, position to id, and id to media items.
 * Positions stay valid because mutableMapOf keeps insertion order, so a signature's index equals
 * its place among the keys.
 */
package com.sytavio.shazamkit.internal.catalog.custom

import com.sytavio.shazamkit.MediaItem
import com.sytavio.shazamkit.internal.catalog.custom.model.Id
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalog
import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature

internal class MapBasedCustomCatalogContents : CustomCatalogContents {

    private val idToMediaItems: MutableMap<Id, MutableSet<MediaItem>> = mutableMapOf()
    private val rawSignaturesToId: MutableMap<RawSignature, Id> = mutableMapOf()
    private val indexToId: MutableMap<Long, Id> = mutableMapOf()

    /**
     * Creates an empty set the first time an id is seen, so populate can add to it in one step.
     * Items for an id accumulate across populate calls, and duplicates collapse.
     */
    private fun getSetFor(id: Id): MutableSet<MediaItem> {
        return idToMediaItems.getOrPut(id) { mutableSetOf() }
    }

    override fun getMediaItemForSignature(index: Long): Set<MediaItem> {
        // getValue throws NoSuchElementException for an index no populate call assigned; indexes
        // are positions in getSignatures(), across every populate call.
        val id = indexToId.getValue(index)
        // Returns a copy, or an empty set when the id has signatures but no media items.
        return idToMediaItems[id]?.toSet() ?: emptySet()
    }

    override fun getSignatures(): Array<RawSignature> {
        return rawSignaturesToId.keys.toTypedArray()
    }

    override fun populate(fromCatalog: RawCustomCatalog) {
        fromCatalog.idWithMediaItems.forEach { idWithMediaItem ->
            getSetFor(idWithMediaItem.id).add(idWithMediaItem.mediaItem)
        }
        fromCatalog.idWithRawSignatures.forEach { (id, rawSignature) ->
            // A duplicate rawSignature keeps its first position and the id given last.
            val index = if (rawSignature in rawSignaturesToId) rawSignaturesToId.keys.indexOf(rawSignature) else rawSignaturesToId.size
            indexToId[index.toLong()] = id
            rawSignaturesToId[rawSignature] = id
        }
    }
}
