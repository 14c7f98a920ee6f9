// Stand-in for BasePopup 2.2.x (not served): a scale animation config; from names the pivot
// the view grows from (and shrinks back to).
package razerdp.util.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ScaleConfig {
    private float pivotX = 0.5f, pivotY = 0.5f;

    public ScaleConfig from(Direction... directions) {
        pivotX = 0.5f;
        pivotY = 0.5f;
        for (Direction direction : directions) {
            switch (direction) {
                case TOP: pivotY = 0f; break;
                case BOTTOM: pivotY = 1f; break;
                case LEFT: pivotX = 0f; break;
                case RIGHT: pivotX = 1f; break;
                default: break;
            }
        }
        return this;
    }

    Animation build(boolean toShow) {
        float from = toShow ? 0f : 1f, to = toShow ? 1f : 0f;
        return new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
    }
}
