/*
 * Runs when a surveys load attempt ends. If the survey state reports loaded, it notifies the
 * surveys listener, hands off any subscriptions queued before the load, and completes the load as
 * successful; otherwise it completes the load as failed. Each notification step has its own catch,
 * so a failure in one is logged and does not stop the other or the completion call.
 */
package app.runtime

import app.concurrent.TaskRunner
import com.posthog.PostHogConfig
import app.core.SurveyState
import app.jobs.DeferredCall
import app.surveys.SurveysIntegration
import logging.LogHelper
import kotlin.jvm.internal.Ref

/**
 * Closure for surveys-loaded handler.
 */
class SurveysLoader(
    val owner: PostHogCore,
    val config: PostHogConfig,
    val stateRef: Ref.ObjectRef<SurveyState?>,
) {

    fun invoke() {
        val closed = this.owner
        val state = this.config
        val surveyState = this.stateRef

        val surveyState2 = closed.surveyState()
        if (surveyState2 != null && surveyState2.loaded.get()) {
            try {
                val surveyState3 = closed.surveyState()
                // surveyState() is read again rather than reused, and if it is now null the
                // listener still gets an empty list. The surveys field is read under the state's
                // lock.
                val surveys: List<Any?> = surveyState3?.let {
                    synchronized(it.lock) { it.surveys }
                } ?: emptyList()
                val onSurveysLoaded = closed.surveysListener
                if (onSurveysLoaded != null) {
                    (onSurveysLoaded as SurveysIntegration).onSurveysLoaded(surveys)
                }
            } catch (e: Throwable) {
                LogHelper.logWithCause("Failed to notify surveys loaded: ", e, '.', state.logger)
            }

            try {
                val surveyState4 = closed.surveyState()
                if (surveyState4 != null) {
                    val pending = surveyState4.pendingSubscriptions
                    // The queue is swapped for an empty set before dispatch, so these pending
                    // subscriptions are handed off once even if a later load runs.
                    surveyState4.pendingSubscriptions = emptySet()
                    if (pending != null && pending.isEmpty().not()) {
                        val flutterPushDelegate = closed.pushDelegate
                        if (flutterPushDelegate != null) {
                            val boundCallback = SurveysCallback(closed, 0)
                            TaskRunner.submit(
                                DeferredCall(flutterPushDelegate, pending, boundCallback, 5),
                                flutterPushDelegate.executor,
                            )
                        } else {
                            val surveyState5 = closed.surveyState()
                            if (surveyState5 != null) {
                                // Without a push delegate, the state's current subscriptions, not
                                // the pending set, are registered again under the state's lock.
                                synchronized(surveyState5.lock) {
                                    surveyState5.registerSubscriptions(surveyState5.subscriptions)
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                LogHelper.logWithCause("Failed to re-register push subscription: ", e, '.', state.logger)
            }

            closed.completeSurveysLoad(state, surveyState.element, true)
        } else {
            closed.completeSurveysLoad(state, surveyState.element, false)
        }
    }
}
