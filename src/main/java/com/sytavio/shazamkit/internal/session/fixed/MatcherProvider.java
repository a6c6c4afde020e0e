/*
 * Chooses a SessionMatcher for a Catalog, or throws UnsupportedCatalogException or
 * MalformedURLException instead.
 */
package com.sytavio.shazamkit.internal.session.fixed;

import com.sytavio.shazamkit.Catalog;
import com.sytavio.shazamkit.internal.catalog.UnsupportedCatalogException;

import java.net.MalformedURLException;

public interface MatcherProvider {
    SessionMatcher provideMatcher(Catalog catalog) throws UnsupportedCatalogException, MalformedURLException;
}
