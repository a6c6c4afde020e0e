/*
 * Checks that the display_corners radii call takes its top and bottom radii from the root view's
 * window insets, converted from pixels by the display density.
 */
package app.plugins

import android.view.InsetsController
import android.view.RoundedCorner
import android.view.RoundedCorners
import android.view.WindowInsets
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class DisplayCornersPluginTest {
    @Test
    fun radiiComeFromTheRootInsets() {
        val dart = DartCalls()
        // The window's insets state gets rounded corners: 84 px at the top, 42 px at the bottom.
        val root = dart.activity.window.decorView.viewRootImpl
        // The rounded corners are set on the insets state held by the root's private insets
        // controller.
        val controller = ReflectionHelpers.getField<InsetsController>(root, "mInsetsController")
        val state = controller.state
        val frame = state.displayFrame
        state.setRoundedCornerFrame(frame)
        state.roundedCorners = RoundedCorners(
            RoundedCorner(RoundedCorner.POSITION_TOP_LEFT, 84, 84, 84),
            RoundedCorner(RoundedCorner.POSITION_TOP_RIGHT, 84, frame.right - 84, 84),
            RoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT, 42, frame.right - 42, frame.bottom - 42),
            RoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT, 42, 42, frame.bottom - 42),
        )
        // Asking the root for its insets with the force flag set rebuilds them from the changed
        // state.
        ReflectionHelpers.callInstanceMethod<WindowInsets>(root, "getWindowInsets", ClassParameter.from(Boolean::class.java, true))

        val density = dart.activity.resources.displayMetrics.density.toDouble()
        // Radii are given in density-independent units: at a density of 2, the 84 px top becomes
        // 42.0 and the 42 px bottom becomes 21.0.
        assertEquals(mapOf("top" to 84 / density, "bottom" to 42 / density), dart.call("display_corners", "radii").value)
    }
}
