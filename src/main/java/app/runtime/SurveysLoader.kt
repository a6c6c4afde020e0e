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
        val currentState = owner.surveyState()
        if (currentState != null && currentState.loaded.get()) {
            try {
                val latestState = owner.surveyState()
                // surveyState() is read again rather than reused, and if it is now null the
                // listener still gets an empty list. The surveys field is read under the state's
                // lock.
                val surveys: List<Any?> = latestState?.let {
                    synchronized(it.lock) { it.surveys }
                } ?: emptyList()
                val onSurveysLoaded = owner.surveysListener
                if (onSurveysLoaded != null) {
                    (onSurveysLoaded as SurveysIntegration).onSurveysLoaded(surveys)
                }
            } catch (e: Throwable) {
                LogHelper.logWithCause("Failed to notify surveys loaded: ", e, '.', config.logger)
            }

            try {
                val pendingState = owner.surveyState()
                if (pendingState != null) {
                    val pending = pendingState.pendingSubscriptions
                    // The queue is swapped for an empty set before dispatch, so these pending
                    // subscriptions are handed off once even if a later load runs.
                    pendingState.pendingSubscriptions = emptySet()
                    if (pending != null && pending.isEmpty().not()) {
                        val flutterPushDelegate = owner.pushDelegate
                        if (flutterPushDelegate != null) {
                            val boundCallback = SurveysCallback(owner, 0)
                            TaskRunner.submit(
                                DeferredCall(flutterPushDelegate, pending, boundCallback, 5),
                                flutterPushDelegate.executor,
                            )
                        } else {
                            val fallbackState = owner.surveyState()
                            if (fallbackState != null) {
                                // Without a push delegate, the state's current subscriptions, not
                                // the pending set, are registered again under the state's lock.
                                synchronized(fallbackState.lock) {
                                    fallbackState.registerSubscriptions(fallbackState.subscriptions)
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                LogHelper.logWithCause("Failed to re-register push subscription: ", e, '.', config.logger)
            }

            owner.completeSurveysLoad(config, stateRef.element, true)
        } else {
            owner.completeSurveysLoad(config, stateRef.element, false)
        }
    }
}
