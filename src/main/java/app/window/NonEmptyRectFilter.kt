package app.window

import androidx.window.sidecar.SidecarDisplayFeature

/**
 * Filter function class that returns `true` if the bounding [android.graphics.Rect] of the
 * [SidecarDisplayFeature] is not an empty rectangle, meaning the width or the height is not 0.
 */
object NonEmptyRectFilter : (SidecarDisplayFeature) -> Boolean {
    override fun invoke(feature: SidecarDisplayFeature): Boolean {
        // Only one side must be nonzero: a 0×100 rect passes, only 0×0 fails.
        return feature.rect.width() != 0 || feature.rect.height() != 0
    }
}
