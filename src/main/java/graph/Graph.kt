package graph

import android.content.Context

/** A request's response. */
class Response(val body: String?)

fun interface RequestCallback {
    fun onCompleted(response: Response)
}

class BatchCallback(val action: Runnable)

/** Requests sent together, with the callbacks that run once all answered. */
class RequestBatch(val callbacks: List<BatchCallback>)

/** The SDK's application context and id. */
object SdkContext {
    @JvmStatic
    fun applicationContext(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

    @JvmStatic
    fun applicationId(): String = applicationContext().packageName
}
