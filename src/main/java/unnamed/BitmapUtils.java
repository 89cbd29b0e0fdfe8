/*
 * Scales bitmaps to fit a box. For example, a 400x200 bitmap in a 100x100 box gets scale min(0.25,
 * 0.5) = 0.25 and comes out 100x50.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * Scales the bitmap to the largest size that fits inside width x height, keeping its aspect
     * ratio.
     */
    public static Bitmap resizeToFit(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // The floor of 1 keeps a very thin image from rounding to zero width or height.
        int newWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int newHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
