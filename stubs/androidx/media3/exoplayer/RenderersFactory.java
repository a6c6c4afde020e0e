// Stand-in for androidx.media3's RenderersFactory (media3 is not served).
package androidx.media3.exoplayer;

import android.os.Handler;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;

public interface RenderersFactory {
    Renderer[] createRenderers(Handler eventHandler, AudioRendererEventListener audioRendererEventListener);
}
