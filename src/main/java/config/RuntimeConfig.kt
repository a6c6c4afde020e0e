package config

/** PostHog settings as the app passes them on. */
data class RuntimeConfig(
    val host: String,
    val apiKey: String,
    val flushAt: Int,
    val enabled: Boolean,
    val features: Features,
) {
    data class Features(
        val surveys: Boolean,
        val sessionReplay: Boolean,
        val featureFlags: Boolean,
        val exceptionAutocapture: Boolean,
    )
}
