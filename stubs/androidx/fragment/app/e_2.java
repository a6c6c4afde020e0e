// Stand-in for androidx fragment's AnimationEffect (not served as a jar): c is its animation info.
package androidx.fragment.app;

public class e_2 {
    public final AnimationInfo c;

    public e_2(AnimationInfo info) {
        this.c = info;
    }
}
