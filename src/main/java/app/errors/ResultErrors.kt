package app.errors

object ResultErrors {
    /** Hands [callback] a failed [Result] carrying [message] at once. */
    fun fail(message: String, callback: (Any?) -> Unit) {
        callback(Result.failure<Any?>(IllegalStateException(message)))
    }
}
