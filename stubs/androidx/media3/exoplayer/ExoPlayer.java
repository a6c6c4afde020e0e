// Stand-in for androidx.media3's ExoPlayer (media3 is not served): see ExoPlayerImpl for what it plays.
package androidx.media3.exoplayer;

import android.content.Context;
import androidx.media3.common.Player;

public interface ExoPlayer extends Player {
    final class Builder {
        private final RenderersFactory renderersFactory;

        public Builder(Context context, RenderersFactory renderersFactory) {
            this.renderersFactory = renderersFactory;
        }

        public ExoPlayer build() {
            return new ExoPlayerImpl(renderersFactory);
        }
    }
}
