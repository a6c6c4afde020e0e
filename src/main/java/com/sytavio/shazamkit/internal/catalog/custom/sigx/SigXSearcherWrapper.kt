package com.sytavio.shazamkit.internal.catalog.custom.sigx

import com.sytavio.recognition.Searcher
import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature
import java.io.Closeable

/**
 * A native searcher over the catalog's signatures; a result's id is the index into [signatures].
 */
internal class SigXSearcherWrapper(signatures: Array<RawSignature>) : Closeable {
    private val searcher = Searcher(Array(signatures.size) { signatures[it].data }, Searcher.Density.High)

    fun search(signature: RawSignature): Searcher.Result? = searcher.search(signature.data)

    override fun close() = searcher.close()
}
