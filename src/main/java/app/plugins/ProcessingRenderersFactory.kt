/*
 * Builds ExoPlayer's audio renderers so that decoded PCM passes through the given
 * TeeAudioProcessor array on its way to the output sink, which lets a copy of the audio be taken
 * during playback.
 */
package app.plugins

import android.content.Context
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer
import androidx.media3.exoplayer.audio.TeeAudioProcessor
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector

// ── ExoPlayer / Shazam audio extraction ──────────────────────────────────────

class ProcessingRenderersFactory(
    val processors: Array<TeeAudioProcessor>,
    context: Context
) : DefaultRenderersFactory(context) {
    /**
     * Ignores the audioSink and extensionRendererMode it is handed and adds exactly one
     * MediaCodecAudioRenderer, so no extension audio decoders are registered.
     */
    override fun buildAudioRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        audioSink: AudioSink,
        eventHandler: android.os.Handler,
        eventListener: AudioRendererEventListener,
        out: ArrayList<Renderer>
    ) {
        // Each decoded buffer runs through these processors before it reaches the device output.
        val sink = DefaultAudioSink.Builder(context)
            .setAudioProcessors(processors)
            .build()
        out.add(
            MediaCodecAudioRenderer(
                context,
                mediaCodecSelector,
                enableDecoderFallback,
                eventHandler,
                eventListener,
                sink
            )
        )
    }
}
