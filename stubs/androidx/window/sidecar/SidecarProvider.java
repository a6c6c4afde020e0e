// Stand-in for the androidx.window sidecar (a device vendor's extension, not served): the device's
// entry point. Like a device without the extension it has no sidecar and no version until a host
// that plays the device sets them.
package androidx.window.sidecar;

import android.content.Context;

public final class SidecarProvider {
    public static volatile SidecarInterface sidecar;
    public static volatile String version;

    public static SidecarInterface getSidecarImpl(Context context) {
        return sidecar;
    }

    public static String getApiVersion() {
        return version;
    }
}
