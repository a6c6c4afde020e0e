/*
 * Checks the kinds of the runtime ValueMapper, each built from one input and a kind, then invoked
 * with a value. Kinds 0 to 4 cover error logging, collection rendering, map key lookup and calls
 * to a function or consumer. Kind 5 completes a future, kind 6 filters a transformed throwable,
 * kind 7 cancels a token source, and kind 8 lists a path through a file system.
 */
package app.runtime

import com.google.android.gms.tasks.CancellationTokenSource
import com.posthog.PostHogConfig
import com.posthog.internal.PostHogLogger
import okio.FileSystem
import okio.ForwardingFileSystem
import okio.Path
import okio.Path.Companion.toPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException

class ValueMapperTest {
    @Test
    fun kinds0To4() {
        val logs = mutableListOf<String>()
        val config = PostHogConfig("key").apply {
            logger = object : PostHogLogger {
                override fun log(message: String) { logs += message }
                override fun isEnabled() = true
            }
        }
        // Kind 0 logs a beforeSend failure by its simple class name and returns Unit.
        assertEquals(Unit, ValueMapper(PostHogCore(config, null), 0)(IllegalStateException("x")))
        assertEquals(listOf("Error in beforeSend function: IllegalStateException"), logs)
        val list = object : AbstractList<Any?>() {
            override val size = 0
            override fun get(index: Int) = null
        }
        // A list that contains itself is shown as "(this Collection)", and a null element as
        // "null".
        assertEquals("(this Collection)", ValueMapper(list, 1)(list))
        assertEquals("null", ValueMapper(list, 1)(null))
        // The lookup ignores case and returns the key as the map spells it.
        assertEquals("Content-Type", ValueMapper(mapOf("Content-Type" to 1), 2)("content-type"))
        // Kind 3 calls the function and ignores the argument.
        assertEquals(42, ValueMapper({ 42 }, 3)(null))
        val seen = mutableListOf<Any?>()
        // Kind 4 hands the value to the consumer and returns it unchanged.
        assertEquals("v", ValueMapper({ v: Any? -> seen += v }, 4)("v"))
        assertEquals(listOf("v"), seen)
    }

    @Test
    fun kind5CompletesTheFutureFromTheCause() {
        val done = CompletableFuture<Any?>()
        // A null cause completes the future with Unit; a throwable completes it exceptionally, so
        // get wraps it in an ExecutionException.
        ValueMapper(done, 5)(null)
        assertEquals(Unit, done.get())
        val failed = CompletableFuture<Any?>()
        ValueMapper(failed, 5)(IllegalStateException("boom"))
        assertEquals("boom", runCatching { failed.get() }.exceptionOrNull()!!.let { it as ExecutionException }.cause!!.message)
    }

    @Test
    fun kind6KeepsOnlyACopyWithTheSameMessage() {
        val e = IllegalStateException("boom")
        val copy = IllegalStateException("boom", e)
        // Kind 6 keeps the transformed throwable only when its message matches the original's; a
        // different message or a throwing transform gives null.
        assertSame(copy, ValueMapper({ _: Throwable -> copy }, 6)(e))
        assertNull(ValueMapper({ _: Throwable -> IllegalStateException("other") }, 6)(e))
        assertNull(ValueMapper({ _: Throwable -> throw RuntimeException() }, 6)(e))
    }

    @Test
    fun kinds7And8() {
        var cancelled = false
        ValueMapper(object : CancellationTokenSource() { override fun cancel() { cancelled = true } }, 7)(null)
        assertTrue(cancelled)
        val fs = object : ForwardingFileSystem(FileSystem.SYSTEM) {
            // Tags each returned path with the name of the call, so the result shows that kind 8
            // went through listRecursively.
            override fun onPathResult(path: Path, functionName: String) = path / functionName
        }
        assertEquals("/a/listRecursively".toPath(), ValueMapper(fs, 8)("/a".toPath()))
    }
}
