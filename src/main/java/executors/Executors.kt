package executors

import android.os.StrictMode
import app.tasks.DispatchRunnable
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ThreadFactory

/** Makes threads that take [threadPriority] and [threadPolicy] before they run their task. */
class PriorityThreadConfig(val threadPriority: Int, val threadPolicy: StrictMode.ThreadPolicy?) : ThreadFactory {
    override fun newThread(task: Runnable): Thread = Thread(DispatchRunnable(12, this, task))
}

/** The future of a task run by a delegating executor. */
class ScheduledTask : CompletableFuture<Any?>() {
    fun fail(error: Exception) {
        completeExceptionally(error)
    }
}
