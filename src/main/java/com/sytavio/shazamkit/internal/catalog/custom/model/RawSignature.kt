package com.sytavio.shazamkit.internal.catalog.custom.model

/**
 * A class that represents the raw signature object with most basic information.
 *
 * @param data the array of bytes that represents a Shazam [Signature] object
 */
internal data class RawSignature(
    val data: ByteArray
) {
    /**
     * Arrays compare by reference, so equality is based on byte contents instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RawSignature

        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        return data.contentHashCode()
    }

    /**
     * The bytes are rendered as UTF-8 text, not as hex or Base64.
     */
    override fun toString(): String {
        return data.toString(Charsets.UTF_8)
    }
}
