package com.sytavio.shazamkit;

import kotlin.Unit;

import java.io.InputStream;

import kotlin.coroutines.Continuation;

/**
 * An object representing a catalog which can be recognized by the client.
 */
public interface CustomCatalog extends Catalog {

    /**
     * Add the tracks from a custom catalog to the matching.
     *
     * @param compressedCatalogData
     *            Compressed catalog data of the custom catalog.
     * @return A result that wraps a unit if valid, or an error if invalid.
     */
    public abstract Object addFromCatalog(InputStream compressedCatalogData, Continuation<? super ShazamKitResult<ShazamKitException, Unit>> continuation);
}
