// Stand-in for androidx.media3's Format (media3 is not served).
package androidx.media3.common;

public class Format {
    public final String sampleMimeType;

    public Format(String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }
}
