// Stand-in for androidx.media3's Player (media3 is not served): the members the app calls.
package androidx.media3.common;

public interface Player {
    interface Listener {
        default void onPlayerError(PlaybackException error) {}
    }

    float getVolume();

    void setVolume(float volume);

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    void setMediaItem(MediaItem mediaItem);

    void prepare();

    void addListener(Player.Listener listener);

    void release();
}
