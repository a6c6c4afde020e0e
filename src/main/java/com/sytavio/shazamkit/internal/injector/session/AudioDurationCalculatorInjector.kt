/*
 * Exposes the audio duration calculator for a sample rate as a plain function from Int to Long, so
 * callers depend only on the function type.
 */
package com.sytavio.shazamkit.internal.injector.session

import com.sytavio.shazamkit.AudioSampleRateInHz
import com.sytavio.shazamkit.internal.session.AudioDurationCalculator

internal object AudioDurationCalculatorInjector {
    fun audioDurationCalculator(audioSampleRateInHz: AudioSampleRateInHz): (Int) -> Long =
        AudioDurationCalculator(audioSampleRateInHz)
}
