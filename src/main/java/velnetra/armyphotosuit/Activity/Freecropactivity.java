/*
 * Lets the user trace a freehand outline over the shared bitmap, then replaces that bitmap with
 * the traced part. CropView draws the source scaled to fit and collects touch points into a path
 * in view coordinates. On Done, crop() maps that path back into source pixels through the inverse
 * of the fit matrix. The activity stores the result in AppSettings.sharedBitmap, reports RESULT_OK
 * and finishes, so the caller reads the cut from that shared field rather than from the result
 * intent.
 */
package velnetra.armyphotosuit.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import velnetra.armyphotosuit.R;

import unnamed.AppSettings;

/**
 * Free crop: the user draws round the part of AppSettings.sharedBitmap to keep. Done leaves the
 * part inside the drawn shape, transparent outside it and bounded by it, in
 * AppSettings.sharedBitmap.
 */
public class Freecropactivity extends AppCompatActivity {

    public CropView cropView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freecrop);
        // The view is created before it is attached, so onSizeChanged sets the fit matrix at its
        // first layout.
        cropView = new CropView(this, AppSettings.sharedBitmap);
        ((FrameLayout) findViewById(R.id.crop_area)).addView(cropView);
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing usable was drawn, crop() returns the source itself, and the shared
                // bitmap is left as it was.
                AppSettings.sharedBitmap = cropView.crop();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** Shows the bitmap fitted to the view and records the shape drawn over it. */
    public static class CropView extends View {
        private final Bitmap source;
        /**
         * Maps source pixels to view pixels; it is set in onSizeChanged and inverted in crop().
         */
        private final Matrix matrix = new Matrix();
        /**
         * The outline in view coordinates; each touch-down resets it, so only the last stroke
         * counts.
         */
        private final Path path = new Path();
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public CropView(Context context, Bitmap source) {
            super(context);
            this.source = source;
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(4);
            linePaint.setColor(Color.YELLOW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // CENTER keeps the aspect ratio and centres the image: a 100 x 100 source in a 1080 x
            // 1500 view is scaled by 10.8 and shifted 210 pixels down.
            matrix.setRectToRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(source, matrix, null);
            canvas.drawPath(path, linePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.reset();
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    // Closing joins the last point to the first, so crop() can fill the outline as
                    // a region.
                    path.close();
                    break;
            }
            // Redraws after every event so the yellow line follows the finger; returning true
            // keeps the move and up events coming to this view.
            invalidate();
            return true;
        }

        /** The source cut to the drawn shape; the whole source while no shape is drawn. */
        public Bitmap crop() {
            Matrix toSource = new Matrix();
            // The inverse takes view points back to source pixels, so the cut is made at the
            // source's full resolution.
            matrix.invert(toSource);
            Path shape = new Path();
            path.transform(toSource, shape);
            RectF bounds = new RectF();
            shape.computeBounds(bounds, true);
            Rect area = new Rect();
            // roundOut widens the bounds to whole pixels so no edge of the shape is clipped.
            // intersect then trims the area to the source and returns false when the shape lies
            // wholly outside it or no shape was drawn, since empty bounds never intersect.
            bounds.roundOut(area);
            if (!area.intersect(0, 0, source.getWidth(), source.getHeight())) {
                return source;
            }
            // Example: a triangle at (10, 10), (90, 10), (50, 90) in source pixels gives an 80 x
            // 80 area, which is the result's size.
            Bitmap result = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Shifts drawing so the area's top left corner lands at (0, 0) of the result.
            canvas.translate(-area.left, -area.top);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shape is first filled with the paint's default opaque black to act as a mask;
            // only its alpha matters.
            canvas.drawPath(shape, paint);
            // SRC_IN keeps source pixels only where the mask was drawn, so everything outside the
            // shape stays transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);
            return result;
        }
    }
}
