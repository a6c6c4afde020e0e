/*
 * Retrofit interface for one suspending POST that sends a RequestBody to the catalog match
 * endpoint and yields the parsed ResponseBody.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.client;

import com.sytavio.shazamkit.internal.catalog.shazam.server.model.RequestBody;
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResponseBody;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RecognitionEndpoint {

    /**
     * storeFront fills the {storeFront} path segment, and the three headers carry authorization,
     * content type and user agent. The fixed query requests shazam-songs with their songs and
     * music videos, plus matchOffset and frequencySkew metadata.
     */
    @POST("v1/catalog/{storeFront}/match?types=shazam-songs&include[shazam-songs]=songs&include[songs]=music-videos&meta=matchOffset,frequencySkew&format[resources]=map")
    public abstract Object recognize(@Header(value = "Authorization") String authorization, @Header(value = "Content-Type") String contentType, @Header(value = "User-Agent") String userAgent, @Path(value = "storeFront") String storeFront, @Body RequestBody requestBody, Continuation<? super ResponseBody> continuation);

}
