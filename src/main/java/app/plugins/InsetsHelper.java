package app.plugins;

import android.os.VibrationEffect;
import android.view.WindowInsetsController;

public abstract class InsetsHelper {
    public static void setLightStatusBars(WindowInsetsController controller, int appearance) {
        // Only the APPEARANCE_LIGHT_STATUS_BARS bit changes: appearance with it sets it, 0 clears it.
        controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void setLightNavigationBars(WindowInsetsController controller, int appearance) {
        // Same as above with APPEARANCE_LIGHT_NAVIGATION_BARS.
        controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void clearBarsAppearance(WindowInsetsController controller, int mask) {
        // The value is 0, so every appearance bit in mask is cleared.
        controller.setSystemBarsAppearance(0, mask);
    }

    public static void addPrimitive(VibrationEffect.Composition composition, int primitive, float scale, int delay) {
        composition.addPrimitive(primitive, scale, delay);
    }
}
