/*
 * Adapts a method-channel reply into a Kotlin Result for a plain callback: success passes the
 * value through, while an error or a missing handler becomes a failure wrapping an
 * IllegalStateException.
 */
package app.flutter

import io.flutter.plugin.common.MethodChannel

/** Turns the Dart side's reply into a [Result] for [callback]. */
class SurveysLoaderCallback(private val callback: (Any?) -> Unit) : MethodChannel.Result {
    override fun success(result: Any?) = callback(Result.success(result))

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
        callback(Result.failure<Any?>(IllegalStateException("$errorCode: $errorMessage")))

    override fun notImplemented() = callback(Result.failure<Any?>(IllegalStateException("not implemented")))
}
