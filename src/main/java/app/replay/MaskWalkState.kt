package app.replay

import android.graphics.Rect

/** State of one masking walk: the rects to mask and, for a draw-time walk, the baseline check. */
class MaskWalkState(val drawTime: Boolean, val settings: MaskSettings) {
    val rects: MutableList<Rect> = ArrayList()
    var aborted = false
    var changed = false
    var baselineRects: List<*>? = null
    var matchedCount = 0
    var mismatch = false
    val depthCounter = DepthCounter(64)
}

/** The child count of each view group on the walk's path; [overflow] is set when it is full. */
class DepthCounter(capacity: Int) {
    val counts = IntArray(capacity)
    var size = 0
    var overflow = false
}
