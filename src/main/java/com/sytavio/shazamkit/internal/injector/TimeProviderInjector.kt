/*
 * Supplies the clock, which reads the system wall time on each call.
 */
package com.sytavio.shazamkit.internal.injector

import com.sytavio.shazamkit.internal.TimeProvider

internal object TimeProviderInjector {
    fun timeProvider(): TimeProvider = TimeProvider { System.currentTimeMillis() }
}
