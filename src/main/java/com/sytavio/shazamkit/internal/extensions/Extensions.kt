/*
 * Small helpers shared across the library for results, cancellation, ranges, flows and JSON.
 */
package com.sytavio.shazamkit.internal.extensions

import com.google.gson.JsonElement
import com.sytavio.shazamkit.Range
import com.sytavio.shazamkit.ShazamKitResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge
import kotlin.coroutines.cancellation.CancellationException

/**
 * A success value is kept as is, and only a failure passes through transform.
 */
internal inline fun <T, E> Result<T>.mapError(transform: (Throwable) -> E): ShazamKitResult<E, T> =
    fold({ ShazamKitResult.Success(it) }, { ShazamKitResult.Failure(transform(it)) })

/**
 * Call this in catch blocks that catch Throwable, so coroutine cancellation still propagates
 * instead of turning into an ordinary error.
 */
internal fun Throwable.throwIfCancellationException() {
    if (this is CancellationException) throw this
}

/**
 * Half-open, so at a range's upper bound (its egress event) the range no longer holds.
 */
internal fun Range.contains(value: Number): Boolean = value.toDouble().let { it >= lowerBound && it < upperBound }

internal fun <T> flattenMergeWith(first: Flow<T>, second: Flow<T>): Flow<T> = merge(first, second)

/**
 * Returns null for a non-object, a missing member, or a member that is not a primitive, such as an
 * array.
 */
internal fun JsonElement.getStringMember(name: String): String? =
    if (isJsonObject) asJsonObject[name]?.takeIf { it.isJsonPrimitive }?.asString else null
