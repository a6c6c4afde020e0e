/*
 * A single-method source that yields one value, possibly null, when asked.
 */
package inject

fun interface ValueProvider {
    fun get(): Any?
}
