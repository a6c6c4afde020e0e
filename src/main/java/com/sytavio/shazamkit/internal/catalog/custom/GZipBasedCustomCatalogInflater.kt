/*
 * Decompresses a raw deflate stream and reads it as text, one catalog entry per line. An injected
 * function maps each line to an entry, and the entry is sorted into media items or signatures.
 * Reading runs on the IO dispatcher, and both lists are returned together as one catalog.
 */
package com.sytavio.shazamkit.internal.catalog.custom

import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithMediaItem
import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithRawSignature
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalog
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalogEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream

internal class GZipBasedCustomCatalogInflater(
    private val mapStringToRawCustomCatalogEntry: (String) -> RawCustomCatalogEntry?
) : CustomCatalogInflater {

    override suspend fun inflate(stream: InputStream): RawCustomCatalog {
        // Both lists keep the order in which lines appear in the stream.
        val mediaItems = mutableListOf<IdWithMediaItem>()
        val signatures = mutableListOf<IdWithRawSignature>()
        withContext(Dispatchers.IO) {
            // Raw deflate data without a zlib header, one catalog entry per line. Closing the stream
            // does not end an Inflater handed to it, so it is ended once the lines are read.
            val inflater = Inflater(true)
            BufferedReader(InputStreamReader(InflaterInputStream(stream, inflater)))
                .useLines {
                    // A line whose mapping is null, or is neither kind of entry, is skipped
                    // without an error.
                    it.forEach { line ->
                        val rawCustomCatalogEntry = mapStringToRawCustomCatalogEntry(line)
                        if (rawCustomCatalogEntry is IdWithMediaItem) {
                            mediaItems.add(rawCustomCatalogEntry)
                        } else if (rawCustomCatalogEntry is IdWithRawSignature) {
                            signatures.add(rawCustomCatalogEntry)
                        }
                    }
                }
            inflater.end()
        }
        // toList hands out copies, so the returned catalog does not share the mutable lists.
        return RawCustomCatalog(mediaItems.toList(), signatures.toList())
    }
}
