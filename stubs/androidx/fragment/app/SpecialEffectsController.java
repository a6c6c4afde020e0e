// Stand-in for androidx fragment's SpecialEffectsController (not served as a jar), only its Operation:
// completeEffect(effect) completes one of its pending effects, and the operation completes with the last.
package androidx.fragment.app;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class SpecialEffectsController {
    public static class Operation {
        public final Fragment fragment;
        public final Set<Object> effects = new CopyOnWriteArraySet<>();
        public boolean completed;

        public Operation(Fragment fragment) {
            this.fragment = fragment;
        }

        public void completeEffect(DefaultSpecialEffectsController.AnimationEffect effect) {
            effects.remove(effect);
            if (effects.isEmpty()) completed = true;
        }
    }
}
