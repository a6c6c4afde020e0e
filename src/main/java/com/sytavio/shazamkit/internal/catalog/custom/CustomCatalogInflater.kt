/*
 * Declares a suspending step that reads an input stream into a raw custom catalog.
 */
package com.sytavio.shazamkit.internal.catalog.custom

import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalog
import java.io.InputStream

internal interface CustomCatalogInflater {
    suspend fun inflate(stream: InputStream): RawCustomCatalog
}
