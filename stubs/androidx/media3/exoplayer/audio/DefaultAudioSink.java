// Stand-in for androidx.media3's DefaultAudioSink (media3 is not served): runs its audio processors
// over the PCM it is given and writes no audio out (the app plays at volume 0).
package androidx.media3.exoplayer.audio;

import android.content.Context;
import androidx.media3.common.audio.AudioProcessor;
import java.nio.ByteBuffer;

public final class DefaultAudioSink implements AudioSink {
    public static final class Builder {
        private AudioProcessor[] audioProcessors = new AudioProcessor[0];

        public Builder(Context context) {}

        public Builder setAudioProcessors(AudioProcessor[] audioProcessors) {
            this.audioProcessors = audioProcessors;
            return this;
        }

        public DefaultAudioSink build() {
            return new DefaultAudioSink(audioProcessors);
        }
    }

    private final AudioProcessor[] audioProcessors;

    private DefaultAudioSink(AudioProcessor[] audioProcessors) {
        this.audioProcessors = audioProcessors;
    }

    @Override
    public void configure(int sampleRateHz, int channelCount, int encoding) {
        AudioProcessor.AudioFormat format = new AudioProcessor.AudioFormat(sampleRateHz, channelCount, encoding);
        for (AudioProcessor processor : audioProcessors) format = processor.configure(format);
        for (AudioProcessor processor : audioProcessors) processor.flush();
    }

    @Override
    public void handleBuffer(ByteBuffer buffer) {
        // Every processor gets the sink's own input, not the previous processor's output as in
        // media3's chain, so only pass-through processors behave alike.
        for (AudioProcessor processor : audioProcessors) processor.queueInput(buffer.duplicate());
    }
}
