package com.sytavio.shazamkit.internal.session.streaming.ingestion

import com.sytavio.shazamkit.Signature

/**
 * Turns the audio of a ring buffer into a growing signature.
 */
interface SignatureProducer {
    fun resetSignature()
    fun startProducingSignature(fromCurrentTime: Boolean)
    fun stopProducingSignature()
    fun getAudioDurationMs(): Long
    fun getSignature(): Signature
}

interface ArrayCopyUtil {
    fun arrayCopy(source: ByteArray, sourcePos: Int, destination: ByteArray, destinationPos: Int, length: Int)
}
