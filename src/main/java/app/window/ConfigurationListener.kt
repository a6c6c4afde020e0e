package app.window

import R.Consumer
import android.app.Activity
import android.content.res.Configuration

/**
 * On a configuration change, recomputes the window layout of [activity] and passes it to the
 * listener registered on [sidecarCompat], if there is one.
 */
internal class ConfigurationListener(
    private val sidecarCompat: SidecarCompat,
    private val activity: Activity
) : Consumer {

    /**
     * The cast fails on anything but a Configuration; its value is otherwise unused, as the layout
     * is read from activity.
     */
    override fun accept(newConfig: Any?) {
        (newConfig as Configuration)
        if (sidecarCompat.listener != null) {
            sidecarCompat.listener
                ?.onWindowLayoutChanged(
                    activity, sidecarCompat.getWindowLayout(activity))
        }
     }
}
