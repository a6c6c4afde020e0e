/*
 * Implements ArrayCopyUtil by delegating directly to System.arraycopy, which throws on
 * out-of-range arguments.
 */
package com.sytavio.shazamkit.internal.session.streaming.ingestion

object SystemBasedArrayCopyUtil: ArrayCopyUtil {
    override fun arrayCopy(
        source: ByteArray, sourcePos: Int,
        destination: ByteArray, destinationPos: Int, length: Int
    ) {
        System.arraycopy(source, sourcePos, destination, destinationPos, length);
    }
}
