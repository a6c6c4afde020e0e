package com.sytavio.shazamkit.internal.session.streaming.ingestion

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * A fixed ring of pre-allocated slots with one writer: next() claims sequence n+1, the writer fills
 * this[n+1], and publish() makes it visible to readers. Sequence s lives in slot s % capacity, so the
 * writer overwrites the oldest slot.
 */
class RingBuffer<T>(factory: () -> T, private val capacity: Int) {
    private val slots = List(capacity) { factory() }
    private val lock = ReentrantLock()
    private val published = lock.newCondition()
    private var started = false
    private var claimedSequence = -1L

    @Volatile
    internal var publishedSequence = -1L
        private set

    fun start() = lock.withLock { started = true }

    fun next(): Long = ++claimedSequence

    operator fun get(sequence: Long): T = slots[(sequence % capacity).toInt()]

    fun publish() = lock.withLock {
        publishedSequence = claimedSequence
        published.signalAll()
    }

    /**
     * The oldest sequence whose slot the writer is not about to reuse.
     */
    internal fun oldestHeld(): Long = maxOf(0L, publishedSequence - capacity + 1)

    /**
     * Waits until [sequence] is published; a sequence the writer has overwritten becomes the oldest held one.
     */
    @Throws(InterruptedException::class)
    internal fun awaitPublished(sequence: Long): Long = lock.withLock {
        while (!started || sequence > publishedSequence) published.await()
        maxOf(sequence, oldestHeld())
    }
}

/**
 * One reader's cursor over a [RingBuffer].
 */
class RingBufferReader<T>(private val ringBuffer: RingBuffer<T>) {
    private var cursor = 0L

    fun seekOldest(offset: Int) {
        cursor = ringBuffer.oldestHeld() + offset - 1
    }

    fun seekBackFromLatest(count: Int) {
        cursor = maxOf(ringBuffer.oldestHeld(), ringBuffer.publishedSequence - count + 1)
    }

    @Throws(InterruptedException::class)
    fun read(): T {
        val sequence = ringBuffer.awaitPublished(cursor)
        cursor = sequence + 1
        return ringBuffer[sequence]
    }
}
