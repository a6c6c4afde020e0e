/*
 * Recognizes a Signature tagged with a TagId. It delivers a ShazamKitResult holding either a
 * RecognitionClientError or any subtype of LocalRecognition.
 */
package com.sytavio.shazamkit.internal.catalog.custom.client;

import com.sytavio.shazamkit.ShazamKitResult;
import com.sytavio.shazamkit.Signature;
import com.sytavio.shazamkit.internal.catalog.TagId;
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientError;

import kotlin.coroutines.Continuation;

public interface LocalRecognitionClient {
    Object recognize(Signature signature, TagId tagId, Continuation<? super ShazamKitResult<RecognitionClientError, ? extends LocalRecognition>> continuation);
}
