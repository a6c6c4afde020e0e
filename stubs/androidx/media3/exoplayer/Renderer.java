// Stand-in for androidx.media3's Renderer (media3 is not served): it receives the PCM that the
// stand-in player has decoded, after each format it is told of.
package androidx.media3.exoplayer;

import java.nio.ByteBuffer;

public interface Renderer {
    void onFormat(int sampleRateHz, int channelCount, int encoding);

    void render(ByteBuffer pcm);
}
