/*
 * Converts a byte count of 16-bit PCM into milliseconds with integer division. For example, 32000
 * bytes at 16000 Hz is 16000 samples, which gives 1000 ms.
 */
package com.sytavio.shazamkit.internal.session

import com.sytavio.shazamkit.AudioSampleRateInHz

internal class AudioDurationCalculator(
    private val audioSampleRateInHz: AudioSampleRateInHz
) : (Int) -> Long {

    override fun invoke(byteLength: Int): Long {
        return (byteLength / SigxBasedSignatureGenerator.ENCODING_PCM_16BIT_BYTE_ALLOCATION * 1000 / audioSampleRateInHz.value).toLong()
    }
}
