// Stand-in for androidx fragment's Fragment (not served as a jar). No shared-element transitions run
// here, so no enter-transition callback is ever set.
package androidx.fragment.app;

public class Fragment {
    public Object getEnterTransitionCallback() {
        return null;
    }
}
