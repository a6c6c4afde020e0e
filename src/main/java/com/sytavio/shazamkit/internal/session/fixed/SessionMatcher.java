/*
 * Matches one Signature and delivers the MatchResult through the continuation, declaring no
 * checked exceptions.
 */
package com.sytavio.shazamkit.internal.session.fixed;

import com.sytavio.shazamkit.MatchResult;
import com.sytavio.shazamkit.Signature;

import kotlin.coroutines.Continuation;

public interface SessionMatcher {
    Object matchSignature(Signature signature, Continuation<? super MatchResult> continuation);
}
