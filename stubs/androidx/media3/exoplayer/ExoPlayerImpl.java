// Stand-in for androidx.media3's player (media3 is not served). Once prepared with playWhenReady, a
// playback thread reads the media item (http(s) or a file), decodes RIFF/WAVE 16-bit PCM and hands
// it to the renderers chunk by chunk at real-time pace. Failures reach Player.Listener.onPlayerError
// on the main looper. No audio is written out.
package androidx.media3.exoplayer;

import android.os.Handler;
import android.os.Looper;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class ExoPlayerImpl implements ExoPlayer {
    private static final int ENCODING_PCM_16BIT = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    private final Renderer[] renderers;
    private float volume = 1f;
    private boolean playWhenReady;
    private boolean prepared;
    private MediaItem mediaItem;
    private Thread playback;
    private volatile InputStream input;
    private volatile boolean released;

    ExoPlayerImpl(RenderersFactory renderersFactory) {
        renderers = renderersFactory.createRenderers(mainHandler, new AudioRendererEventListener() {});
    }

    @Override public float getVolume() { return volume; }

    /**
     * Volume is only stored here, while media3 applies it to the audio output.
     */
    @Override public void setVolume(float volume) { this.volume = volume; }

    @Override public boolean getPlayWhenReady() { return playWhenReady; }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        maybeStart();
    }

    @Override public void setMediaItem(MediaItem mediaItem) { this.mediaItem = mediaItem; }

    @Override
    public void prepare() {
        prepared = true;
        maybeStart();
    }

    @Override public void addListener(Player.Listener listener) { listeners.add(listener); }

    @Override
    public void release() {
        released = true;
        listeners.clear();
        if (playback != null) playback.interrupt();
        closeInput();
    }

    private void maybeStart() {
        // Once the playback thread exists, setPlayWhenReady(false) does not pause it and a later
        // media item is never played, unlike media3.
        if (!prepared || !playWhenReady || playback != null || released || mediaItem == null) return;
        String uri = mediaItem.uri;
        playback = new Thread(() -> play(uri), "ExoPlayer:Playback");
        playback.setDaemon(true);
        playback.start();
    }

    private void play(String uri) {
        try {
            input = open(uri);
            DataInputStream in = new DataInputStream(input);
            int[] format = readWavHeader(in);
            int sampleRate = format[0], channels = format[1];
            for (Renderer renderer : renderers) renderer.onFormat(sampleRate, channels, ENCODING_PCM_16BIT);
            int bytesPerSecond = sampleRate * channels * 2;
            byte[] chunk = new byte[bytesPerSecond / 10 / (channels * 2) * (channels * 2)];
            long start = System.nanoTime();
            long sent = 0;
            while (!released) {
                int n = 0;
                for (int r; n < chunk.length && (r = in.read(chunk, n, chunk.length - n)) > 0; ) n += r;
                n -= n % (channels * 2);
                // At end of stream the thread just stops, while media3 would move the player to
                // STATE_ENDED and tell its listeners.
                if (n == 0) break;
                ByteBuffer pcm = ByteBuffer.wrap(chunk, 0, n).slice().order(ByteOrder.LITTLE_ENDIAN);
                for (Renderer renderer : renderers) renderer.render(pcm.duplicate());
                sent += n;
                long dueMs = (start + sent * 1_000_000_000L / bytesPerSecond - System.nanoTime()) / 1_000_000L;
                if (dueMs > 0) Thread.sleep(dueMs);
            }
        } catch (InterruptedException e) {
            // released
        } catch (Exception e) {
            if (!released) {
                PlaybackException error = new PlaybackException("Source error: " + e, e);
                mainHandler.post(() -> {
                    for (Player.Listener listener : listeners) listener.onPlayerError(error);
                });
            }
        } finally {
            closeInput();
        }
    }

    private static InputStream open(String uri) throws Exception {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            int code = connection.getResponseCode();
            if (code >= 400) throw new IOException("Response code: " + code);
            return connection.getInputStream();
        }
        // Any uri that is not http(s) or file: is opened as a plain path, so content: or asset:
        // uris fail here, though media3 reads them.
        return new FileInputStream(uri.startsWith("file:") ? new URI(uri).getPath() : uri);
    }

    /** Reads up to the data chunk; returns {sampleRate, channels}. */
    private static int[] readWavHeader(DataInputStream in) throws IOException {
        if (readLe32(in) != 0x46464952 /* RIFF */) throw new IOException("Unsupported format: not RIFF");
        readLe32(in);
        if (readLe32(in) != 0x45564157 /* WAVE */) throw new IOException("Unsupported format: not WAVE");
        int sampleRate = 0, channels = 0;
        while (true) {
            int tag = readLe32(in);
            long size = readLe32(in) & 0xFFFFFFFFL;
            if (tag == 0x61746164 /* data */) break;
            byte[] body = new byte[(int) size + (int) (size & 1)];
            in.readFully(body);
            if (tag == 0x20746d66 /* fmt  */) {
                ByteBuffer fmt = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                int audioFormat = fmt.getShort(0), bits = fmt.getShort(14);
                channels = fmt.getShort(2);
                sampleRate = fmt.getInt(4);
                // Only 16-bit integer PCM passes here, while media3's WAV extractor also reads
                // other bit depths and float samples.
                if (audioFormat != 1 || bits != 16) {
                    throw new IOException("Unsupported format: WAVE format " + audioFormat + ", " + bits + " bits");
                }
            }
        }
        if (sampleRate <= 0 || channels <= 0) throw new IOException("Unsupported format: no fmt chunk");
        return new int[] {sampleRate, channels};
    }

    private static int readLe32(DataInputStream in) throws IOException {
        return Integer.reverseBytes(in.readInt());
    }

    private void closeInput() {
        InputStream stream = input;
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
