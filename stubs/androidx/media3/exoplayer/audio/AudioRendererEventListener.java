// Stand-in for androidx.media3's AudioRendererEventListener (media3 is not served).
package androidx.media3.exoplayer.audio;

public interface AudioRendererEventListener {
}
