/*
 * Checks SidecarCompat against a fake sidecar installed through SidecarProvider's static fields.
 * Registering before the activity's window has a token reports nothing; once the activity becomes
 * visible, the listener is registered with that token and receives the filtered display features.
 * A configuration change asks the sidecar again and reports its current features. A second test
 * parses the provider's version string.
 */
package app.window

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.os.IBinder
import androidx.window.sidecar.SidecarDisplayFeature
import androidx.window.sidecar.SidecarInterface
import androidx.window.sidecar.SidecarProvider
import androidx.window.sidecar.SidecarWindowLayoutInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SidecarCompatTest {
    /**
     * Builds a feature of the given type with a rect from left, top, right and bottom.
     */
    private fun feature(type: Int, l: Int, t: Int, r: Int, b: Int) =
        SidecarDisplayFeature().apply { this.type = type; rect = Rect(l, t, r, b) }

    /** A device whose sidecar reports a hinge, a wide fold, a thin fold off the edges and an empty hinge. */
    private class Device(var features: List<SidecarDisplayFeature>) : SidecarInterface {
        /**
         * Records each window token a layout listener is registered for.
         */
        val added = mutableListOf<IBinder>()
        /**
         * Reads the current features on each call, so replacing them changes the next report.
         */
        override fun getWindowLayoutInfo(windowToken: IBinder) =
            SidecarWindowLayoutInfo().also { it.displayFeatures = features }
        override fun onWindowLayoutChangeListenerAdded(windowToken: IBinder) { added += windowToken }
    }

    @Test
    fun reportsOnlyFilteredFoldsAndHingesOnAttachAndAfterConfigurationChange() {
        val hinge = feature(SidecarDisplayFeature.TYPE_HINGE, 0, 500, 1000, 520)
        val device = Device(listOf(
            hinge,
            feature(SidecarDisplayFeature.TYPE_FOLD, 0, 500, 1000, 520), // fold with area
            feature(SidecarDisplayFeature.TYPE_FOLD, 10, 10, 10, 900),   // not at an edge
            feature(SidecarDisplayFeature.TYPE_HINGE, 0, 0, 0, 0),       // empty
            feature(3, 0, 500, 1000, 500),                               // other type
        ))
        // A static slot, so the fake stays installed for later tests in the same class loader.
        SidecarProvider.sidecar = device
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        val activity = controller.get()
        val compat = SidecarCompat(activity)
        val reports = mutableListOf<List<SidecarDisplayFeature>>()
        compat.listener = SidecarCompat.LayoutListener { a, layout -> assertEquals(activity, a); reports += layout }
        compat.register(activity)
        assertEquals(0, reports.size) // no window token yet: waits for the attach
        controller.start().resume().visible()
        // Only the hinge with area survives the filter, and it is reported once, after the attach.
        assertEquals(listOf(listOf(hinge)), reports)
        assertEquals(listOf(activity.window.attributes.token), device.added)

        // A zero-height fold from the left edge to the right one is kept, unlike the two folds
        // rejected above.
        val fold = feature(SidecarDisplayFeature.TYPE_FOLD, 0, 500, 1000, 500)
        device.features = listOf(fold)
        // as for an activity that handles its configuration changes (Flutter's does)
        activity.onConfigurationChanged(Configuration(activity.resources.configuration))
        assertEquals(listOf(fold), reports.last())
    }

    @Test
    fun sidecarVersionComesFromTheProvider() {
        SidecarProvider.version = "1.2.3-beta"
        // "1.2.3-beta" splits into major, minor, patch and a description.
        assertEquals(androidx.window.core.Version(1, 2, 3, "beta"), SidecarUtil.getSidecarVersion())
        SidecarProvider.version = ""
        assertNull(SidecarUtil.getSidecarVersion())
    }
}
