/*
 * prepareForRecognition completes with Unit, and search maps a Signature to a
 * LocalRecognition; both deliver through their continuations.
 */
package com.sytavio.shazamkit.internal.catalog.custom;

import kotlin.Unit;

import com.sytavio.shazamkit.Signature;
import com.sytavio.shazamkit.internal.catalog.custom.client.LocalRecognition;

import kotlin.coroutines.Continuation;

public interface LocalSearcher {
    Object prepareForRecognition(Continuation<? super Unit> continuation);

    Object search(Signature signature, Continuation<? super LocalRecognition> continuation);
}
