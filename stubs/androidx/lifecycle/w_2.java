// Stand-in for androidx lifecycle's LifecycleRegistry (not served as a jar): c is the current state.
package androidx.lifecycle;

public class w_2 extends p {
    public o_2 c = o_2.INITIALIZED;
}
