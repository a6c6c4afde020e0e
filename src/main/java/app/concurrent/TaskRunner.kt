/*
 * Runs a task on whatever executor the caller gives, with no scheduling of its own.
 */
package app.concurrent

import java.util.concurrent.Executor

object TaskRunner {
    fun submit(task: Runnable, executor: Executor) = executor.execute(task)
}
