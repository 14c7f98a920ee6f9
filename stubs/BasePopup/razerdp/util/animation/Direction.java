// Stand-in for BasePopup 2.2.x (not served): the side an animation starts from or ends at.
package razerdp.util.animation;

public enum Direction {
    TOP, BOTTOM, LEFT, RIGHT, CENTER
}
