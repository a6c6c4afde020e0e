package flow;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/** The collecting lambda { v -> collector(v) }: forwards each value to the caller's collector. */
public final class CollectLambda implements Function2<Object, Continuation<?>, Object> {

    private final Function2 collector;

    public CollectLambda(Function2 collector, Continuation<?> completion) {
        this.collector = collector;
    }

    @Override
    public Object invoke(Object value, Continuation<?> continuation) {
        return collector.invoke(value, continuation);
    }
}
