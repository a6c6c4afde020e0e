/*
 * Names a no-argument function type that returns any value or null.
 */
package thunks

typealias ThunkSupplier = () -> Any?
