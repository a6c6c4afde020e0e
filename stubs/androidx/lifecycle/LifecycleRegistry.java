// Stand-in for androidx lifecycle's LifecycleRegistry (not served as a jar): its current state.
package androidx.lifecycle;

public class LifecycleRegistry extends Lifecycle {
    public State currentState = State.INITIALIZED;
}
