/*
 * Logs at info level under the ShazamKit tag only while logging is enabled, and calls the message
 * lambda only in that case.
 */
package com.sytavio.shazamkit.internal.log

import android.util.Log

internal object ShazamKitLogger {

    private var isLoggingEnabled = false

    fun disableLogging() {
        isLoggingEnabled = false
    }

    fun enableLogging() {
        isLoggingEnabled = true
    }

    fun lazyLog(block: () -> String) {
        if (isLoggingEnabled) {
            Log.i("ShazamKit", block())
        }
    }
}
