/*
 * Robolectric tests of the flow from the start screen through suit choice, photo pick, free crop
 * and eraser into the editor. setUp clears the static Army_photo.photoSelected so it cannot carry
 * over between tests. It also registers MediaStoreProvider under the media authority so that
 * MediaStore.Images.Media.insertImage and the picked URI resolve. Screens hand images over through
 * AppSettings.sharedBitmap and backgroundResId, so each test builds the next activity from the
 * intent the previous one started.
 */
package velnetra.armyphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import device.MediaStoreProvider;
import unnamed.AppSettings;
import velnetra.armyphotosuit.R;
import velnetra.armyphotosuit.TokanData.Splesh.MainActivity;
import velnetra.armyphotosuit.Ui;
import velnetra.armyphotosuit.View.HorizontalListView;

/** The start screen, the suit choice, the photo in the suit and the free crop. */
@RunWith(RobolectricTestRunner.class)
public class SuitFlowTest {

    @Before
    public void setUp() throws Exception {
        Ui.reset();
        Army_photo.photoSelected = false;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private static String started(Activity activity) {
        // Returns the class name of the next activity the screen started and consumes that intent.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap resource(int id) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
    }

    @Test
    public void startScreenLeadsToSuitsAlbumAndBack() {
        Start_activity start = Robolectric.buildActivity(Start_activity.class).setup().get();
        start.findViewById(R.id.start).performClick();
        assertEquals(Select_suit.class.getName(), started(start));
        start.findViewById(R.id.myalbum).performClick();
        assertEquals(MyCreation.class.getName(), started(start));
        // Back on the start screen goes to MainActivity.
        start.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(start));
    }

    @Test
    public void aTappedSuitStandsBehindThePhoto() {
        Select_suit select = Robolectric.buildActivity(Select_suit.class).setup().get();
        GridView grid = select.findViewById(R.id.gridview);
        // The grid offers 39 suits.
        assertEquals(39, grid.getAdapter().getCount());
        // Position 2 must appear as suit_3 behind the photo on the next screen.
        grid.performItemClick(null, 2, 2);
        Intent open = shadowOf(select).getNextStartedActivity();
        assertEquals(Army_photo.class.getName(), open.getComponent().getClassName());

        Army_photo photo = Robolectric.buildActivity(Army_photo.class, open).setup().get();
        assertTrue(shown(photo.findViewById(R.id.background)).sameAs(resource(R.drawable.suit_3)));
    }

