package com.sytavio.shazamkit

sealed class ShazamKitResult<out E, out T> {
    data class Success<out T>(val data: T) : ShazamKitResult<Nothing, T>()
    data class Failure<out E>(val reason: E) : ShazamKitResult<E, Nothing>()
}

enum class InternalError(val description: String) {
    DEVICE_IO_ERROR("Device I/O error"),
    ERROR_LOADING_SHAZAM_CORE("Error loading the recognition core"),
    OUT_OF_MEMORY("Out of memory")
}

/**
 * A failure to set up a catalog, session or generator; the message is the error's description and the
 * cause's message.
 */
class ShazamKitException(val internalError: InternalError, cause: Throwable?) :
    Exception(internalError.description + (cause?.message?.let { ": $it" } ?: ""), cause)

enum class MatchError(val description: String) {
    PROVIDED_EMPTY_AUDIO_DATA("Provided empty audio data"),
    INVALID_DEVELOPER_TOKEN("Unauthorized: the developer token was refused"),
    SERVICE_ERROR("Service error"),
    INVALID_SIGNATURE("Invalid signature"),
    MATCH_ATTEMPT_FAILED("Match attempt failed")
}

/**
 * A failed match; the message is the error's description and the cause's message.
 */
class ShazamKitMatchException(val matchError: MatchError, cause: Throwable?) :
    Exception(matchError.description + (cause?.message?.let { ": $it" } ?: ""), cause)
