/*
 * Reports whether a view is currently attached to a window.
 */
package views

import android.view.View

object ViewUtils {
    fun isAttached(view: View): Boolean = view.isAttachedToWindow
}
