package unnamed;

import android.view.MotionEvent;
import android.view.View;

import velnetra.armyphotosuit.MyTouch.Vector2D;

/**
 * Moves the view it is set on with one finger, and scales and rotates it with two. Screen
 * coordinates are used, so the view's own transform does not disturb the gesture.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float lastX, lastY;
    private final Vector2D lastSpan = new Vector2D();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                span(event, lastSpan);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down continues the move from where it is.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getRawX(stay);
                lastY = event.getRawY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    Vector2D span = new Vector2D();
                    span(event, span);
                    float oldLength = lastSpan.length();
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
                    lastSpan.set(span);
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
        }
        return true;
    }

    private static void span(MotionEvent event, Vector2D out) {
        out.set(event.getRawX(1) - event.getRawX(0), event.getRawY(1) - event.getRawY(0));
    }
}
