/*
 * Stand-in for the signature engine's sample rates (the engine is not served by any registry).
 */
package com.sytavio.sig;

public enum SampleRate {
    RATE_16000(16000), RATE_32000(32000), RATE_44100(44100), RATE_48000(48000);

    public final int hz;

    SampleRate(int hz) {
        this.hz = hz;
    }

    /** The rate of that many Hz; any other value throws IllegalArgumentException. */
    public static SampleRate fromInt(int hz) {
        for (SampleRate rate : values())
            if (rate.hz == hz) return rate;
        throw new IllegalArgumentException("Unsupported sample rate " + hz);
    }
}
