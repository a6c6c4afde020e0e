// Stand-in for androidx.media3's AudioRendererEventListener (media3 is not served).
package androidx.media3.exoplayer.audio;

import android.os.Handler;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderReuseEvaluation;

public interface AudioRendererEventListener {
    default void onAudioInputFormatChanged(Format format, DecoderReuseEvaluation evaluation) {}

    default void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {}

    /** Tells the listener the renderer's events on the listener's handler. */
    final class EventDispatcher {
        public final Handler handler;
        public final AudioRendererEventListener listener;

        public EventDispatcher(Handler handler, AudioRendererEventListener listener) {
            this.handler = handler;
            this.listener = listener;
        }

        public void skipSilenceEnabledChanged(boolean skipSilenceEnabled) {
            if (handler != null) handler.post(() -> listener.onSkipSilenceEnabledChanged(skipSilenceEnabled));
        }

        /** The input-format-changed event, run on the handler. */
        public static void h(EventDispatcher dispatcher, Format format, DecoderReuseEvaluation evaluation) {
            dispatcher.listener.onAudioInputFormatChanged(format, evaluation);
        }
    }
}
