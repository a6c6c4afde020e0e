// Stand-in for androidx.media3's AudioProcessor (media3 is not served): configure with the input
// format, flush, then queue PCM buffers.
package androidx.media3.common.audio;

import java.nio.ByteBuffer;

public interface AudioProcessor {
    final class AudioFormat {
        public final int sampleRate;
        public final int channelCount;
        public final int encoding;

        public AudioFormat(int sampleRate, int channelCount, int encoding) {
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
            this.encoding = encoding;
        }
    }

    AudioFormat configure(AudioFormat inputAudioFormat);

    void flush();

    void queueInput(ByteBuffer inputBuffer);
}
