// Stand-in for androidx.media3's AudioSink (media3 is not served): takes decoded 16-bit PCM.
package androidx.media3.exoplayer.audio;

import java.nio.ByteBuffer;

public interface AudioSink {
    void configure(int sampleRateHz, int channelCount, int encoding);

    void handleBuffer(ByteBuffer buffer);
}
