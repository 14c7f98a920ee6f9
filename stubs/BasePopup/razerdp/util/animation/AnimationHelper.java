// Stand-in for BasePopup 2.2.x (not served): builds a show or dismiss Animation from the
// translation / scale configs given.
package razerdp.util.animation;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public class AnimationHelper {
    public static AnimationBuilder asAnimation() {
        return new AnimationBuilder();
    }

    public static class AnimationBuilder {
        private TranslationConfig translation;
        private ScaleConfig scale;

        public AnimationBuilder withTranslation(TranslationConfig config) {
            translation = config;
            return this;
        }

        public AnimationBuilder withScale(ScaleConfig config) {
            scale = config;
            return this;
        }

        public Animation toShow() {
            return build(true);
        }

        public Animation toDismiss() {
            return build(false);
        }

        private Animation build(boolean toShow) {
            AnimationSet set = new AnimationSet(true);
            if (translation != null) {
                set.addAnimation(translation.build(toShow));
            }
            if (scale != null) {
                set.addAnimation(scale.build(toShow));
            }
            set.setDuration(300);
            set.setFillAfter(!toShow);
            return set;
        }
    }
}
