package indexing

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Timer

/** Logs the indexing events. */
object IndexLogger

/** Sends the view tree of the shown activity to the indexing server when it changed. */
class ViewIndexer {
    var indexingTimer: Timer? = null
    var previousDigest: String? = null

    fun sendToServer(request: Any?, checksum: String?) {
        val call = request as Request? ?: return
        client.newCall(call).execute().use { response ->
            if (response.isSuccessful) previousDigest = checksum else Log.w(TAG, "Indexing request failed: " + response.code)
        }
    }

    companion object {
        const val TAG = "ViewIndexer"
        private val client = OkHttpClient()
    }
}
