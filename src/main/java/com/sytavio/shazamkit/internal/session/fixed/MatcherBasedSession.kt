/*
 * Builds a Session over a Catalog that answers each match request by asking the MatcherProvider
 * for a matcher for that catalog and handing it the signature. The companion's create is the entry
 * point: it prepares a LocalSearcher catalog for recognition before wrapping it, and returns
 * Success unless that preparation throws.
 */
package com.sytavio.shazamkit.internal.session.fixed

import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.Session
import com.sytavio.shazamkit.ShazamKitException
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.UnsupportedCatalogException
import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import java.net.MalformedURLException

internal class MatcherBasedSession(
    private val catalog: Catalog,
    private val matcherProvider: MatcherProvider,
) : Session {
    override fun getCatalog(): Catalog = catalog
    companion object {
        internal suspend fun create(
            catalog: Catalog,
            matcherProvider: MatcherProvider
        ): ShazamKitResult<ShazamKitException, Session> {
            // Only LocalSearcher catalogs get this preparation step; any other catalog is wrapped
            // as it is.
            if (catalog is LocalSearcher) {
                catalog.prepareForRecognition()
            }
            return ShazamKitResult.Success(
                MatcherBasedSession(
                    catalog = catalog,
                    matcherProvider = matcherProvider
                )
            )
        }
    }

    @Throws(UnsupportedCatalogException::class, MalformedURLException::class)
    override suspend fun match(signature: Signature): MatchResult {
        // A matcher is requested anew on each call, so no matcher is kept between matches.
        return matcherProvider.provideMatcher(catalog).matchSignature(signature)
    }
}
