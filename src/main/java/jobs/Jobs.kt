package jobs

import callbacks.ResultCallback

typealias Completion = () -> Any?

/** Tells the callback that the job succeeded. */
class ResultTask(private val callback: ResultCallback?, private val kind: Int) : () -> Unit {
    override fun invoke() {
        callback?.invoke(Result.success(Unit))
    }
}

/** Tells the callback that the job failed with [error]. */
class ErrorTask(private val kind: Int, private val callback: ResultCallback?, private val error: Throwable) : () -> Unit {
    override fun invoke() {
        callback?.invoke(Result.failure(error))
    }
}
