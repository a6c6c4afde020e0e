/*
 * Waits for a view to attach, then hands the activity's window token to sidecarCompat. The
 * listener removes itself on the first attach, so it acts at most once, even when the activity is
 * gone or has no token.
 */
package app.window

import android.app.Activity
import android.view.View
import java.lang.ref.WeakReference

/**
 * Passes the window token of the activity to [sidecarCompat] once the view is attached.
 */
internal class ViewAttachListener(
    private val sidecarCompat: SidecarCompat,
    activity: Activity
) : View.OnAttachStateChangeListener {

    private val activityRef = WeakReference(activity)

    override fun onViewAttachedToWindow(view: View) {
        view.removeOnAttachStateChangeListener(this)
        val activity = activityRef.get()
        val token = activity?.window?.attributes?.token
        if (activity == null || token == null) return
        sidecarCompat.onTokenAvailable(token, activity)
    }

    override fun onViewDetachedFromWindow(view: View) {}
}
