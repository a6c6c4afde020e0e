/*
 * Joins two strings by plain concatenation with no separator.
 */
package app.text

object Texts {
    fun concat(a: String, b: String) = a + b
}
