package app.window

import android.app.Activity
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.os.IBinder
import androidx.window.sidecar.SidecarDisplayFeature
import androidx.window.sidecar.SidecarInterface

/**
 * Ties the vendor sidecar to activities: once an activity has its window token, its fold and hinge
 * features go to [listener], and again after each configuration change.
 */
class SidecarCompat(private val sidecar: SidecarInterface?) {

    constructor(context: Context) : this(SidecarUtil.getSidecar(context))

    fun interface LayoutListener {
        fun onWindowLayoutChanged(activity: Activity, layout: List<SidecarDisplayFeature>)
    }

    var listener: LayoutListener? = null

    /** Starts reporting [activity]'s layout, at once or when its window is attached. */
    fun register(activity: Activity) {
        val token = activity.window.attributes.token
        if (token == null) {
            activity.window.decorView.addOnAttachStateChangeListener(ViewAttachListener(this, activity))
        } else {
            onTokenAvailable(token, activity)
        }
    }

    /** The display features of [activity]'s window that pass the four filters. */
    fun getWindowLayout(activity: Activity): List<SidecarDisplayFeature> {
        val token = activity.window.attributes.token ?: return emptyList()
        val features = sidecar?.getWindowLayoutInfo(token)?.displayFeatures ?: return emptyList()
        return features.filter {
            FoldFeatureFilter(it) && NonEmptyRectFilter(it) && NonFoldOrEmptyFilter(it) && OriginRectFilter(it)
        }
    }

    fun onTokenAvailable(token: IBinder, activity: Activity) {
        sidecar?.onWindowLayoutChangeListenerAdded(token)
        val consumer = ConfigurationListener(this, activity)
        activity.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) = consumer.accept(newConfig)

            override fun onLowMemory() {}
        })
        listener?.onWindowLayoutChanged(activity, getWindowLayout(activity))
    }
}
