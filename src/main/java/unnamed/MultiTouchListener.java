/*
 * Moves, scales and rotates the view it is attached to. One finger translates the view using
 * screen (raw) coordinates. With two fingers, the vector between pointers 0 and 1 is compared from
 * one move to the next: the ratio of lengths scales the view and the angle between them rotates
 * it. lastX and lastY hold the previous raw position for dragging, and lastSpan holds the previous
 * two-finger vector.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import velnetra.armyphotosuit.MyTouch.Vector2D;

/**
 * Moves the view it is set on with one finger, and scales and rotates it with two. The gesture is
 * followed on screen, through the view's own transform, so that transform does not disturb it.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float lastX, lastY;
    /**
     * The previous vector between pointers 0 and 1, in on-screen orientation and scale.
     */
    private final Vector2D lastSpan = new Vector2D();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates do not shift when the view translates, so the drag does not feed
                // back into itself.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only pointers 0 and 1 are tracked; any further fingers are ignored.
                span(view, event, 0, 1, lastSpan);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down continues the move from where it is.
                Vector2D stay = new Vector2D();
                // When pointer 0 lifts, the vector to pointer 1 added to pointer 0's raw position
                // gives pointer 1's raw position, because pointer 1 becomes index 0 afterwards.
                // When another finger lifts, the vector is zero. Without this the next move would
                // jump by the distance between the fingers.
                span(view, event, 0, event.getActionIndex() == 0 ? 1 : 0, stay);
                lastX = event.getRawX() + stay.x;
                lastY = event.getRawY() + stay.y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    Vector2D span = new Vector2D();
                    span(view, event, 0, 1, span);
                    float oldLength = lastSpan.length();
                    // Zero-length vectors are skipped, so fingers at the same spot never divide by
                    // zero. For example, fingers 100 px apart moving to 150 px apart multiply the
                    // scale by 1.5.
                    if (oldLength > 0 && span.length() > 0) {
                        float scale = span.length() / oldLength;
                        view.setScaleX(view.getScaleX() * scale);
                        view.setScaleY(view.getScaleY() * scale);
                        Vector2D from = new Vector2D();
                        from.set(lastSpan);
                        Vector2D to = new Vector2D();
                        to.set(span);
                        view.setRotation(view.getRotation() + Vector2D.angleBetween(from, to));
                    }
                    // The span is stored even when skipped, so the next move compares with this
                    // one. While two fingers are down the view does not translate.
                    lastSpan.set(span);
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
        }
        // Consuming every event keeps the whole gesture coming to this listener.
        return true;
    }

    /** The on-screen vector from pointer from to pointer to. */
    private static void span(View view, MotionEvent event, int from, int to, Vector2D out) {
        // getX is in the view's own untransformed coordinates. Mapping through the view's matrix
        // gives the vector as drawn on screen, with scale and rotation applied.
        float[] vector = {event.getX(to) - event.getX(from), event.getY(to) - event.getY(from)};
        view.getMatrix().mapVectors(vector);
        out.set(vector[0], vector[1]);
    }
}
