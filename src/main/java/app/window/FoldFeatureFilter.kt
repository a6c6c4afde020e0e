package app.window

import androidx.window.sidecar.SidecarDisplayFeature

/**
 * Filter function class that filters for display features of type [SidecarDisplayFeature.TYPE_FOLD]
 * or [SidecarDisplayFeature.TYPE_HINGE].
 */
object FoldFeatureFilter : (SidecarDisplayFeature) -> Boolean {
    override fun invoke(feature: SidecarDisplayFeature): Boolean {
        // Keeps folds and hinges; every other feature type is filtered out.
        return feature.type == SidecarDisplayFeature.TYPE_FOLD ||
            feature.type == SidecarDisplayFeature.TYPE_HINGE
    }
}
