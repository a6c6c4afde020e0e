/*
 * FlowSource that forwards to another FlowSource.
 */
package flow;

import source.FlowSource;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;

public final class DelegatingFlowCollector implements FlowSource{

    public final FlowSource delegate;

    public DelegatingFlowCollector(FlowSource source) {
        this.delegate = source;
    }

    @Override
    public final Object collect(Function2 collector, Continuation continuation) {
        // The caller's collector is wrapped in a CollectLambda rather than passed through, while
        // flow() below forwards unchanged.
        CollectLambda finalCollector = new CollectLambda(collector, null);
        return delegate.collect(finalCollector, continuation);
    }

    @Override
    public final Flow flow() {
        return this.delegate.flow();
    }
}
