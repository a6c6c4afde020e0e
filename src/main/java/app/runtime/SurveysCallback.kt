package app.runtime

/** Completion of a push-subscription hand-off (kind 0): a failed [Result] is logged as a warning. */
class SurveysCallback(val owner: PostHogCore, val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val error = (result as Result<*>).exceptionOrNull()
        if (error != null) {
            owner.logWarning("Failed to re-register push subscription: $error")
        }
    }
}
