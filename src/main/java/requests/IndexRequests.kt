package requests

import okhttp3.FormBody
import okhttp3.Request

/** Builds the view-indexing request; the server is the one the `indexing.url` setting names. */
object IndexRequests {
    fun build(json: String, accessToken: String?, appId: String): Any? {
        val base = System.getProperty("indexing.url") ?: return null
        val body = FormBody.Builder().add("tree", json).add("platform", "android")
        if (accessToken != null) body.add("access_token", accessToken)
        return Request.Builder().url("$base/$appId/app_indexing").post(body.build()).build()
    }
}
