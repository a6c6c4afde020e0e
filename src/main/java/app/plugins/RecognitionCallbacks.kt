package app.plugins

import com.sytavio.shazamkit.ShazamKitMatchException
import kotlinx.coroutines.launch

// The recognition handler's callbacks; each runs its coroutine body at once on the caller's
// (main) thread.

fun notifyStateChanged(h: RecognitionHandler) {
    StateChangedCoroutine(h, null).invoke(null, null)
}

fun deliverError(h: RecognitionHandler, message: String) {
    RecognitionErrorCoroutine(h, message, null).invoke(null, null)
}

fun deliverMatch(h: RecognitionHandler, match: Map<String, Any>) {
    h.scope.launch(block = stopRecognitionCoroutine(h, LinkedHashMap(match)))
}

fun reportMatch(h: RecognitionHandler, match: LinkedHashMap<String, Any?>) {
    RecognitionResultCoroutine(h, match, null).invoke(null, null)
}

fun handleAuthError(h: RecognitionHandler, e: ShazamKitMatchException) {
    AuthErrorCoroutine(h, e, null).invoke(null, null)
}

fun handleMatchError(h: RecognitionHandler, e: ShazamKitMatchException) {
    ShazamErrorCoroutine(h, e, null).invoke(null, null)
}
