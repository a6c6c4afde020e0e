package com.sytavio.shazamkit.internal.session.streaming;

import com.sytavio.shazamkit.Signature;
import com.sytavio.shazamkit.SignatureGenerator;

import kotlin.coroutines.Continuation;

/**
 * SignatureGenerator specialization for accumulating consumer audio data
 */
public interface StreamingSignatureGenerator extends SignatureGenerator {
    /**
     * While consuming audio data what is the total duration of consumed audio
     *
     * @return Duration of audio consumed, in milliseconds
     */
    public abstract long getAudioDurationMs();

    /**
     * Generate a signature with a required minimum duration
     *
     * @param durationMs
     *            Duration, in milliseconds
     */
    Object generateSignatureWithAtLeastDurationMs(long durationMs, Continuation<? super Signature> continuation);
}
