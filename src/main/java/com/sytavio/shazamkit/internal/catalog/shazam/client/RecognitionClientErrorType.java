/*
 * Kinds of recognition client failure, with an entries list built once from values().
 */
package com.sytavio.shazamkit.internal.catalog.shazam.client;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum RecognitionClientErrorType {
    UNAUTHORIZED,
    SERVER_ERROR,
    LOCAL_RECOGNITION_ERROR,
    UNKNOWN,
    INVALID_SIGNATURE,
    INVALID_SIGNATURE_DURATION;

    /**
     * Built once at class initialization in declaration order, so getEntries() returns the same
     * object every call.
     */
    private static final EnumEntries<RecognitionClientErrorType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RecognitionClientErrorType> getEntries() {
        return ENTRIES;
    }
}
