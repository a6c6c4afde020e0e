package com.sytavio.shazamkit

import java.util.Locale

/**
 * A set of songs that sessions match against, with the shortest and longest query signature it takes.
 */
interface Catalog {
    val minimumQuerySignatureDurationInMs: Long
    val maximumQuerySignatureDurationInMs: Long
}

/**
 * The remote service's catalog, reached with the developer token the provider gives.
 */
class ShazamCatalog internal constructor(
    val developerTokenProvider: DeveloperTokenProvider,
    val locale: Locale?
) : Catalog {
    override val minimumQuerySignatureDurationInMs = 3_000L
    override val maximumQuerySignatureDurationInMs = 12_000L
}

data class DeveloperToken(val token: String)

fun interface DeveloperTokenProvider {
    fun provideDeveloperToken(): DeveloperToken
}

enum class AudioSampleRateInHz(val value: Int) {
    SAMPLE_RATE_16000(16000),
    SAMPLE_RATE_32000(32000),
    SAMPLE_RATE_44100(44100),
    SAMPLE_RATE_48000(48000)
}
