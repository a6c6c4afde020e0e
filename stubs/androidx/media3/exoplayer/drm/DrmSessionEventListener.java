// Stand-in for androidx.media3's DrmSessionEventListener (media3 is not served).
package androidx.media3.exoplayer.drm;

public interface DrmSessionEventListener {
    default void onDrmSessionManagerError(int windowIndex, Object mediaPeriodId, Exception error) {}

    /** Tells listeners the DRM events of one media period. */
    final class EventDispatcher {
        public final int windowIndex;
        public final Object mediaPeriodId;

        public EventDispatcher(int windowIndex, Object mediaPeriodId) {
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
        }

        /** The session-manager-error event for one listener. */
        public static void e(EventDispatcher dispatcher, DrmSessionEventListener listener, Exception error) {
            listener.onDrmSessionManagerError(dispatcher.windowIndex, dispatcher.mediaPeriodId, error);
        }
    }
}
