/*
 * Each function wraps one recognition event (state change, error, match, auth error or match
 * error) in its own handler coroutine and passes the handler along with the event data.
 */
package app.plugins

import com.sytavio.shazamkit.ShazamKitMatchException
import kotlinx.coroutines.launch

// The recognition handler's callbacks; each runs its coroutine body at once on the caller's
// (main) thread.

fun notifyStateChanged(handler: RecognitionHandler) {
    StateChangedCoroutine(handler, null).invoke(null, null)
}

fun deliverError(handler: RecognitionHandler, message: String) {
    RecognitionErrorCoroutine(handler, message, null).invoke(null, null)
}

fun deliverMatch(handler: RecognitionHandler, match: Map<String, Any>) {
    // Unlike the others, this one is launched on the handler's scope, and the match is first
    // copied into a LinkedHashMap.
    handler.scope.launch(block = stopRecognitionCoroutine(handler, LinkedHashMap(match)))
}

fun reportMatch(handler: RecognitionHandler, match: LinkedHashMap<String, Any?>) {
    RecognitionResultCoroutine(handler, match, null).invoke(null, null)
}

fun handleAuthError(handler: RecognitionHandler, e: ShazamKitMatchException) {
    AuthErrorCoroutine(handler, e, null).invoke(null, null)
}

fun handleMatchError(handler: RecognitionHandler, e: ShazamKitMatchException) {
    ShazamErrorCoroutine(handler, e, null).invoke(null, null)
}
