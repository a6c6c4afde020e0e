/*
 * Copies each audio buffer passed through a TeeAudioProcessor into a new byte array, then hands it
 * to the callback with the format last reported by flush. Until flush runs, the rate, channel
 * count and encoding passed are 0.
 */
package app.plugins

import android.util.Log
import androidx.media3.exoplayer.audio.TeeAudioProcessor
import java.nio.ByteBuffer

class ShazamAudioSink(private val callback: AudioChunkListener) : TeeAudioProcessor.AudioBufferSink {
    private var sampleRate = 0
    private var channelCount = 0
    private var encoding = 0

    override fun flush(sampleRate: Int, channelCount: Int, encoding: Int) {
        this.sampleRate = sampleRate
        this.channelCount = channelCount
        this.encoding = encoding
        Log.d("ShazamAudioSink", "Audio format: $sampleRate Hz, channels: $channelCount, encoding: $encoding")
    }

    override fun handleBuffer(buffer: ByteBuffer) {
        if (!buffer.hasRemaining()) return
        val data = ByteArray(buffer.remaining())
        buffer.get(data)
        callback.invoke(data, sampleRate, channelCount, encoding)
    }
}
