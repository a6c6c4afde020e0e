/*
 * Sends an audio signature to a remote recognition service over HTTP and turns the reply into
 * either the response body or a typed client error. Construction builds a Gson instance with
 * custom type adapters, then a Retrofit instance that uses it. Each recognize call base64-encodes
 * the signature, adds token, content-type, agent and storefront values, runs on the IO dispatcher,
 * and routes the outcome through mapSuccess or mapToClientError.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.client

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sytavio.shazamkit.DeveloperTokenProvider
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.shazam.client.serialization.ResourceMusicVideosTypeAdapter
import com.sytavio.shazamkit.internal.catalog.shazam.client.serialization.ResourceSongsTypeAdapter
import com.sytavio.shazamkit.internal.catalog.shazam.client.serialization.ShazamSongsTypeAdapter
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.StoreFrontProvider
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.RequestBody
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResourcesMusicVideos
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResourcesSongs
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResponseBody
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ShazamSongs
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.Signature as ServerSignature
import com.sytavio.shazamkit.internal.extensions.throwIfCancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

internal class RetrofitBasedRemoteRecognitionClient(
    baseUrlProvider: BaseUrlProvider,
    private val developerTokenProvider: DeveloperTokenProvider,
    private val storeFrontProvider: StoreFrontProvider,
    private val mapNoMatchErrorsToRecognitionClientError: (List<Exception>) -> RecognitionClientError,
) : RemoteRecognitionClient {
    /**
     * Holds the Gson built in init, with adapters for the song and music-video model types.
     */
    var gson: Gson
    private val retrofit: Retrofit

    /**
     * Gson has to exist before Retrofit is built because the converter factory wraps it.
     */
    init {
        // Type hierarchy adapters also apply to subclasses of each registered model type.
        gson = GsonBuilder()
            .registerTypeHierarchyAdapter(ShazamSongs::class.java, ShazamSongsTypeAdapter())
            .registerTypeHierarchyAdapter(ResourcesSongs::class.java, ResourceSongsTypeAdapter())
            .registerTypeHierarchyAdapter(ResourcesMusicVideos::class.java, ResourceMusicVideosTypeAdapter())
            .create()

        retrofit = Retrofit
            .Builder()
            .baseUrl(baseUrlProvider.provideBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(createClient())
            .build()
    }

    override suspend fun recognize(
        signature: Signature,
        id: TagId,
    ): ShazamKitResult<RecognitionClientError, ResponseBody> = withContext(Dispatchers.IO) {
        // Builds the endpoint proxy from the shared Retrofit instance on every call.
        val recognitionEndpoint = retrofit.create<RecognitionEndpoint>()
        // Base64.DEFAULT inserts line breaks, for example after every 76 output characters, so
        // they are stripped to keep one unbroken value inside the data URI.
        val encodedDataRepresentation =
            Base64.encodeToString(signature.dataRepresentation, Base64.DEFAULT)
                .replace("\n", "")
        // Wraps the encoded bytes in a data URI that names the signature media type.
        val serverSignature = ServerSignature("data:audio/vnd.shazam.sig;base64,$encodedDataRepresentation")
        // Token and storefront are fetched on each request, and any throw from them or the HTTP
        // call is caught here; failures go through throwIfCancellationException before the fold.
        runCatching {
            recognitionEndpoint.recognize(
                "Bearer ${developerTokenProvider.provideDeveloperToken().token}",
                "application/json; charset=utf-8",
                "ShazamKit/2.1.1 Android",
                storeFrontProvider.provideStoreFront().id,
                RequestBody(serverSignature),
            )
        }.onFailure { e -> e.throwIfCancellationException() }
            .fold(
                onSuccess = { response -> mapSuccess(response) },
                onFailure = { ShazamKitResult.Failure(mapToClientError(it)) },
            )
    }

    /**
     * A successful HTTP reply can still be a failure when the body lists exceptions.
     */
    private fun mapSuccess(
        body: ResponseBody,
    ): ShazamKitResult<RecognitionClientError, ResponseBody> {
        // A null results object or null exceptions list counts as empty, so that body is returned
        // as a Success.
        val exceptions = body.results?.exceptions.orEmpty()
        return if (exceptions.isEmpty()) {
            ShazamKitResult.Success(body)
        } else {
            ShazamKitResult.Failure(mapNoMatchErrorsToRecognitionClientError(exceptions))
        }
    }

    /**
     * Only Retrofit HttpException carries a status code; any other throwable, such as a parsing or
     * IO error, becomes UNKNOWN, and the original is always kept as the cause.
     */
    private fun mapToClientError(e: Throwable) =
        if (e is HttpException) {
            RecognitionClientError(errorType(e.code()), cause = e)
        } else {
            RecognitionClientError(RecognitionClientErrorType.UNKNOWN, cause = e)
        }

    /**
     * For example 401 gives UNAUTHORIZED, 503 gives SERVER_ERROR, and 404 or 429 fall to UNKNOWN.
     */
    private fun errorType(code: Int): RecognitionClientErrorType =
        when (code) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> RecognitionClientErrorType.UNAUTHORIZED
            in 500..599 -> RecognitionClientErrorType.SERVER_ERROR
            else -> RecognitionClientErrorType.UNKNOWN
        }

    /**
     * Replaces the default OkHttp timeouts with the companion values, all in seconds.
     */
    private fun createClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)
        .build()

    /**
     * The timeout values are in seconds, with longer limits for reads and writes than for
     * connecting.
     */
    private companion object {
        const val TIMEOUT_CONNECT = 30L
        const val TIMEOUT_READ = 40L
        const val TIMEOUT_WRITE = 40L
    }
}
