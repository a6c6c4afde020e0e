// Stand-in for androidx fragment's SpecialEffectsController.Operation (not served as a jar): c is its
// fragment; c(effect) completes one of its pending effects, and the operation completes with the last.
package androidx.fragment.app;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class F0 {
    public final Fragment c;
    public final Set<Object> effects = new CopyOnWriteArraySet<>();
    public boolean completed;

    public F0(Fragment fragment) {
        this.c = fragment;
    }

    public void c(e_2 effect) {
        effects.remove(effect);
        if (effects.isEmpty()) completed = true;
    }
}
