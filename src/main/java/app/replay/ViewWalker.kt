package app.replay

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.replaystate.ViewDrawState
import com.posthog.PostHogConfig

/** Walks a view tree and collects the screen rects that session replay masks. */
class ViewWalker(val config: PostHogConfig, settings: MaskSettings) {
    /** The state that draw-time walks reuse. */
    val walkState = MaskWalkState(true, settings)
    var paused = false

    fun isPaused() = paused

    /** Up to date when nothing in the view is waiting to be redrawn or laid out. */
    fun isUpToDate(view: View, state: ViewDrawState) = !view.isDirty && !view.isLayoutRequested

    fun isAnimatedView(view: View) = view.animation != null

    /**
     * Adds the rect of each visible text or image view under [view] (as [state.settings] selects)
     * to [state.rects]; a view under a masked parent adds none. With baseline rects set, each rect
     * is checked against the baseline one at its index. A view group that changes its children
     * during the walk, or a tree deeper than the depth counter, aborts the walk.
     */
    fun walk(view: View, state: MaskWalkState, parentMasked: Boolean) {
        if (state.aborted || view.visibility != View.VISIBLE) return
        val settings = state.settings
        val masked = !parentMasked && (settings.maskText && view is TextView || settings.maskImages && view is ImageView)
        if (masked) {
            val rect = Rect()
            view.getGlobalVisibleRect(rect)
            val baseline = state.baselineRects
            if (baseline != null) {
                if (baseline.getOrNull(state.rects.size) == rect) state.matchedCount++ else state.mismatch = true
            }
            state.rects.add(rect)
        }
        if (view !is ViewGroup) return
        val depth = state.depthCounter
        if (depth.size == depth.counts.size) {
            depth.overflow = true
            state.aborted = true
            return
        }
        val level = depth.size++
        depth.counts[level] = view.childCount
        for (i in 0 until view.childCount) {
            walk(view.getChildAt(i), state, parentMasked || masked)
        }
        depth.size--
        if (view.childCount != depth.counts[level]) {
            state.changed = true
            state.aborted = true
        }
    }
}
