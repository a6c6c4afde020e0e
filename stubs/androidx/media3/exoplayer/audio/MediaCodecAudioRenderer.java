// Stand-in for androidx.media3's MediaCodecAudioRenderer (media3 is not served): the stand-in player
// decodes the stream itself and this renderer hands the PCM to its audio sink.
package androidx.media3.exoplayer.audio;

import android.content.Context;
import android.os.Handler;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import java.nio.ByteBuffer;

public class MediaCodecAudioRenderer implements Renderer {
    private final AudioSink audioSink;

    public MediaCodecAudioRenderer(Context context, MediaCodecSelector mediaCodecSelector,
            boolean enableDecoderFallback, Handler eventHandler,
            AudioRendererEventListener eventListener, AudioSink audioSink) {
        this.audioSink = audioSink;
    }

    @Override
    public void onFormat(int sampleRateHz, int channelCount, int encoding) {
        audioSink.configure(sampleRateHz, channelCount, encoding);
    }

    @Override
    public void render(ByteBuffer pcm) {
        audioSink.handleBuffer(pcm);
    }
}
