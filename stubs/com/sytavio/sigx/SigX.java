/*
 * Stand-in for the signature engine (a native library that no registry serves), in pure Java.
 *
 * It turns 16-bit mono PCM into a signature of this format (all integers little-endian):
 *   bytes 0..3   "SGX1"
 *   bytes 4..7   int32 sample rate in Hz
 *   bytes 8..    the PCM flowed since the last reset, as int16 samples
 * The searcher stand-in (stubs/native/sigx_jni.c) and the recognition service stand-in
 * (stubs/service/RecognitionService.java) find a query signature's samples inside a reference
 * signature's, so a signature of a part of a song matches the song at that part's offset.
 */
package com.sytavio.sigx;

import com.sytavio.sig.SampleRate;
import com.sytavio.sig.SigOptions;
import com.sytavio.sig.SigType;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SigX {

    /** Pure Java: nothing to load. */
    public static final String[] libToLoad = {};

    private final SampleRate sampleRate;
    private ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    public SigX(SigType type, SampleRate sampleRate, SigOptions options) {
        this.sampleRate = sampleRate;
    }

    public static boolean isLoaded() {
        return true;
    }

    /** Appends sampleCount samples of 16-bit little-endian PCM. */
    public synchronized int flow(byte[] pcm16le, int sampleCount) {
        pcm.write(pcm16le, 0, sampleCount * 2);
        return sampleCount;
    }

    public synchronized byte[] getSignature() {
        return ByteBuffer.allocate(8 + pcm.size()).order(ByteOrder.LITTLE_ENDIAN)
                .put(new byte[]{'S', 'G', 'X', '1'}).putInt(sampleRate.hz).put(pcm.toByteArray()).array();
    }

    /** Seconds of audio flowed since the last reset. */
    public synchronized float getSampleSeconds() {
        return pcm.size() / 2f / sampleRate.hz;
    }

    public synchronized void reset() {
        pcm.reset();
    }

    public synchronized void close() {
        pcm = new ByteArrayOutputStream();
    }
}
