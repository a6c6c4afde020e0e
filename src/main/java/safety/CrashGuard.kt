package safety

import android.util.Log
import java.util.Collections

/** Turns off a part that has thrown: once a target is handled it counts as crashing. */
object CrashGuard {
    private val crashing = Collections.synchronizedSet(HashSet<Any>())

    @JvmStatic
    fun isCrashing(target: Any): Boolean = target in crashing

    @JvmStatic
    fun handleThrowable(target: Any, error: Throwable) {
        crashing.add(target)
        Log.e("CrashGuard", "Disabled $target", error)
    }
}
