/*
 * Carries the shared PostHog context and has no other members.
 */
package app.gates

import app.runtime.PostHogContext

class SurveysGate(val context: PostHogContext)
