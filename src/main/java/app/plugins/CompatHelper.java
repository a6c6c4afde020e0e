/*
 * Static one-line wrappers that forward their arguments unchanged to Android framework APIs and
 * return what the framework returns. They cover raw pointer coordinates from a MotionEvent,
 * Typeface, FontFamily and WindowInsets builders, custom font fallbacks, and a MediaSession built
 * with a session-info Bundle. ignore and skip do nothing. Most of these framework calls exist only
 * on recent API levels, so callers must check the SDK version before using them.
 */
package app.plugins;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowInsets;

public abstract class CompatHelper {
    public static void ignore() {
    }

    public static float getRawYPosition(int pointerIndex, MotionEvent ev) {
        return ev.getRawY(pointerIndex);
    }

    public static Typeface.CustomFallbackBuilder createCustomFallbackBuilder(FontFamily fontFamily) {
        return new Typeface.CustomFallbackBuilder(fontFamily);
    }

    public static FontFamily.Builder createFontFamilyBuilder(Font font) {
        return new FontFamily.Builder(font);
    }

    public static MediaSession createMediaSession(Context context, String tag, Bundle sessionInfo) {
        return new MediaSession(context, tag, sessionInfo);
    }

    public static WindowInsets.Builder createWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static void skip() {
    }

    public static void addCustomFallback(Typeface.CustomFallbackBuilder builder, FontFamily family) {
        builder.addCustomFallback(family);
    }

    public static void setSystemFallback(Typeface.CustomFallbackBuilder builder, String systemFallbackName) {
        builder.setSystemFallback(systemFallbackName);
    }

    public static float getRawXPosition(int pointerIndex, MotionEvent ev) {
        return ev.getRawX(pointerIndex);
    }
}
