/*
 * Wraps a native signature searcher. The static initializer loads the native libraries, and the
 * constructor builds a searcher from a set of signatures. search matches one signature against
 * that set, and close releases the native searcher.
 */
package com.sytavio.recognition;

import java.io.Closeable;

public class Searcher implements Closeable {

    public static final String libToLoad[] = {"c++_shared", "sigx"};
    private static boolean loaded = false;

    static {
        // Libraries load in array order, c++_shared before sigx. Any Throwable, such as
        // UnsatisfiedLinkError, is caught, so class loading never fails; loaded just stays false
        // and callers must ask isLoaded().
        try {
            for (String libraryName : libToLoad)
                System.loadLibrary(libraryName);
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
        }
    }

    /**
     * Density level
     */
    public enum Density {
        High,
        Low,
        SuperLow
    }

    /**
     * Density crosses to native code as its ordinal (High 0, Low 1, SuperLow 2), so reordering the
     * enum changes the value received.
     */
    private native void construct(byte[][] data, int density) throws InvalidSignatureException;
    private native void deconstruct();
    /**
     * No Java method in this class reads or writes this field; only the native methods can reach
     * it.
     */
    private long opaque;

    /**
     * @param data A set of Signatures to be searched via {@link #search} function.
     * @param density The density level, passed to the native searcher by its ordinal.
     */
    public Searcher(byte[][] data, Density density) {
        construct(data, density.ordinal());
    }

    /**
     * Result of a search
     */
    public static class Result {
        /**
         * Identifier of the matched item
         */
        public long id;
        /**
         * Offset of the match, in seconds.
         */
        public float offset_seconds;
        /**
         * Time skew of the match.
         */
        public float tskew;
        /**
         * Frequency skew of the match.
         */
        public float fskew;

        public Result(long id, float offset_seconds, float tskew, float fskew) {
            this.id = id;
            this.offset_seconds = offset_seconds;
            this.tskew = tskew;
            this.fskew = fskew;
        }
    }

    /**
     * Search for a given signature
     * @param sig Given Signature for search
     * @return The Result of matching
     */
    public native Result search(byte[] sig) throws InvalidSignatureException;

    /**
     * Check if the native libraries are loaded or not
     * @return True if loaded.
     */
    public static boolean isLoaded(){
        return loaded;
    }

    /**
     * Close the searcher instance, releasing the native searcher.
     */
    @Override
    public void close() {
        // Releases the native searcher; the Closeable contract lets try-with-resources call this.
        deconstruct();
    }
}
