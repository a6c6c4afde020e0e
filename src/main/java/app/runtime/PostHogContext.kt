package app.runtime

import app.core.SurveyState
import com.posthog.internal.PostHogDateProvider

/** Shared SDK context: the clock, the surveys switch and the survey repository once it is made. */
class PostHogContext(val clock: PostHogDateProvider?, val surveysConfig: SurveysConfig) {
    var surveyState: SurveyState? = null
}

class SurveysConfig(var enabled: Boolean)
