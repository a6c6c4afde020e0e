package app.jobs

import app.runtime.PushDelegate

/** Deferred call; [kind] 5 hands subscriptions (second) to a push delegate (first) with a callback (third). */
class DeferredCall(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            5 -> (first as PushDelegate).register(second as Set<String>, third as (Any?) -> Unit)
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
