/*
 * Receives recognition results from a streaming session and routes them to the recognizer. A match
 * is flattened into a string-keyed map and delivered on the main thread. No-match results are
 * dropped, and errors are sorted into auth, signature and other cases, each with its own handling.
 * createSession runs this collector on Dispatchers.IO, so each delivery switches to
 * Dispatchers.Main.
 */
package app.plugins

import android.util.Log
import com.sytavio.shazamkit.MatchResult
import auth.AuthErrorChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class MatchResultCollector(val recognizer: ShazamRecognizer) : FlowCollector<MatchResult> {
    override suspend fun emit(value: MatchResult) {
        when (value) {
            is MatchResult.Match -> {
                Log.d("ShazamRecognitionHandler", "Shazam Match Found!")
                // Set before the item check, so the timeout coroutine in startRecognition reports
                // no timeout even when the match carries no items.
                recognizer.matchFound = true
                // Get first match item
                value.matchedMediaItems.firstOrNull()?.let { item ->
                    val map = mutableMapOf<String, Any>(
                        "title" to (item.title ?: "Unknown"),
                        "artist" to (item.artist ?: "Unknown"),
                    )
                    item.subtitle?.let { map["album"] = it }
                    item.artworkURL?.let { map["artworkUrl"] = it.toString() }
                    item.appleMusicURL?.let { map["appleMusicUrl"] = it.toString() }
                    item.webURL?.let { map["spotifyUrl"] = it.toString() }
                    item.isrc?.let { map["isrc"] = it }
                    
                    // Genres are added only when the list has entries, so an empty list leaves the
                    // key absent from the map.
                    if (item.genres.isNotEmpty()) {
                        map["genres"] = item.genres
                    }

                    withContext(Dispatchers.Main) {
                        deliverMatch(recognizer, map)
                    }
                }
            }
            is MatchResult.NoMatch -> {
                // ignore, keep trying
            }
            is MatchResult.Error -> {
                val ex = value.exception
                // A null message becomes an empty string, so both contains checks below are false
                // for it.
                val msg = ex.message?.lowercase() ?: ""
                Log.w("ShazamRecognitionHandler", "Shazam Match Error: ${ex.message}")
                val isAuthError = AuthErrorChecker.isAuthError(ex.message)
                val isSignatureError = msg.contains("signature") || msg.contains("invalid")
                // Auth is tested first, so a message that counts as an auth error and also
                // contains "invalid" goes to handleAuthError, not to the ignored signature branch.
                when {
                    isAuthError -> {
                        android.util.Log.e("ShazamRecognitionHandler", "Shazam auth error — developer token invalid or expired", ex)
                        withContext(Dispatchers.Main) { handleAuthError(recognizer, ex) }
                    }
                    isSignatureError -> {
                        // Signature errors are ignored; the session keeps running.
                    }
                    else -> {
                        withContext(Dispatchers.Main) { handleMatchError(recognizer, ex) }
                    }
                }
            }
        }
    }
}
