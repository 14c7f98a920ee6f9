// Stand-in for BasePopup 2.2.x (not served): a slide animation config; from/to name the side
// the view slides in from or out to, as fractions of its own size.
package razerdp.util.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class TranslationConfig {
    private float fromX, fromY, toX, toY;

    public TranslationConfig from(Direction... directions) {
        float[] xy = offsets(directions);
        fromX = xy[0];
        fromY = xy[1];
        return this;
    }

    public TranslationConfig to(Direction... directions) {
        float[] xy = offsets(directions);
        toX = xy[0];
        toY = xy[1];
        return this;
    }

    private static float[] offsets(Direction... directions) {
        float[] xy = new float[2];
        for (Direction direction : directions) {
            switch (direction) {
                case TOP: xy[1] = -1f; break;
                case BOTTOM: xy[1] = 1f; break;
                case LEFT: xy[0] = -1f; break;
                case RIGHT: xy[0] = 1f; break;
                default: xy[0] = 0f; xy[1] = 0f;
            }
        }
        return xy;
    }

    Animation build(boolean toShow) {
        // A show animation runs from the 'from' side to the place, a dismiss one to the 'to' side.
        float fx = toShow ? fromX : 0, fy = toShow ? fromY : 0;
        float tx = toShow ? 0 : toX, ty = toShow ? 0 : toY;
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fx, Animation.RELATIVE_TO_SELF, tx,
                Animation.RELATIVE_TO_SELF, fy, Animation.RELATIVE_TO_SELF, ty);
    }
}
