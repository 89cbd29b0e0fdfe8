/*
 * Draws a wheel of dots, with hue varying by angle and saturation by ring, and reports the colour
 * of the dot nearest a touch.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Stand-in for the colour-picker library, which no registry here serves: a wheel of colour dots,
 * hue round it and saturation outwards in as many rings as the density. A touch picks the nearest
 * dot.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {FLOWER, CIRCLE}

    private final int density;
    private final ArrayList<float[]> dots = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor;
    private OnColorSelectedListener listener;

    /**
     * The wheel type argument is ignored, so FLOWER and CIRCLE draw the same wheel here, whereas
     * the library draws each type with its own renderer.
     */
    public ColorPickerView(Context context, WHEEL_TYPE type, int density, int initialColor) {
        super(context);
        this.density = Math.max(2, density);
        this.selectedColor = initialColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), (int) (260 * getResources().getDisplayMetrics().density));
        setMeasuredDimension(size, size);
    }

    /** Lays the dots out as x, y, radius and colour. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        dots.clear();
        float radius = Math.min(w, h) / 2f;
        float step = radius / density;
        for (int ring = 0; ring < density; ring++) {
            float r = ring * step;
            int count = ring == 0 ? 1 : (int) Math.round(2 * Math.PI * ring);
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                float hue = (float) Math.toDegrees(angle);
                int color = Color.HSVToColor(new float[]{hue, (float) ring / (density - 1), 1f});
                dots.add(new float[]{w / 2f + (float) (r * Math.cos(angle)), h / 2f + (float) (r * Math.sin(angle)),
                        step * 0.45f, color});
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (float[] dot : dots) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor((int) dot[3]);
            canvas.drawCircle(dot[0], dot[1], dot[2], paint);
            if ((int) dot[3] == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLACK);
                canvas.drawCircle(dot[0], dot[1], dot[2] + 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] nearest = null;
        double best = Double.MAX_VALUE;
        for (float[] dot : dots) {
            double distance = Math.hypot(event.getX() - dot[0], event.getY() - dot[1]);
            if (distance < best) {
                best = distance;
                nearest = dot;
            }
        }
        if (nearest != null) {
            selectedColor = (int) nearest[3];
            if (listener != null) {
                listener.onColorSelected(selectedColor);
            }
            invalidate();
        }
        return true;
    }
}
