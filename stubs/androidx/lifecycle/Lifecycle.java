// Stand-in for androidx lifecycle's Lifecycle (not served as a jar), with its State in their order.
package androidx.lifecycle;

public abstract class Lifecycle {
    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
    }
}
