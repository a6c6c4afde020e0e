/*
 * Builds the signature producer for a streaming session by passing a new single-thread executor,
 * the given generator, the ring buffer reader and the catalog to
 * SignatureGeneratorBackedSignatureProducer.
 */
package com.sytavio.shazamkit.internal.injector.session.streaming.ingestion

import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.internal.session.SigxBasedSignatureGenerator
import com.sytavio.shazamkit.internal.session.streaming.ingestion.AudioChunk
import com.sytavio.shazamkit.internal.session.streaming.ingestion.RingBufferReader
import com.sytavio.shazamkit.internal.session.streaming.ingestion.SignatureGeneratorBackedSignatureProducer
import com.sytavio.shazamkit.internal.session.streaming.ingestion.SignatureProducer

import java.util.concurrent.Executors

internal object SignatureProducerInjector {
    fun signatureProducer(
        signatureGenerator: SigxBasedSignatureGenerator,
        ringBufferReader: RingBufferReader<AudioChunk>,
        catalog: Catalog
    ): SignatureProducer = SignatureGeneratorBackedSignatureProducer(
        Executors.newSingleThreadExecutor(),
        signatureGenerator,
        ringBufferReader,
        catalog
    )
}
