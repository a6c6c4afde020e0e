package components

import inject.ValueProvider
import java.util.concurrent.ConcurrentHashMap

fun interface DeferredHandler {
    fun handle(provider: ValueProvider)
}

/** A provider given later: the handler waiting for it is handed the provider once it is set. */
class DeferredProvider {
    @Volatile
    var delegate: Any? = NOT_PROVIDED
    var handler: DeferredHandler? = DeferredHandler { }

    companion object {
        @JvmField
        val NOT_PROVIDED = Any()
    }
}

/** A set whose values come from providers; they are held until the real set exists. */
class LazySet {
    @Volatile
    var actualSet: MutableSet<Any?>? = null
    val providers: MutableSet<ValueProvider> = ConcurrentHashMap.newKeySet()
}
