/*
 * Builds the two recognition use cases: one that sends signatures to the remote service and one
 * that searches a local catalog. Both share the same client-error mapping, so errors from either
 * path reach callers as a RecognitionError with its type and cause kept. The remote path also
 * turns the service's JSON answer into matches whose media items carry song and album properties.
 */
package com.sytavio.shazamkit.internal.injector.catalog

import com.sytavio.shazamkit.DeveloperTokenProvider
import com.sytavio.shazamkit.MediaItem
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.RecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import com.sytavio.shazamkit.internal.catalog.custom.client.LocalClientBasedRecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.custom.client.LocalSearcherBasedLocalRecognitionClient
import com.sytavio.shazamkit.internal.catalog.custom.mapper.LocalRecognitionToRecognitionResultMapper
import com.sytavio.shazamkit.internal.catalog.model.Match
import com.sytavio.shazamkit.internal.catalog.model.RecognitionError
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult
import com.sytavio.shazamkit.internal.catalog.shazam.client.BaseUrlProvider
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientError
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientErrorType
import com.sytavio.shazamkit.internal.catalog.shazam.client.RemoteClientBasedRecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.shazam.client.RetrofitBasedRemoteRecognitionClient
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.DeviceConfiguration
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.StoreFront
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.StoreFrontProvider
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResponseBody
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ServiceException
import com.sytavio.shazamkit.internal.extensions.getStringMember
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.storefront.CountryResolverInjector
import kotlinx.coroutines.Dispatchers

internal object RecognitionUseCaseInjector {

    /**
     * The system property that holds the recognition service's base URL, read when a session is created.
     */
    const val BASE_URL_PROPERTY = "shazamkit.baseUrl"

    /**
     * Type and cause are copied one to one; recoverability is derived later from the type alone.
     */
    private val mapClientError: (RecognitionClientError) -> RecognitionError = { RecognitionError(it.type, it.cause) }

    fun remoteRecognitionUseCase(
        developerTokenProvider: DeveloperTokenProvider,
        deviceConfiguration: DeviceConfiguration
    ): RecognitionUseCase = RemoteClientBasedRecognitionUseCase(
        RetrofitBasedRemoteRecognitionClient(
            BaseUrlProvider {
                // The property is read each time the base URL is needed, so it must be set before
                // the first request; if it is missing, checkNotNull throws IllegalStateException.
                // One trailing slash is removed and one is appended, so a value ending in one
                // slash or in none ends in exactly one.
                checkNotNull(System.getProperty(BASE_URL_PROPERTY)) { "$BASE_URL_PROPERTY is not set" }.removeSuffix("/") + "/"
            },
            developerTokenProvider,
            StoreFrontProvider {
                // The storefront falls back to us when no resolver finds a country in the device
                // locale.
                StoreFront(CountryResolverInjector.INSTANCE.countryResolver().resolveCountry(deviceConfiguration) ?: "us")
            },
            { exceptions ->
                val first = exceptions.first()
                // Only the first service exception is inspected, and its code must equal an enum
                // name exactly, case included. A non-ServiceException, a null code or an unknown
                // code becomes SERVER_ERROR, which counts as recoverable.
                val type = RecognitionClientErrorType.values().firstOrNull { it.name == (first as? ServiceException)?.code }
                RecognitionClientError(type ?: RecognitionClientErrorType.SERVER_ERROR, first)
            }
        ),
        ::mapResponseBody,
        mapClientError
    )

    /**
     * Local searching runs on the default dispatcher, the pool meant for CPU-bound work.
     */
    fun localRecognitionUseCase(localSearcher: LocalSearcher): RecognitionUseCase = LocalClientBasedRecognitionUseCase(
        LocalSearcherBasedLocalRecognitionClient(localSearcher, Dispatchers.Default),
        LocalRecognitionToRecognitionResultMapper,
        mapClientError
    )

    /**
     * Each match names a shazam-song, whose first song gives the album, its genres and its Apple Music URL.
     */
    private fun mapResponseBody(signature: Signature, body: ResponseBody): RecognitionResult {
        val resources = body.resources
        // A body with no results or no matches gives an empty match list, which the result mapper
        // later turns into NoMatch.
        val matches = body.results?.matches.orEmpty().map { match ->
            val song = resources?.shazamSongs?.byId?.get(match.id)
            // The first entry in the song's songs array is an id that is looked up in the songs
            // resources. If that entry is missing, album is null and the subtitle, Apple Music URL
            // and genres are left out.
            val album = song?.getAsJsonArray("songs")?.firstOrNull()?.asString?.let { resources.songs?.byId?.get(it) }
            // Pairs with null values are dropped, so a media item holds only the keys the response
            // filled. For example, a song with only title and artist, and no songs entry, yields a
            // two-key item.
            val properties = listOf(
                "title" to song?.getStringMember("title"),
                "artist" to song?.getStringMember("artist"),
                "subtitle" to album?.getStringMember("albumName"),
                "artworkURL" to song?.getStringMember("artworkUrl"),
                "appleMusicURL" to album?.getStringMember("url"),
                "webURL" to song?.getStringMember("webUrl"),
                "isrc" to song?.getStringMember("isrc"),
                "genres" to album?.getAsJsonArray("genreNames")?.map { it.asString }
            ).mapNotNull { (key, value) -> value?.let { key to it } }
            // Every match from one response shares the signature's audio start timestamp, and
            // matchOffset is still in seconds here.
            Match(match.frequencySkew, match.timeSkew, signature.audioStartTimestamp, match.matchOffset, MediaItem(properties))
        }
        // A missing intermission becomes 0, while a missing retryMs stays null.
        return RecognitionResult(matches, body.results?.retryMs, body.results?.recordingIntermissionSeconds ?: 0)
    }
}
