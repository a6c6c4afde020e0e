/*
 * Chooses how recognition is done for a catalog and builds the retry matcher around that choice.
 * getUseCaseFor returns a remote use case for a ShazamCatalog, built from its developer token
 * provider and a device configuration for its locale. For a custom catalog that is also a
 * LocalSearcher, it returns a local use case. retryMatcher then combines that use case with the
 * streaming generator, the result and error mappers, the random tag ID generator and the catalog.
 */
package com.sytavio.shazamkit.internal.injector.session.streaming.recognition

import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.CustomCatalog
import com.sytavio.shazamkit.ShazamCatalog
import com.sytavio.shazamkit.internal.catalog.RecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.UnsupportedCatalogException
import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import com.sytavio.shazamkit.internal.catalog.shazam.RandomBasedTagIdGenerator
import com.sytavio.shazamkit.internal.injector.catalog.RecognitionUseCaseInjector
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.mapper.RecognitionErrorToShazamKitMatchExceptionMapperInjector
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.mapper.RecognitionResultToMatchResultMapperInjector
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.storefront.DeviceConfigurationInjector
import com.sytavio.shazamkit.internal.session.streaming.StreamingSignatureGenerator
import com.sytavio.shazamkit.internal.session.streaming.recognition.RetryMatcher
import com.sytavio.shazamkit.internal.session.streaming.recognition.ShazamServiceBasedRetryMatcher

internal object RetryMatcherInjector {

    internal fun getUseCaseFor(catalog: Catalog): RecognitionUseCase {
        return when (catalog) {
            is ShazamCatalog -> {
                RecognitionUseCaseInjector.remoteRecognitionUseCase(
                    catalog.developerTokenProvider,
                    DeviceConfigurationInjector.deviceConfiguration(catalog.locale)
                )
            }
            is CustomCatalog -> {
                // Being a CustomCatalog is not enough, because the local use case is built from
                // the catalog as a LocalSearcher. Any other custom catalog causes
                // UnsupportedCatalogException.
                when (catalog) {
                    is LocalSearcher -> RecognitionUseCaseInjector.localRecognitionUseCase(catalog)
                    else -> throw UnsupportedCatalogException("Custom catalog not a Local Searcher")
                }
            }
            else -> {
                throw UnsupportedCatalogException("Unsupported Catalog")
            }
        }
    }

    fun retryMatcher(
        streamingSignatureGenerator: StreamingSignatureGenerator,
        catalog: Catalog
    ): RetryMatcher {
        // getUseCaseFor runs here, so an unsupported catalog throws while the matcher is being
        // built, before any matching starts.
        return ShazamServiceBasedRetryMatcher(
            streamingSignatureGenerator,
            getUseCaseFor(catalog),
            RecognitionResultToMatchResultMapperInjector.recognitionResultToMatchResultMapper(),
            RecognitionErrorToShazamKitMatchExceptionMapperInjector.recognitionErrorToShazamKitMatchExceptionMapper(),
            RandomBasedTagIdGenerator,
            catalog
        )
    }
}
