// Stand-in for androidx.media3's Util (media3 is not served): the bodies of its future helpers,
// a (postOrRunWithCompletion), b and c (the two listeners of transformFutureAsync).
package androidx.media3.common.util;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import java.util.concurrent.ExecutionException;

public final class Util {
    private Util() {}

    public static void a(SettableFuture<Object> output, Runnable runnable, Object value) {
        try {
            if (output.isCancelled()) return;
            runnable.run();
            output.set(value);
        } catch (Throwable e) {
            output.setException(e);
        }
    }

    public static void b(SettableFuture<Object> output, ListenableFuture<?> input) {
        if (output.isCancelled()) input.cancel(false);
    }

    public static void c(ListenableFuture<?> input, SettableFuture<Object> output, AsyncFunction<Object, Object> transform) {
        try {
            output.setFuture(transform.apply(input.get()));
        } catch (ExecutionException e) {
            output.setException(e.getCause());
        } catch (Throwable e) {
            if (input.isCancelled()) output.cancel(false);
            else output.setException(e);
        }
    }
}
