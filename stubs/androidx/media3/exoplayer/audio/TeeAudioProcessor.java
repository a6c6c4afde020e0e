// Stand-in for androidx.media3's TeeAudioProcessor (media3 is not served): hands every input buffer,
// read-only, to its sink and passes the audio on unchanged.
package androidx.media3.exoplayer.audio;

import androidx.media3.common.audio.AudioProcessor;
import java.nio.ByteBuffer;

public final class TeeAudioProcessor implements AudioProcessor {
    public interface AudioBufferSink {
        void flush(int sampleRateHz, int channelCount, int encoding);

        void handleBuffer(ByteBuffer buffer);
    }

    private final AudioBufferSink audioBufferSink;
    private AudioFormat format;

    public TeeAudioProcessor(AudioBufferSink audioBufferSink) {
        this.audioBufferSink = audioBufferSink;
    }

    @Override
    public AudioFormat configure(AudioFormat inputAudioFormat) {
        format = inputAudioFormat;
        return inputAudioFormat;
    }

    @Override
    public void flush() {
        if (format != null) audioBufferSink.flush(format.sampleRate, format.channelCount, format.encoding);
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        audioBufferSink.handleBuffer(inputBuffer.asReadOnlyBuffer());
    }
}
