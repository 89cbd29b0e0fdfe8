/*
 * Edits a bitmap by touch while keeping an unchanged copy for restore. setImageBitmap makes both
 * copies and clears history. onTouchEvent snapshots the current bitmap onto the undo stack on
 * every touch-down, then dispatches to stroke or autoErase, which paint straight into that current
 * bitmap. The view is sized exactly to the bitmap, so a touch point is a pixel position once it is
 * shifted up by offset.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;

/**
 * An image that is edited by touch. The brush works setOffset pixels above the finger. Modes: 0
 * zoom/move (no editing), 1 manual erase, 2 auto erase (the touched colour and the colours within
 * the threshold of it that connect to it), 4 restore (the original pixels come back) and 5 a
 * display-only layer. Each stroke can be undone and redone.
 */
public class EraseView extends View {

    /**
     * CLEAR sets the pixels under the stroke to fully transparent.
     */
    private static final PorterDuffXfermode CLEAR = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * SRC replaces the pixels under the stroke with the shader's colour, alpha included, so erased
     * pixels become opaque again.
     */
    private static final PorterDuffXfermode SRC = new PorterDuffXfermode(PorterDuff.Mode.SRC);

    private Bitmap original;
    private BitmapShader originalShader;
    /**
     * The mutable bitmap that is drawn and edited. undo and redo swap whole bitmaps into this
     * field.
     */
    private Bitmap current;
    private int mode;
    private int offset = 200;
    private int radius = 28;
    /**
     * This is the largest allowed difference in any one colour channel, on the 0–255 scale.
     */
    private int threshold = 30;
    private boolean touchEnabled;
    private boolean touching;
    private float lastX, lastY;
    /**
     * Every entry is a full ARGB copy at 4 bytes per pixel, so a 1000x1000 image costs about 4 MB
     * per stroke.
     */
    private final ArrayDeque<Bitmap> undoStack = new ArrayDeque<>();
    private final ArrayDeque<Bitmap> redoStack = new ArrayDeque<>();
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraseView(Context context) {
        super(context);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(3);
        brushPaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * The images are copied so the caller's bitmap is never painted on. History is cleared because
     * its snapshots belong to the previous image, and requestLayout is called because the measured
     * size follows the bitmap.
     */
    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        current = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        originalShader = new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        undoStack.clear();
        redoStack.clear();
        requestLayout();
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Modes other than 1, 2 and 4 make onTouchEvent return false, so the touch goes to the views
     * behind.
     */
    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /** The image as edited so far. */
    public Bitmap getFinalBitmap() {
        // A copy is returned so later strokes do not change the bitmap the caller holds.
        return current.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void undo() {
        step(undoStack, redoStack);
    }

    public void redo() {
        step(redoStack, undoStack);
    }

    /**
     * The bitmaps themselves move between the stacks, with no copying. An empty source stack
     * leaves everything as it is.
     */
    private void step(ArrayDeque<Bitmap> from, ArrayDeque<Bitmap> to) {
        if (!from.isEmpty()) {
            to.push(current);
            current = from.pop();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (current == null) {
            setMeasuredDimension(0, 0);
        } else {
            // Size specs from the parent are ignored. The view is exactly as large as the bitmap
            // and draws it unscaled at 0,0, so view and bitmap coordinates match.
            setMeasuredDimension(current.getWidth(), current.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (current == null) {
            return;
        }
        canvas.drawBitmap(current, 0, 0, null);
        if (touching) {
            // lastY already has offset subtracted, so the circle marks where the brush works,
            // above the finger.
            canvas.drawCircle(lastX, lastY, radius, brushPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down means the view gets none of the rest of this gesture.
        if (!touchEnabled || current == null || (mode != 1 && mode != 2 && mode != 4)) {
            return false;
        }
        float x = event.getX();
        // For example, a finger at y 500 with offset 200 works on bitmap row 300.
        float y = event.getY() - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The snapshot is taken before any pixel changes, so undo goes back to the state
                // before this stroke. Redo is cleared because the new stroke starts a new branch
                // of history.
                undoStack.push(current.copy(Bitmap.Config.ARGB_8888, true));
                redoStack.clear();
                touching = true;
                if (mode == 2) {
                    autoErase((int) x, (int) y);
                } else {
                    // A zero-length line with round caps paints a disc, so a tap alone erases a
                    // circle of the given radius.
                    stroke(x, y, x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Auto erase acts only on the touch-down. Dragging does not repeat the fill.
                if (mode != 2) {
                    stroke(lastX, lastY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Erases, or in restore mode brings back the original, along a line as wide as the brush. */
    private void stroke(float fromX, float fromY, float toX, float toY) {
        // The stroke width is the diameter, so the line reaches radius pixels on each side of the
        // finger's path.
        strokePaint.setStrokeWidth(radius * 2);
        if (mode == 4) {
            // original has the same size and origin as current, so the shader puts back the exact
            // original pixel at each point.
            strokePaint.setShader(originalShader);
            strokePaint.setXfermode(SRC);
        } else {
            strokePaint.setShader(null);
            strokePaint.setXfermode(CLEAR);
        }
        new Canvas(current).drawLine(fromX, fromY, toX, toY, strokePaint);
    }

    /** Clears the touched colour and every colour within the threshold connected to it. */
    private void autoErase(int x, int y) {
        int width = current.getWidth();
        int height = current.getHeight();
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        int[] pixels = new int[width * height];
        current.getPixels(pixels, 0, width, 0, 0, width, height);
        int seed = pixels[y * width + x];
        // Starting on a transparent pixel erases nothing.
        if (Color.alpha(seed) == 0) {
            return;
        }
        // seen marks a pixel when it is queued, so each pixel enters the queue at most once.
        boolean[] seen = new boolean[pixels.length];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(y * width + x);
        seen[y * width + x] = true;
        while (!queue.isEmpty()) {
            int index = queue.poll();
            int color = pixels[index];
            // Each pixel is compared with the seed colour, not with its neighbour, so a slow
            // gradient cannot carry the fill far from the touched colour. Transparent or distant
            // pixels stop the spread.
            if (Color.alpha(color) == 0 || distance(color, seed) > threshold) {
                continue;
            }
            pixels[index] = Color.TRANSPARENT;
            int px = index % width;
            int py = index / width;
            // A -1 at an edge stops wrapping into another row. With width 100, index 199 is at px
            // 99, so its right neighbour is -1 and not 200.
            int[] next = {px > 0 ? index - 1 : -1, px < width - 1 ? index + 1 : -1,
                    py > 0 ? index - width : -1, py < height - 1 ? index + width : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n]) {
                    seen[n] = true;
                    queue.add(n);
                }
            }
        }
        current.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Returns the largest single-channel difference and ignores alpha. For example, (200,100,50)
     * against (210,95,80) gives max(10, 5, 30) = 30, which is within the default threshold.
     */
    private static int distance(int a, int b) {
        return Math.max(Math.abs(Color.red(a) - Color.red(b)),
                Math.max(Math.abs(Color.green(a) - Color.green(b)), Math.abs(Color.blue(a) - Color.blue(b))));
    }
}
