// Stand-in for androidx.media3's MediaCodecSelector (media3 is not served).
package androidx.media3.exoplayer.mediacodec;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {};
}
