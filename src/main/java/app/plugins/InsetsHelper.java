package app.plugins;

import android.os.VibrationEffect;
import android.view.WindowInsetsController;

public abstract class InsetsHelper {
    public static void setLightStatusBars(WindowInsetsController controller, int appearance) {
        // Only the bits in mask 8 change. Appearance 8 sets them and 0 clears them.
        controller.setSystemBarsAppearance(appearance, 8);
    }

    public static void setLightNavigationBars(WindowInsetsController controller, int appearance) {
        // Same as above with mask 16.
        controller.setSystemBarsAppearance(appearance, 16);
    }

    public static void applyBarsAppearance(WindowInsetsController controller, int appearance) {
        // The argument is the mask and the value is 0, so every masked appearance bit is cleared.
        controller.setSystemBarsAppearance(0, appearance);
    }

    public static void addPrimitive(VibrationEffect.Composition composition, int primitive, float scale, int delay) {
        composition.addPrimitive(primitive, scale, delay);
    }
}
