// Stand-in for androidx.media3's MediaSourceEventListener (media3 is not served).
package androidx.media3.exoplayer.source;

public interface MediaSourceEventListener {
    default void onDownstreamFormatChanged(int windowIndex, Object mediaPeriodId, MediaLoadData mediaLoadData) {}

    /** Tells listeners the events of one media period. */
    final class EventDispatcher {
        public final int windowIndex;
        public final Object mediaPeriodId;

        public EventDispatcher(int windowIndex, Object mediaPeriodId) {
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
        }

        /** The downstream-format-changed event for one listener. */
        public static void e(EventDispatcher dispatcher, MediaSourceEventListener listener, MediaLoadData data) {
            listener.onDownstreamFormatChanged(dispatcher.windowIndex, dispatcher.mediaPeriodId, data);
        }
    }
}
