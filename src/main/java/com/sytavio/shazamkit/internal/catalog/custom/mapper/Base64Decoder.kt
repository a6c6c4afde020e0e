package com.sytavio.shazamkit.internal.catalog.custom.mapper

import android.util.Base64

/**
 * Decodes a string into a raw byte array using Base64.
 */
internal object Base64Decoder : (String) -> ByteArray {

    /**
     * Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException instead of
     * returning an empty array.
     */
    override fun invoke(input: String): ByteArray = Base64.decode(input, 0)
}
