package results;

import kotlin.ResultKt;

public final class ResultHolder {
    private ResultHolder() {
    }

    /** Throws the failure a resumed coroutine was handed, if any. */
    public static void rethrowFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
