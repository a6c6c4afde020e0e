/*
 * Builds the streaming session matcher as an IntermissionAwareStreamingSessionMatcher from the
 * catalog, the retry matcher and the signature producer.
 */
package com.sytavio.shazamkit.internal.injector.session.streaming.recognition

import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.internal.session.streaming.ingestion.SignatureProducer
import com.sytavio.shazamkit.internal.session.streaming.recognition.IntermissionAwareStreamingSessionMatcher
import com.sytavio.shazamkit.internal.session.streaming.recognition.RetryMatcher
import com.sytavio.shazamkit.internal.session.streaming.recognition.StreamingSessionMatcher

import kotlinx.coroutines.Dispatchers

internal object StreamingSessionMatcherInjector {
    /**
     * The matcher is given Dispatchers.Default, the shared coroutine pool meant for CPU-bound
     * work, rather than a dispatcher of its own.
     */
    fun streamingSessionMatcher(
        catalog: Catalog,
        retryMatcher: RetryMatcher,
        signatureProducer: SignatureProducer
    ): StreamingSessionMatcher = IntermissionAwareStreamingSessionMatcher(
        catalog,
        retryMatcher,
        signatureProducer,
        Dispatchers.Default
    )
}
