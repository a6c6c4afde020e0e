package com.sytavio.shazamkit.internal.catalog.shazam.client

/**
 * The service's base URL, ending in a slash.
 */
internal fun interface BaseUrlProvider {
    fun provideBaseUrl(): String
}