    /** Picks a photo of the given colour from the gallery and returns the crop screen's intent. */
    private static Intent pickPhoto(Army_photo photo) {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // insertImage stores the picture through the provider registered in setUp and returns its
        // content URI as a string.
        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(photo.getContentResolver(), picture, null, null));
        photo.findViewById(R.id.imgglry2).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Passing the pick result back makes Army_photo start the crop screen, whose intent is
        // returned.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        return shadowOf(photo).getNextStartedActivity();
    }

    /** Draws round the triangle (10, 10), (90, 10), (50, 90) of the 100 x 100 photo and crops. */
    private static Freecropactivity cropTriangle(Intent intent) {
        Freecropactivity crop = Robolectric.buildActivity(Freecropactivity.class, intent).setup().get();
        Freecropactivity.CropView view = crop.cropView;
        // Mirrors CropView's centred fit: a 100-pixel photo in a 1080 x 1500 view gives scale
        // 10.8, left 0 and top 210, so photo point (10, 10) is touched at (108, 318).
        float scale = Math.min(view.getWidth(), view.getHeight()) / 100f;
        float left = (view.getWidth() - 100 * scale) / 2, top = (view.getHeight() - 100 * scale) / 2;
        // Down at the first vertex, a move to each of the other two, and up, which closes the
        // outline back to the first.
        Ui.drag(view, left + 10 * scale, top + 10 * scale, left + 90 * scale, top + 10 * scale,
                left + 50 * scale, top + 90 * scale);
        crop.findViewById(R.id.crop_done).performClick();
        assertTrue(crop.isFinishing());
        return crop;
    }

    @Test
    public void aDrawnShapeCropsThePhoto() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        AppSettings.sharedBitmap = picture;
        Freecropactivity crop = cropTriangle(new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        Bitmap cut = AppSettings.sharedBitmap;
        // The triangle spans 80 x 80 photo pixels; the tolerance of 2 allows for rounding out.
        assertEquals(80, cut.getWidth(), 2);
        assertEquals(80, cut.getHeight(), 2);
        // Cut point (40, 20) is photo point (50, 30), inside the triangle.
        assertEquals(Color.GREEN, cut.getPixel(cut.getWidth() / 2, 20));
        // Cut point (3, 77) is photo point (13, 87), outside the slanted sides, so it is
        // transparent.
        assertEquals("outside the shape", 0, Color.alpha(cut.getPixel(3, cut.getHeight() - 3)));
    }

    @Test
    public void aPickedPhotoIsCroppedIntoTheFrameWhichMovesAndGoesToTheEditor() {
        AppSettings.backgroundResId = R.drawable.suit_1;
        Army_photo photo = Robolectric.buildActivity(Army_photo.class).setup().get();
        Intent crop = pickPhoto(photo);
        assertEquals(Freecropactivity.class.getName(), crop.getComponent().getClassName());
        cropTriangle(crop);
        // Army_photo then shows the shared cropped bitmap itself in frame3.
        shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, null);

        ImageView frame = photo.findViewById(R.id.frame3);
        assertSame(AppSettings.sharedBitmap, shown(frame));
        // The crop's bottom-left corner lies outside the triangle, so it is transparent in the
        // frame.
        assertEquals(0, Color.alpha(shown(frame).getPixel(1, shown(frame).getHeight() - 2)));
        photo.findViewById(R.id.eraser).performClick();
        // Once a photo is chosen, the eraser button opens EraseActivity.
        assertEquals(EraseActivity.class.getName(), started(photo));
        // A one-finger drag translates the frame by the finger's movement, (30, 50).
        Ui.drag(frame, 10, 10, 40, 60);
        assertEquals(30, frame.getTranslationX(), 0.01);
        assertEquals(50, frame.getTranslationY(), 0.01);
        // The second finger moves from (200, 100) to (100, 300): its distance from the first goes
        // from 100 to 200 and its direction turns 90 degrees, so the frame scales by 2 and rotates
        // 90.
        Ui.pinch(frame, new float[]{100, 100, 200, 100}, new float[]{100, 100, 100, 300});
        assertEquals(2, frame.getScaleX(), 0.01);
        assertEquals(90, frame.getRotation(), 0.01);

        HorizontalListView suits = photo.findViewById(R.id.select_list);
        // The strip of suits also changes the background: position 4 is suit_5.
        suits.performItemClick(null, 4, 4);
        assertTrue(shown(photo.findViewById(R.id.background)).sameAs(resource(R.drawable.suit_5)));

        photo.findViewById(R.id.iv_don).performClick();
        Intent edit = shadowOf(photo).getNextStartedActivity();
        assertEquals(Edit_activity.class.getName(), edit.getComponent().getClassName());
        // Done captures mainFrame into sharedBitmap at the frame's width, and the editor then
        // shows that bitmap.
        assertEquals(photo.findViewById(R.id.main_frame).getWidth(), AppSettings.sharedBitmap.getWidth());
        Edit_activity editor = Robolectric.buildActivity(Edit_activity.class, edit).setup().get();
        assertSame(AppSettings.sharedBitmap, shown(editor.findViewById(R.id.image)));
    }

    @Test
    public void theEraserWaitsForAPhotoAndACancelledPickChangesNothing() {
        Army_photo photo = Robolectric.buildActivity(Army_photo.class).setup().get();
        photo.findViewById(R.id.eraser).performClick();
        // Without a photo, the eraser only shows a toast and starts nothing.
        assertEquals("Please Select Photo First..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(photo).getNextStartedActivity());

        photo.findViewById(R.id.imgglry2).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivity();
        // A cancelled pick starts no crop, leaves sharedBitmap null and keeps photoSelected false.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(photo).getNextStartedActivity());
        assertNull(AppSettings.sharedBitmap);
        assertFalse(Army_photo.photoSelected);
    }
}
