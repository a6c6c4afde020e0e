// Stand-in for sentry-android-replay's PixelCopyStrategy (an AAR, not served as a jar): a() updates the
// debug overlay that shows the masked areas (Rects) over the root view.
package io.sentry.android.replay.screenshot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class PixelCopyStrategy {
    private MaskOverlay overlay;

    public static void a(PixelCopyStrategy strategy, View root, List<?> masks) {
        if (strategy.overlay == null) {
            strategy.overlay = new MaskOverlay();
            strategy.overlay.setBounds(0, 0, root.getWidth(), root.getHeight());
            root.getOverlay().add(strategy.overlay);
        }
        strategy.overlay.masks = new ArrayList<>(masks);
        root.postInvalidate();
    }

    static final class MaskOverlay extends Drawable {
        private final Paint paint = new Paint();
        List<Object> masks = new ArrayList<>();

        MaskOverlay() {
            paint.setColor(Color.argb(80, 255, 0, 0));
        }

        @Override
        public void draw(Canvas canvas) {
            for (Object mask : masks) if (mask instanceof Rect) canvas.drawRect((Rect) mask, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            paint.setColorFilter(filter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
