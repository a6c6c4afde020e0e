/*
 * Contract for a recognition session bound to one catalog. match turns a Signature into a
 * MatchResult delivered through the continuation, and may throw UnsupportedCatalogException or
 * MalformedURLException.
 */
package com.sytavio.shazamkit;

import com.sytavio.shazamkit.internal.catalog.UnsupportedCatalogException;

import java.net.MalformedURLException;

import kotlin.coroutines.Continuation;

public interface Session {

    /**
     * The catalog which the client will recognize.
     */
    Catalog getCatalog();

    /**
     * Match a given signature.
     *
     * @return a match result containing the Track if it matches.
     */
    Object match(Signature signature, Continuation<? super MatchResult> continuation) throws UnsupportedCatalogException, MalformedURLException;

}
