/*
 * Singleton factory that builds a CombiningCountryResolver over two resolvers.
 */
package com.sytavio.shazamkit.internal.injector.catalog.shazam.client.storefront;

import kotlin.collections.CollectionsKt;

import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.CombiningCountryResolver;
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.CountryResolver;
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.FromCountryResolver;
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.FromLanguageResolver;

public final class CountryResolverInjector {

    public static final CountryResolverInjector INSTANCE = new CountryResolverInjector();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private CountryResolverInjector() {
    }

    public final CountryResolver countryResolver() {
        // Every call builds fresh resolvers. The list order, FromCountryResolver then
        // FromLanguageResolver, is the order CombiningCountryResolver receives, so swapping them
        // changes which resolver it is given first.
        return new CombiningCountryResolver(CollectionsKt.listOf(new CountryResolver[]{new FromCountryResolver(), new FromLanguageResolver()}));
    }
}
