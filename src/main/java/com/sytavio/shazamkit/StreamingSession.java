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
     * together with the time it was recorded.
     *
     * @param pcmChunk
     *            PCM audio data
     * @param readSize
     *            Number of bytes at the start of pcmChunk that hold audio
     * @param timestampInMs
     *            Time the chunk was recorded, in epoch milliseconds (0: the current time is used)
     */
    public abstract void matchStream(byte[] pcmChunk, int readSize, long timestampInMs);

    /**
     * A reactive stream which emits match results when real-time recognition is
     * successful.
     */
    public abstract Flow<MatchResult> recognitionResults();
}
