package app.plugins

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Stops recognition, then hands the match over on the main thread.
fun stopRecognitionCoroutine(
    handler: RecognitionHandler,
    match: LinkedHashMap<String, Any?>
): suspend CoroutineScope.() -> Unit = {
    handler.stopRecognition()
    handler.scope.launch(Dispatchers.Main) {
        // Delivered on the main thread, after recognition has already been stopped.
        reportMatch(handler, match)
    }
}
