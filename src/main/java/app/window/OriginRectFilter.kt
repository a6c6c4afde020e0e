package app.window

import androidx.window.sidecar.SidecarDisplayFeature

/**
 * Filter function class that returns `true` if the left or the top edge of the bounding
 * [android.graphics.Rect] is at 0.
 */
object OriginRectFilter : (SidecarDisplayFeature) -> Boolean {
    override fun invoke(feature: SidecarDisplayFeature): Boolean {
        // One edge at 0 suffices: left 0 with top 500 passes.
        return feature.rect.left == 0 || feature.rect.top == 0
    }
}
