/*
 * Wraps the caller's locale as the device configuration, or the JVM default locale when none is
 * given.
 */
package com.sytavio.shazamkit.internal.injector.catalog.shazam.client.storefront

import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.DeviceConfiguration
import java.util.Locale

internal object DeviceConfigurationInjector {
    fun deviceConfiguration(locale: Locale?) = DeviceConfiguration(locale ?: Locale.getDefault())
}
