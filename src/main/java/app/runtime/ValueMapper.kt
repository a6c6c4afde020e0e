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
    override fun invoke(thunk: Any?): Any? =
        when (this.kind) {
            0 -> {
                val storedFlags: Throwable = thunk as Throwable
                // Logs only the exception's simple class name as a warning through the captured
                // core and returns Unit.
                val message = "Error in beforeSend function: ${storedFlags.javaClass.simpleName}"
                (this.captured as PostHogCore).logWarning(message)
                Unit
            }
            // The identity check stops a collection that contains itself from recursing while it
            // is rendered; a null element renders as the text null.
            1 -> if (thunk === this.captured as AbstractCollection<*>) "(this Collection)" else thunk.toString()
            2 -> {
                val target = thunk as String
                // Finds the key that matches the target case-insensitively.
                (this.captured as Map<*, *>).keys.firstOrNull {
                    (it as String).lowercase(Locale.ROOT) == target
                } as String?
            }
            3 -> (this.captured as PendingTask).invoke()
            4 -> {
                (this.captured as ValueListener).invoke(thunk)
                // The argument is passed through unchanged after the listener sees it.
                thunk
            }
            5 -> {
                val future = this.captured as CompletableFuture<Any?>
                if (thunk == null) future.complete(Unit) else future.completeExceptionally(thunk as Throwable)
                Unit
            }
            6 -> {
                val error = thunk as Throwable
                runCatching {
                    val copy = (this.captured as Function1<Throwable, Throwable>)(error)
                    copy.takeIf { it.message == error.message || it.message == error.toString() }
                }.getOrNull()
            }
            7 -> (this.captured as CancellationTokenSource).cancel()
            else -> (this.captured as ForwardingFileSystem).onPathResult(thunk as Path, "listRecursively")
        }
}
