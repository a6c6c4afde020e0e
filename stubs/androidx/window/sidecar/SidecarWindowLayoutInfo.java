// Stand-in for the androidx.window sidecar (a device vendor's extension, not served): the display
// features of one window.
package androidx.window.sidecar;

import java.util.List;

public final class SidecarWindowLayoutInfo {
    public List<SidecarDisplayFeature> displayFeatures;
}
