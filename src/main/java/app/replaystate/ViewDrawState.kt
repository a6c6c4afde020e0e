package app.replaystate

import android.graphics.Rect

/** Draw bookkeeping of one view; [pendingWalk] is guarded by [lock]. */
class ViewDrawState(val forceWalk: Boolean, val masked: Boolean) {
    var drawn = false
    var drawCount = 0L
    var needsRecapture = false
    val lock = Any()
    var pendingWalk: PendingWalk? = null
}

/** A walk whose mask rects later draws can check against; [activeWalks] counts those draws. */
class PendingWalk(val token: WalkToken, var baselineRects: ArrayList<Rect>?) {
    var invalidated = false
    var activeWalks = 0
}

/** Identity of a pending walk. */
class WalkToken
