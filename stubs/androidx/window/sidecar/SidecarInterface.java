// Stand-in for the androidx.window sidecar (a device vendor's extension, not served): the interface
// a device implements; only the members the app calls.
package androidx.window.sidecar;

import android.os.IBinder;

public interface SidecarInterface {
    SidecarWindowLayoutInfo getWindowLayoutInfo(IBinder windowToken);

    void onWindowLayoutChangeListenerAdded(IBinder windowToken);
}
