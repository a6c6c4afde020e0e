// Stand-in for androidx.media3's SimpleBasePlayer (media3 is not served): p() ends a pending operation;
// when none is left and the player is not released, its state listeners are told.
package androidx.media3.common;

import com.google.common.util.concurrent.ListenableFuture;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleBasePlayer {
    public final Set<ListenableFuture<?>> pendingOperations = ConcurrentHashMap.newKeySet();
    public final List<Runnable> stateListeners = new CopyOnWriteArrayList<>();
    public volatile boolean released;

    public static void p(SimpleBasePlayer player, ListenableFuture<?> operation) {
        player.pendingOperations.remove(operation);
        if (player.pendingOperations.isEmpty() && !player.released) {
            for (Runnable listener : player.stateListeners) listener.run();
        }
    }
}
