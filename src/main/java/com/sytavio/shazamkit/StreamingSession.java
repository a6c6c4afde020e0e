package com.sytavio.shazamkit;

import kotlinx.coroutines.flow.Flow;

/**
 * An object representing a ShazamKit session for recognizing an audio stream.
 */
public interface StreamingSession {

    /**
     * The catalog which the client will recognize.
     */
    public abstract Catalog getCatalog();

    /**
     * Process the audio stream.
     * <p>
     * This method is called with every new PCM chunk of recorded audio
     * together with the recording sampling rate.
     *
     * @param pcmChunk
     *            PCM audio data
     * @param readSize
     *            Data read size from PCM
     * @param samplingRate
     *            Audio recording sampling rate
     */
    public abstract void matchStream(byte[] pcmChunk, int readSize, long samplingRate);

    /**
     * A reactive stream which emits match results when real-time recognition is
     * successful.
     */
    public abstract Flow<MatchResult> recognitionResults();
}
