// Stand-in for androidx.media3's DecoderReuseEvaluation (media3 is not served).
package androidx.media3.exoplayer;

public class DecoderReuseEvaluation {
    public final String decoderName;

    public DecoderReuseEvaluation(String decoderName) {
        this.decoderName = decoderName;
    }
}
