/*
 * Checks two ProviderFactory kinds, each invoked for its value. For kind 6, surveys are enabled
 * until a state is loaded but inactive, and the config switch overrides all of this. Kind 13
 * builds the share provider's authority from the package name.
 */
package app.runtime

import app.core.SurveyState
import app.gates.SurveysGate
import app.jobs.ShareSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProviderFactoryTest {
    @Test
    fun kind6SurveysEnabledRule() {
        val context = PostHogContext(null, SurveysConfig(true))
        fun enabled() = ProviderFactory(SurveysGate(context), 6)()
        assertEquals(true, enabled()) // no state yet
        val state = SurveyState(context)
        context.surveyState = state
        assertEquals(true, enabled()) // neither loaded nor queued
        state.loaded.set(true)
        // Loaded but not marked active counts as disabled.
        assertEquals(false, enabled()) // loaded but inactive
        state.active = true
        assertEquals(true, enabled())
        // Turning the config switch off disables surveys even while the state is active.
        context.surveysConfig.enabled = false
        assertEquals(false, enabled())
    }

    @Test
    fun kind13ShareProviderAuthority() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.packageName + ".flutter.share_provider", ProviderFactory(ShareSource(null, app), 13)())
    }
}
