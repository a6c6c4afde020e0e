package app.window

import android.app.Activity
import android.content.res.Configuration
import androidx.core.util.Consumer

/**
 * On a configuration change, recomputes the window layout of [activity] and passes it to the
 * listener registered on [sidecarCompat], if there is one.
 */
internal class ConfigurationListener(
    private val sidecarCompat: SidecarCompat,
    private val activity: Activity
) : Consumer<Configuration> {

    /** The configuration itself is unused, as the layout is read from activity. */
    override fun accept(newConfig: Configuration) {
        if (sidecarCompat.listener != null) {
            sidecarCompat.listener
                ?.onWindowLayoutChanged(
                    activity, sidecarCompat.getWindowLayout(activity))
        }
     }
}
