// Stand-in for androidx fragment's AnimationInfo (not served as a jar): a_3 is its operation.
package androidx.fragment.app;

public class AnimationInfo {
    public final F0 a_3;

    public AnimationInfo(F0 operation) {
        this.a_3 = operation;
    }
}
