package listeners

import android.view.ViewTreeObserver

/** The listeners a tracked root view registered on its tree observer. */
class ViewListeners(
    val drawListener: ViewTreeObserver.OnDrawListener,
    val layoutListener: ViewTreeObserver.OnGlobalLayoutListener?
)
