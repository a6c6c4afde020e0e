/*
 * Contract for recognizing a Signature under a TagId. The returned Object follows the Kotlin
 * coroutine convention: it is either the value itself or a suspension marker, with the value later
 * handed to the continuation. That value is a ShazamKitResult holding a RecognitionError or a
 * RecognitionResult.
 */
package com.sytavio.shazamkit.internal.catalog;

import com.sytavio.shazamkit.ShazamKitResult;
import com.sytavio.shazamkit.Signature;
import com.sytavio.shazamkit.internal.catalog.model.RecognitionError;
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult;

import kotlin.coroutines.Continuation;

public interface RecognitionUseCase {

    /**
     * Recognize the signature.
     *
     * @param signature
     *            Signature to recognize.
     * @param tagId
     *            Tag identifying the recognition.
     * @return A result that wraps a recognition result if valid, or an error if invalid.
     */
    public abstract Object recognize(Signature signature, TagId tagId, Continuation<? super ShazamKitResult<RecognitionError, RecognitionResult>> continuation);
}
