package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Base of the coroutine bodies: create() binds a copy to a continuation, invokeSuspend() runs it. */
public abstract class SuspendBlock extends ContinuationImpl {
    protected SuspendBlock(int arity, Continuation continuation) {
        super(continuation);
    }
}
