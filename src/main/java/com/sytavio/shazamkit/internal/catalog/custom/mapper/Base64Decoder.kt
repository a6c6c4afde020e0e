package com.sytavio.shazamkit.internal.catalog.custom.mapper

import android.util.Base64

/**
 * Decodes a string into a raw byte array using Base64.
 */
internal object Base64Decoder : (String) -> ByteArray {

    /**
     * Malformed input throws IllegalArgumentException instead of returning an empty array.
     */
    override fun invoke(input: String): ByteArray = Base64.decode(input, Base64.DEFAULT)
}
