package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** The resume frame of a suspend function. */
public abstract class ContinuationFrame extends ContinuationImpl {
    protected ContinuationFrame(Continuation continuation) {
        super(continuation);
    }
}
