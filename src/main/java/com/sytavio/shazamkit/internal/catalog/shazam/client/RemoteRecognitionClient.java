/*
 * Sends a Signature tagged with a TagId for recognition. It delivers, through the continuation, a
 * ShazamKitResult holding either a RecognitionClientError or the raw ResponseBody.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.client;

import com.sytavio.shazamkit.ShazamKitResult;
import com.sytavio.shazamkit.Signature;
import com.sytavio.shazamkit.internal.catalog.TagId;
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResponseBody;

import kotlin.coroutines.Continuation;

public interface RemoteRecognitionClient {
    public abstract Object recognize(Signature signature, TagId tagId, Continuation<? super ShazamKitResult<RecognitionClientError, ResponseBody>> continuation);
}
