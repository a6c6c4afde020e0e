// Stand-in for androidx lifecycle's Lifecycle.State (not served as a jar), in its order.
package androidx.lifecycle;

public enum o_2 {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
}
