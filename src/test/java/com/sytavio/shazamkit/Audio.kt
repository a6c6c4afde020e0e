package com.sytavio.shazamkit

import kotlinx.coroutines.delay
import service.RecognitionService
import java.nio.ByteBuffer
import java.nio.ByteOrder

const val RATE = 16000

/** Seconds [from, to) of the generated song [seed] (see RecognitionService.generateSong), as 16-bit LE PCM. */
fun songPcm(seed: Long, from: Int, to: Int): ByteArray {
    val samples = RecognitionService.generateSong(seed, RATE, 20).copyOfRange(from * RATE, to * RATE)
    return ByteBuffer.allocate(samples.size * 2).order(ByteOrder.LITTLE_ENDIAN).apply { asShortBuffer().put(samples) }.array()
}

/** Feeds [pcm] to the session in 8 KB chunks (an empty one as one empty chunk), about four times faster than real time. */
suspend fun feed(session: StreamingSession, pcm: ByteArray) {
    for (start in 0..maxOf(pcm.size - 1, 0) step 8192) {
        val chunk = pcm.copyOfRange(start, minOf(start + 8192, pcm.size))
        session.matchStream(chunk, chunk.size, System.currentTimeMillis())
        delay(60)
    }
}
