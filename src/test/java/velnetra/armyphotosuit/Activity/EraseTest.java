/*
 * Robolectric tests of EraseActivity's manual, automatic, restore, undo, redo and zoom tools, each
 * run on a small solid-colour photo. open puts the photo in AppSettings.sharedBitmap, builds the
 * activity, waits for its erase view, and records scale, the number of screen pixels per photo
 * pixel. pixel and stroke convert photo coordinates to screen coordinates through that scale.
 * Every touch is placed 200 pixels below the intended point, which the brush offset puts back.
 */
package velnetra.armyphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppSettings;
import velnetra.armyphotosuit.R;
import velnetra.armyphotosuit.Ui;

/**
 * The eraser. The photo is 100 x 100 and is shown at the size of the screen's work area, and the
 * brush works 200 pixels above the finger.
 */
@RunWith(RobolectricTestRunner.class)
public class EraseTest {

    private EraseActivity eraser;
    private float scale;

    @Before
    public void setUp() throws Exception {
        Ui.reset();
    }

    private void open(Bitmap photo) throws Exception {
        AppSettings.sharedBitmap = photo;
        eraser = Robolectric.buildActivity(EraseActivity.class).setup().get();
        // Waits until the erase view exists before its width is read.
        Ui.await(() -> eraser.eraseView != null);
        // A 100-pixel photo shown 1080 wide gives a scale of 10.8.
        scale = eraser.eraseView.getWidth() / 100f;
    }

    private static Bitmap photo(int color) {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    /** The pixel of the edited image under the photo's point (x, y). */
    private int pixel(int x, int y) {
        // At scale 10.8, photo point (50, 20) reads screen pixel (540, 216) of the final bitmap,
        // which is at view size.
        return eraser.eraseView.getFinalBitmap().getPixel((int) (x * scale), (int) (y * scale));
    }

    /** A stroke across the photo's row y, from x 20 to 80, with the finger 200 pixels lower. */
    private void stroke(int y) {
        // The finger is at y * scale + 200, so the brush lands on row y.
        Ui.drag(eraser.eraseView, 20 * scale, y * scale + 200, 80 * scale, y * scale + 200);
    }

    private void tap(int id) {
        eraser.findViewById(id).performClick();
    }

    @Test
    public void aManualStrokeErasesAboveTheFingerAndSaveHandsItBack() throws Exception {
        open(photo(Color.RED));
        tap(R.id.iv_Manual);
        stroke(20);
        assertEquals(0, Color.alpha(pixel(50, 20)));
        // The row under the finger itself, 200 screen pixels lower (18 photo rows at scale 10.8),
        // stays red.
        assertEquals("the finger's own row", Color.RED, pixel(50, 20 + (int) (200 / scale)));

        tap(R.id.iv_save);
        Intent back = shadowOf(eraser).getNextStartedActivity();
        assertEquals(Army_photo.class.getName(), back.getComponent().getClassName());
        assertTrue(eraser.isFinishing());
        // The next screen is built from the intent the eraser started, and its frame must show the
        // erased bitmap.
        Army_photo photo = Robolectric.buildActivity(Army_photo.class, back).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.frame3)).getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(shown.getPixel((int) (50 * scale), (int) (20 * scale))));
    }

    @Test
    public void autoEraseClearsTheConnectedColoursWithinTheThreshold() throws Exception {
        Bitmap photo = photo(Color.rgb(200, 0, 0));
        for (int x = 40; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                // Columns 0 to 39 are (200, 0, 0), 40 to 59 are (220, 0, 0) and 60 to 99 are blue;
                // the touch at (10, 50) starts the fill in the first band.
                photo.setPixel(x, y, x < 60 ? Color.rgb(220, 0, 0) : Color.BLUE);
            }
        }
        open(photo);
        tap(R.id.iv_Auto);
        // The assertion messages imply a threshold of progress plus 10: progress 0 allows 10 and
        // progress 20 allows 30, against a gap of 20 in red between the two bands.
        eraser.thresholdSeekBar.setProgress(0);
        Ui.drag(eraser.eraseView, 10 * scale, 50 * scale + 200);
        // (10, 90) is far from the touch but in the same connected band, so the fill reaches it.
        assertEquals(0, Color.alpha(pixel(10, 90)));
        assertEquals("20 apart, beyond a threshold of 10", Color.rgb(220, 0, 0), pixel(50, 50));

        tap(R.id.iv_Undo);
        // Undo can finish later, so the test waits for the pixel to turn opaque again.
        Ui.await(() -> Color.alpha(pixel(10, 90)) == 255);
        eraser.thresholdSeekBar.setProgress(20);
        Ui.drag(eraser.eraseView, 10 * scale, 50 * scale + 200);
        assertEquals("20 apart, within 30", 0, Color.alpha(pixel(50, 50)));
        // Blue is outside either threshold, so that band stays.
        assertEquals(Color.BLUE, pixel(80, 50));
    }

    @Test
    public void restoreBringsBackTheOriginalAndUndoRedoStepThrough() throws Exception {
        open(photo(Color.RED));
        tap(R.id.iv_Manual);
        stroke(20);
        tap(R.id.iv_Restore);
        // Restore mode shows the overlay view.
        assertEquals(View.VISIBLE, eraser.overlayView.getVisibility());
        stroke(20);
        // Stroking over the erased row in restore mode brings back the original red.
        assertEquals(Color.RED, pixel(50, 20));

        tap(R.id.iv_Undo);
        // Undo reverts the restore, so the row turns transparent again; redo then reapplies the
        // restore.
        Ui.await(() -> Color.alpha(pixel(50, 20)) == 0);
        tap(R.id.iv_Redo);
        Ui.await(() -> pixel(50, 20) == Color.RED);
    }

    @Test
    public void zoomMovesThePhotoWithoutErasing() throws Exception {
        open(photo(Color.RED));
        tap(R.id.iv_Manual);
        tap(R.id.iv_Zoom);
        View layer = eraser.findViewById(R.id.main_rel);
        Ui.drag(layer, 50 * scale, 50 * scale + 200, 60 * scale, 50 * scale + 200);
        // In zoom mode a drag moves the main layer instead of erasing under the brush.
        assertNotEquals(0, layer.getTranslationX(), 0.01);
        assertEquals(Color.RED, pixel(50, 50));
    }
}
