package app.bridge

import android.graphics.Rect
import app.replaystate.WalkToken

/** A pending walk's token with the baseline rects that a draw-time walk checks against. */
class WalkSnapshot(val token: WalkToken, val baselineRects: ArrayList<Rect>)
