/*
 * Draws one bitmap through a matrix that holds its position, scale and rotation. The sticker is
 * centred on the first draw after the view has a width. onTouchEvent hit-tests the delete handle
 * first, then the corner handle, then the sticker body, and picks a gesture. Later moves change
 * the matrix by translation, or by scale and rotation about the centre through turn. The listener
 * is told about delete, edit and bring-to-front.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import velnetra.armyphotosuit.MyTouch.Vector2D;

/**
 * A sticker over the whole frame. While in edit it has a border, a delete handle at its top left
 * and a scale-and-rotate handle at its bottom right. It moves with one finger, scales and rotates
 * with its handle or two fingers, and comes on top when touched. Touches outside it pass on.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDelete();

        void onEdit(StickerView sticker);

        void onTop(StickerView sticker);
    }

    /**
     * DRAG moves with one finger, HANDLE scales and rotates through the corner handle about the
     * centre, and PINCH does the same with two fingers.
     */
    private static final int NONE = 0, DRAG = 1, HANDLE = 2, PINCH = 3;

    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view coordinates. Drawing, the handles and hit-testing all go through
     * it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Stays false until the first draw with a real width. Touches are refused until then.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener listener;
    private int gesture = NONE;
    private float lastX, lastY, lastSpanX, lastSpanY;
    /**
     * Set to 14 dp in pixels: at density 2 the circles are 28 px in radius and a hit counts within
     * 42 px.
     */
    private final float handleRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        handleRadius = 14 * getResources().getDisplayMetrics().density;
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed re-centres the new bitmap on the next draw, and setTranslate there
        // discards any earlier scale and rotation.
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** The corners top left, top right, bottom right, bottom left, then the centre, on screen. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // In the returned array, c[0..1] is top left, c[4..5] bottom right and c[8..9] the centre.
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        if (!placed && getWidth() > 0) {
            // For example, a 1080 px wide view and a 400 px bitmap give a left offset of 340.
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            placed = true;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            // (i + 1) % 4 closes the outline back to the top left. Because the corners are mapped,
            // the border follows rotation.
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(c[i * 2], c[i * 2 + 1], c[j * 2], c[j * 2 + 1], paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], handleRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], handleRadius, paint);
            paint.setColor(Color.WHITE);
            float d = handleRadius / 2;
            // The two diagonals draw a white cross on the red delete handle.
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, paint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, paint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        // The hit area is 1.5 times the drawn radius, so a touch slightly outside the circle still
        // counts.
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5;
    }

    /**
     * Maps the touch back into bitmap pixels through the inverse matrix, so a rotated sticker is
     * hit-tested by its true shape. The edges count as inside.
     */
    private boolean inside(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before placement lets the touch reach the views underneath.
        if (bitmap == null || !placed) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        // The corners are taken before this event's change, so the centre used as pivot is the one
        // from the previous event.
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is checked first, so where the handles overlap, delete wins.
                if (inEdit && near(x, y, c[0], c[1])) {
                    if (listener != null) {
                        listener.onDelete();
                    }
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    gesture = HANDLE;
                } else if (inside(x, y)) {
                    gesture = DRAG;
                    if (listener != null) {
                        // onEdit fires only when entering edit, while onTop fires on every touch
                        // of the body. bringToFront reorders the siblings so this sticker draws
                        // last and is hit-tested first.
                        if (!inEdit) {
                            listener.onEdit(this);
                        }
                        listener.onTop(this);
                    }
                    bringToFront();
                } else {
                    // An unconsumed touch-down sends the rest of the gesture elsewhere.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger replaces any drag or handle gesture with a pinch between
                // pointers 0 and 1.
                gesture = PINCH;
                lastSpanX = event.getX(1) - event.getX(0);
                lastSpanY = event.getY(1) - event.getY(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (gesture == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (gesture == HANDLE) {
                    // Both vectors start at the centre: the finger now and at the previous event.
                    // For example, moving from 100 px to 120 px from the centre scales by 1.2.
                    turn(x - c[8], y - c[9], lastX - c[8], lastY - c[9], c[8], c[9]);
                } else if (gesture == PINCH && event.getPointerCount() > 1) {
                    float spanX = event.getX(1) - event.getX(0), spanY = event.getY(1) - event.getY(0);
                    turn(spanX, spanY, lastSpanX, lastSpanY, c[8], c[9]);
                    lastSpanX = spanX;
                    lastSpanY = spanY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gesture = NONE;
                break;
        }
        // Stored for every action, so the next move measures from this event. During a pinch this
        // is pointer 0.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Scales and rotates about (px, py) as the vector (fromX, fromY) becomes (toX, toY). */
    private void turn(float toX, float toY, float fromX, float fromY, float px, float py) {
        // Post-multiplying both the scale and the rotation about the pivot leaves that point fixed
        // on screen. Zero-length vectors are skipped to avoid dividing by zero.
        double from = Math.hypot(fromX, fromY), to = Math.hypot(toX, toY);
        if (from > 0 && to > 0) {
            float scale = (float) (to / from);
            matrix.postScale(scale, scale, px, py);
            Vector2D before = new Vector2D();
            before.set(fromX, fromY);
            Vector2D after = new Vector2D();
            after.set(toX, toY);
            matrix.postRotate(Vector2D.angleBetween(before, after), px, py);
        }
    }
}
