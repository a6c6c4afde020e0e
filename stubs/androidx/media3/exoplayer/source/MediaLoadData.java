// Stand-in for androidx.media3's MediaLoadData (media3 is not served).
package androidx.media3.exoplayer.source;

import androidx.media3.common.Format;

public class MediaLoadData {
    public final Format trackFormat;

    public MediaLoadData(Format trackFormat) {
        this.trackFormat = trackFormat;
    }
}
