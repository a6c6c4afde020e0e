/*
 * Builds the library's entry objects: the remote catalog from a token provider, an in-memory
 * custom catalog wired with an inflater, map-based contents and the IO and Default dispatchers,
 * plus suspend factories for fixed sessions, streaming sessions and signature generators. Each
 * factory returns a ShazamKitResult typed with ShazamKitException as its failure side. Catalogs
 * are made first and then passed to the session factories, while signature generation needs only a
 * sample rate.
 */
package com.sytavio.shazamkit

import com.sytavio.shazamkit.internal.catalog.custom.GZipBasedCustomCatalogInflater
import com.sytavio.shazamkit.internal.catalog.custom.InMemoryCustomCatalog
import com.sytavio.shazamkit.internal.catalog.custom.MapBasedCustomCatalogContents
import com.sytavio.shazamkit.internal.catalog.custom.mapper.Base64Decoder
import com.sytavio.shazamkit.internal.catalog.custom.mapper.StringToRawCustomCatalogEntryMapper
import com.sytavio.shazamkit.internal.catalog.custom.sigx.SigXSearcherWrapper
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.mapper.RecognitionErrorToShazamKitMatchExceptionMapperInjector
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.mapper.RecognitionResultToMatchResultMapperInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.recognition.RetryMatcherInjector
import com.sytavio.shazamkit.internal.session.SigxBasedSignatureGenerator
import com.sytavio.shazamkit.internal.session.fixed.MatcherBasedSession
import com.sytavio.shazamkit.internal.session.fixed.MatcherProvider
import com.sytavio.shazamkit.internal.session.fixed.RecognitionUseCaseBasedSessionMatcher
import com.sytavio.shazamkit.internal.session.streaming.ingestion.MatcherBasedStreamingSession
import kotlinx.coroutines.Dispatchers
import java.util.Locale

/**
 * Entry point of the library: creates catalogs, sessions and signature generators.
 */
object ShazamKit {

    /**
     * JvmOverloads gives Java callers a variant without the locale; the catalog's signature limits
     * are fixed at 3 s and 12 s.
     */
    @JvmOverloads
    fun createShazamCatalog(developerTokenProvider: DeveloperTokenProvider, locale: Locale? = null): ShazamCatalog =
        ShazamCatalog(developerTokenProvider, locale)

    /**
     * The maximum stays above 13 s: a local no-match asks again with one more second of a signature of up to 12 s.
     */
    fun createCustomCatalog(): CustomCatalog = InMemoryCustomCatalog(
        3_000L,
        14_000L,
        GZipBasedCustomCatalogInflater(StringToRawCustomCatalogEntryMapper(Base64Decoder)),
        MapBasedCustomCatalogContents(),
        Dispatchers.IO,
        Dispatchers.Default
    ) { SigXSearcherWrapper(it) }

    /**
     * Each time the provider is called it builds a new matcher from its argument: a retry use case
     * for it, the match-to-item mapper and the error-to-exception mapper.
     */
    suspend fun createSession(catalog: Catalog): ShazamKitResult<ShazamKitException, Session> =
        MatcherBasedSession.create(catalog, MatcherProvider {
            RecognitionUseCaseBasedSessionMatcher(
                RetryMatcherInjector.getUseCaseFor(it),
                RecognitionResultToMatchResultMapperInjector.matchToMatchedMediaItem,
                RecognitionErrorToShazamKitMatchExceptionMapperInjector.recognitionErrorToShazamKitMatchExceptionMapper()
            )
        })

    /**
     * Unlike the fixed session, streaming also needs the audio sample rate and the size of each
     * read buffer.
     */
    suspend fun createStreamingSession(
        catalog: Catalog,
        audioSampleRateInHz: AudioSampleRateInHz,
        readBufferSize: Int
    ): ShazamKitResult<ShazamKitException, StreamingSession> =
        MatcherBasedStreamingSession.create(catalog, audioSampleRateInHz, readBufferSize)

    /**
     * A generator depends only on the sample rate, not on any catalog.
     */
    suspend fun createSignatureGenerator(audioSampleRateInHz: AudioSampleRateInHz): ShazamKitResult<ShazamKitException, SignatureGenerator> =
        SigxBasedSignatureGenerator.create(audioSampleRateInHz)
}
