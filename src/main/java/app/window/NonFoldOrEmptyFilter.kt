package app.window

import androidx.window.sidecar.SidecarDisplayFeature

/**
 * Filter function class that returns `true` if the given [SidecarDisplayFeature] is of type
 * [SidecarDisplayFeature.TYPE_FOLD] but has empty bounds. All other types are allowed.
 */
object NonFoldOrEmptyFilter : (SidecarDisplayFeature) -> Boolean {
    override fun invoke(feature: SidecarDisplayFeature): Boolean {
        // Rejects only a fold with both sides nonzero: a 0×2000 fold passes, 10×2000 fails.
        return (feature.type != SidecarDisplayFeature.TYPE_FOLD ||
            feature.rect.width() == 0 || feature.rect.height() == 0)
    }
}
