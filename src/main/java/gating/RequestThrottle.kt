package gating

import java.util.Collections

/** Failed-request throttle: which response codes drop a request and which retry it, and what waits. */
object RequestThrottle {
    val blockedCodes: Set<Int> = setOf(400, 401, 403, 404)
    val retryCodes: Set<Int> = setOf(408, 429, 500, 502, 503, 504)
    var retryCount = 0
    private val pending: MutableList<Any?> = Collections.synchronizedList(ArrayList())

    fun pendingEvents(): MutableList<Any?> = pending
}
