/*
 * Names a no-argument task that returns any value or null.
 */
package app.tasks

typealias PendingTask = () -> Any?
