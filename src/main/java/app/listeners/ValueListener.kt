/*
 * Names the one-argument, no-result callback type used for delivered values.
 */
package app.listeners

typealias ValueListener = (Any?) -> Unit
