package app.surveys

import android.content.Context
import com.posthog.PostHogConfig

/** Surveys integration: keeps the surveys of the last load. */
class SurveysIntegration(val context: Context, val config: PostHogConfig) {
    var surveys: List<Any?> = emptyList()

    fun onSurveysLoaded(surveys: List<Any?>) {
        this.surveys = surveys
        config.logger.log("Surveys: ${surveys.size} loaded.")
    }
}
