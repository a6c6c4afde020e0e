/*
 * Yields one MatchResult through the continuation without taking any input.
 */
package com.sytavio.shazamkit.internal.session.streaming.recognition;

import com.sytavio.shazamkit.MatchResult;

import kotlin.coroutines.Continuation;

public interface StreamingSessionMatcher {
    Object collectMatch(Continuation<? super MatchResult> continuation);
}
