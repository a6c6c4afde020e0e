/*
 * Packs several one-argument adapters into one function type; kind picks how the captured value
 * and the argument combine.
 */
package app.runtime

import app.listeners.ValueListener
import app.tasks.PendingTask

import com.google.android.gms.tasks.CancellationTokenSource

import java.util.Locale
import java.util.concurrent.CompletableFuture

import kotlin.jvm.functions.Function1

import okio.ForwardingFileSystem
import okio.Path

/** Single-argument callback; [kind] selects which task runs. */
class ValueMapper(
    val captured: Any?,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(argument: Any?): Any? =
        when (this.kind) {
            0 -> {
                val error: Throwable = argument as Throwable
                // Logs only the exception's simple class name as a warning through the captured
                // core and returns Unit.
                val message = "Error in beforeSend function: ${error.javaClass.simpleName}"
                (this.captured as PostHogCore).logWarning(message)
                Unit
            }
            // The identity check stops a collection that contains itself from recursing while it
            // is rendered; a null element renders as the text null.
            1 -> if (argument === this.captured as AbstractCollection<*>) "(this Collection)" else argument.toString()
            2 -> {
                val target = argument as String
                // Finds the key that matches the target case-insensitively.
                (this.captured as Map<*, *>).keys.firstOrNull {
                    (it as String).lowercase(Locale.ROOT) == target
                } as String?
            }
            3 -> (this.captured as PendingTask).invoke()
            4 -> {
                (this.captured as ValueListener).invoke(argument)
                // The argument is passed through unchanged after the listener sees it.
                argument
            }
            5 -> {
                val future = this.captured as CompletableFuture<Any?>
                if (argument == null) future.complete(Unit) else future.completeExceptionally(argument as Throwable)
                Unit
            }
            6 -> {
                val error = argument as Throwable
                runCatching {
                    val copy = (this.captured as Function1<Throwable, Throwable>)(error)
                    copy.takeIf { it.message == error.message || it.message == error.toString() }
                }.getOrNull()
            }
            7 -> (this.captured as CancellationTokenSource).cancel()
            else -> (this.captured as ForwardingFileSystem).onPathResult(argument as Path, "listRecursively")
        }
}
