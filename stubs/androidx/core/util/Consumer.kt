// Stand-in for androidx.core.util.Consumer (androidx core is not served).
package androidx.core.util

fun interface Consumer<T> {
    fun accept(t: T)
}
