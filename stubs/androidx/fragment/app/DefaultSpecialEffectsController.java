// Stand-in for androidx fragment's DefaultSpecialEffectsController (not served as a jar), only the
// effect classes the dispatch code names: AnimationInfo, AnimationEffect and TransitionEffect.
package androidx.fragment.app;

public abstract class DefaultSpecialEffectsController extends SpecialEffectsController {
    public static class AnimationInfo {
        public final SpecialEffectsController.Operation operation;

        public AnimationInfo(SpecialEffectsController.Operation operation) {
            this.operation = operation;
        }
    }

    public static class AnimationEffect {
        public final AnimationInfo animationInfo;

        public AnimationEffect(AnimationInfo animationInfo) {
            this.animationInfo = animationInfo;
        }
    }

    public static class TransitionEffect {
        public final boolean isPop;

        public TransitionEffect(boolean isPop) {
            this.isPop = isPop;
        }
    }
}
