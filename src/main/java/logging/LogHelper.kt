package logging

import com.posthog.internal.PostHogLogger

object LogHelper {
    /** Logs `prefix + cause + suffix`, for example "Failed: java.io.IOException: boom." */
    fun logWithCause(prefix: String, cause: Throwable, suffix: Char, logger: PostHogLogger) {
        logger.log(prefix + cause + suffix)
    }
}
