/*
 * Static wrappers around Android framework calls. They set the sample MIME type, container MIME
 * type and codec name on a TrackChangeEvent.Builder, create a Font.Builder, and shape a single
 * space to get its glyph font.
 */
package app.plugins;

import android.graphics.Paint;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.media.metrics.TrackChangeEvent;

public abstract class MetricsHelper {
    public static void applySampleMimeType(TrackChangeEvent.Builder builder, String mimeType) {
        builder.setSampleMimeType(mimeType);
    }

    public static void applyCodecName(TrackChangeEvent.Builder builder, String name) {
        builder.setCodecName(name);
    }

    public static Font.Builder createFontBuilder(Font font) {
        return new Font.Builder(font);
    }

    public static Font getGlyphFont(PositionedGlyphs glyphs) {
        return glyphs.getFont(0);
    }

    public static PositionedGlyphs shapeSpaceGlyphs(Paint paint) {
        // Shapes the one-character string " " over its whole range (start 0, count 1, context 0 to
        // 1), left to right at offset 0,0. getGlyphFont's index 0 then refers to that space's
        // glyph.
        return TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0.0f, 0.0f, false, paint);
    }

    public static void applyContainerMimeType(TrackChangeEvent.Builder builder, String mimeType) {
        builder.setContainerMimeType(mimeType);
    }
}
