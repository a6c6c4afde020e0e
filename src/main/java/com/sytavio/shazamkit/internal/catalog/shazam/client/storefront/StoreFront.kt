/*
 * Works out which storefront country to ask the service for, using the device locale. Resolvers
 * can be chained, and the first one that yields a code wins.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.client.storefront

import java.util.Locale

data class StoreFront(val id: String)

internal fun interface StoreFrontProvider {
    fun provideStoreFront(): StoreFront
}

data class DeviceConfiguration(val locale: Locale)

fun interface CountryResolver {
    fun resolveCountry(deviceConfiguration: DeviceConfiguration): String?
}

/**
 * The locale's country, when it is a two-letter code.
 */
class FromCountryResolver : CountryResolver {
    /**
     * A locale with no region has an empty country, which fails the length check and gives null.
     */
    override fun resolveCountry(deviceConfiguration: DeviceConfiguration) =
        deviceConfiguration.locale.country.takeIf { it.length == 2 }?.lowercase()
}

/**
 * The locale's language, when it is also a country code (such as "fr").
 */
class FromLanguageResolver : CountryResolver {
    /**
     * For example, language de uppercases to DE, which is an ISO country, so the result is de; a
     * language that is not also a country code gives null.
     */
    override fun resolveCountry(deviceConfiguration: DeviceConfiguration) =
        deviceConfiguration.locale.language.uppercase().takeIf { it in Locale.getISOCountries() }?.lowercase()
}

class CombiningCountryResolver(private val resolvers: List<CountryResolver>) : CountryResolver {
    /**
     * Resolvers are asked in list order and stop at the first non-null answer; an empty list gives
     * null.
     */
    override fun resolveCountry(deviceConfiguration: DeviceConfiguration) =
        resolvers.firstNotNullOfOrNull { it.resolveCountry(deviceConfiguration) }
}
