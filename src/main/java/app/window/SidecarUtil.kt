package app.window

import android.content.Context
import android.text.TextUtils
import androidx.window.core.Version
import androidx.window.sidecar.SidecarInterface
import androidx.window.sidecar.SidecarProvider

/**
 * Utility functions for the sidecar provider.
 */
internal object SidecarUtil {

    /**
     * Returns a [SidecarInterface] implementation if available. If not the function returns `null`.
     */
    fun getSidecar(context: Context): SidecarInterface? {
        // The application context keeps the provider from holding an activity.
        return SidecarProvider.getSidecarImpl(context.applicationContext)
    }

    fun getSidecarVersion(): Version? {
        // Null for a null or empty version string, when the sidecar classes are absent, or when
        // the provider refuses.
        return try {
            val apiVersion: String? = SidecarProvider.getApiVersion()
            if (!TextUtils.isEmpty(apiVersion)) {
                Version.parse(apiVersion)
            } else {
                null
            }
        } catch (error: NoClassDefFoundError) {
            // Error for the extensions does not exist.
            null
        } catch (error: UnsupportedOperationException) {
            null
        }
    }
}
