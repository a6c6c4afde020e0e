// Stand-in for androidx fragment's TransitionEffect (not served as a jar): o is isPop.
package androidx.fragment.app;

public class n_2 {
    public final boolean o;

    public n_2(boolean isPop) {
        this.o = isPop;
    }
}
