/*
 * Feeds audio chunks from a ring buffer into a signature generator on an executor thread until
 * stopped. startProducingSignature sets the running flag and submits processBufferToSignature.
 * That method positions the reader, then loops, appending each chunk while the signature is within
 * the catalog maximum duration. stopProducingSignature clears the flag, shuts down and resets the
 * generator, and interrupts the worker through shutdownNow. resetSignature and stop both lock on
 * the generator.
 */
package com.sytavio.shazamkit.internal.session.streaming.ingestion

import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.log.ShazamKitLogger
import com.sytavio.shazamkit.internal.session.SigxBasedSignatureGenerator
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

internal class SignatureGeneratorBackedSignatureProducer(
    private val executorService: ExecutorService,
    private val signatureGenerator: SigxBasedSignatureGenerator,
    private val ringBufferReader: RingBufferReader<AudioChunk>,
    private val catalog: Catalog
): SignatureProducer {

    /**
     * Guards the read loop, so only one processBufferToSignature pass runs at a time.
     */
    private val mutex = Any()

    private val running = AtomicBoolean(false)
    override fun resetSignature() {
        synchronized(signatureGenerator) {
            signatureGenerator.reset()
        }
    }

    override fun startProducingSignature(fromCurrentTime: Boolean) {
        // A start while already running is ignored.
        if (running.get()) return
        running.set(true)
        executorService.submit {
            processBufferToSignature(fromCurrentTime)
        }
    }

    override fun stopProducingSignature() {
        synchronized(signatureGenerator) {
            running.set(false)
            signatureGenerator.shutdown()
            signatureGenerator.reset()
            // shutdownNow interrupts the worker, which ends the loop through Thread.interrupted or
            // an InterruptedException from read.
            executorService.shutdownNow()
        }
    }

    override fun getAudioDurationMs(): Long {
        return signatureGenerator.audioDurationMs
    }

    override fun getSignature(): Signature {
        return signatureGenerator.generateSignature()
    }

    private fun currentSignatureHasNotExceededMaxLength(): Boolean {
        return signatureGenerator.audioDurationMs <= catalog.maximumQuerySignatureDurationInMs
    }

    fun processBufferToSignature(fromCurrentTime: Boolean) {
        synchronized(mutex) {
            // fromCurrentTime selects whether reading starts relative to the latest entry or the
            // oldest entry.
            if (fromCurrentTime) {
                ringBufferReader.seekBackFromLatest(1)
            } else {
                ringBufferReader.seekOldest(1)
            }
            while (!Thread.interrupted() && running.get()) {
                try {
                    val item = ringBufferReader.read()
                    // Running is checked again after read, so a chunk obtained after a stop is not
                    // appended.
                    if (running.get()) {
                        // Chunks past the limit are still read and then dropped. Because the test
                        // is <=, a signature at exactly the maximum still takes one more chunk.
                        if (currentSignatureHasNotExceededMaxLength()) {
                            signatureGenerator.append(item.data, item.meaningfulLengthInBytes, item.timestampInMs)
                        } else {
                            ShazamKitLogger.lazyLog {"Signature Duration reached. Skipped AudioChunk with timestamp:${item.timestampInMs}"}
                        }
                    }
                } catch (ex: InterruptedException) {
                    ShazamKitLogger.lazyLog {"ShazamKit Core component interrupted while processing audio."}
                    break
                }
            }
        }
    }
}
