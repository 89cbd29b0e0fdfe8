/*
 * Robolectric tests of saving from the editor, the share screen, the timed rate prompt and the
 * album list. Images are written to AppSettings.folderName under external storage. The share
 * screen reads AppSettings.savedImagePath, and the album lists that folder. The rate prompt's
 * counters are read through AppSettings.getInt and getBoolean, so tests visit screens in sequence
 * and check the counters between visits.
 */
package velnetra.armyphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import unnamed.AppSettings;
import velnetra.armyphotosuit.R;
import velnetra.armyphotosuit.Ui;

/** Save, share, the rate prompt and the album. */
@RunWith(RobolectricTestRunner.class)
public class ShareAlbumTest {

    private Context app;
    private File folder;

    @Before
    public void setUp() throws Exception {
        Ui.reset();
        app = RuntimeEnvironment.getApplication();
        folder = new File(Environment.getExternalStorageDirectory(), AppSettings.folderName);
    }

    /** A JPEG of noise, well over 1 KB, in the app's folder. */
    private File saved(String name) throws Exception {
        Bitmap noise = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A fixed seed makes the noise the same on every run, and random pixels keep the JPEG far
        // from empty, unlike the empty file the album is expected to skip.
        Random random = new Random(1);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // nextInt(0xFFFFFF) gives only colour bits, so the alpha byte is forced to opaque.
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        // mkdirs creates the folder on first use and does nothing when it already exists.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was made and when the latest one has been dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void saveWritesAJpegOfTheFrameAndShareShowsIt() {
        AppSettings.sharedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        AppSettings.sharedBitmap.eraseColor(0xFF336699);
        Edit_activity editor = Robolectric.buildActivity(Edit_activity.class).setup().get();
        editor.findViewById(R.id.save).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        // Save records the written file's path in AppSettings.savedImagePath.
        File file = new File(AppSettings.savedImagePath);
        assertEquals(folder, file.getParentFile());
        assertTrue(file.getName().endsWith(".jpeg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        // Only the header is decoded, which is enough to read the format and the size.
        assertEquals("image/jpeg", bounds.outMimeType);
        // The saved image is shorter than mainFrame, so it is cut to the photo rather than the
        // whole frame.
        assertTrue("cropped to the photo", bounds.outHeight < editor.mainFrame.getHeight());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast asks the media scanner to index the new file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("the scanner is given the saved file", file.getPath(), scan.getData().getPath());

        ShareActivity shown = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertEquals(file.getPath(), ((TextView) shown.findViewById(R.id.tvFinalImagePath)).getText().toString());
        // Tapping the preview opens a dialog that shows the image.
        shown.previewImage.performClick();
        assertNotNull(((ImageView) shownDialog().findViewById(R.id.iv_image)).getDrawable());
    }

    @Test
    public void shareButtonsSendTheFileOrSayTheAppIsMissing() throws Exception {
        // Share reads the file at savedImagePath, so a real image is placed there first.
        AppSettings.savedImagePath = saved("20260101_120000.jpeg").getPath();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.whatsappButton.performClick();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent targets a single app's package directly.
        assertEquals("com.whatsapp", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI from the app's file provider; reading it back
        // through the content resolver proves it decodes.
        assertEquals("velnetra.armyphotosuit.provider", uri.getAuthority());
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(uri)));

        // With activity checking on, an intent that no installed app handles fails, so the button
        // shows its not-installed toast; checking is turned off again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.facebookButton.performClick();
        assertEquals("FaceBook doesn't installed", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        share.albumButton.performClick();
        // The album button opens MyCreation and closes the share screen.
        assertEquals(MyCreation.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    /** Opens the screen and, once its two seconds have passed, the rate dialog if it came. */
    private static Dialog visit(Class<? extends Activity> screen) {
        Robolectric.buildActivity(screen).setup();
        // 2100 ms lets the two-second delay pass with a margin.
        Ui.idle(2100);
        return shownDialog();
    }

    private void choose(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Every choice must close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theRateDialogOffersItsThreeChoices() throws Exception {
        AppSettings.savedImagePath = saved("20260101_120000.jpeg").getPath();
        choose(visit(ShareActivity.class), R.id.nothanks);
        // No thanks counts the visit, so dialog_count becomes 1.
        assertEquals(1, AppSettings.getInt(app, "dialog_count"));

        choose(visit(ShareActivity.class), R.id.remindlater);
        assertFalse(AppSettings.getBoolean(app, "isRated"));
        // Clears the latest dialog so the next visit is not mistaken for the one just closed.
        ShadowDialog.reset();
        // After remind later, the third visit shows no dialog.
        assertEquals("remind later holds it off", null, visit(ShareActivity.class));

        // With rateDialogEnabled set, the next visit shows the dialog again.
        AppSettings.rateDialogEnabled = true;
        Dialog dialog = visit(ShareActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        choose(dialog, R.id.rate);
        // Rate opens AppSettings.appLink, moves the count to 2 and records the app as rated.
        assertEquals(AppSettings.appLink, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals(2, AppSettings.getInt(app, "dialog_count"));
        assertTrue(AppSettings.getBoolean(app, "isRated"));
    }

    @Test
    public void aScreenClosedWithinTheDelayShowsNoRateDialog() throws Exception {
        AppSettings.savedImagePath = saved("20260101_120000.jpeg").getPath();
        // Not laid out: drawing its window would run the clock past the delay.
        Robolectric.buildActivity(ShareActivity.class).create().start().resume().pause().stop().destroy();
        Ui.idle(2100);
        // A screen destroyed before the delay must not show the dialog later.
        assertNull(shownDialog());
    }

    @Test
    public void theVisitCountWrapsFromSixToOneWhileRated() {
        AppSettings.putBoolean(app, "isRated", true);
        // Starting from 5 while rated, the next visit wraps the count to 1 and shows nothing; the
        // one after moves it to 2 and shows the dialog.
        AppSettings.putInt(app, "dialog_count", 5);
        assertEquals(null, visit(MyCreation.class));
        assertEquals(1, AppSettings.getInt(app, "dialog_count"));
        assertNotNull(visit(MyCreation.class));
        assertEquals(2, AppSettings.getInt(app, "dialog_count"));
    }

    @Test
    public void theAlbumListsSavedImagesNewestFirstAndOpensOne() throws Exception {
        // The .jpg and .png files are listed and the .txt is not; the empty .jpeg is left out even
        // though its extension matches.
        File older = saved("20260101_120000.jpg");
        File newer = saved("20260102_120000.png");
        saved("20260103_120000.txt");
        File tiny = new File(folder, "20260104_120000.jpeg");
        new FileOutputStream(tiny).close();

        MyCreation album = Robolectric.buildActivity(MyCreation.class).setup().get();
        // creationPaths is static; the file written later comes first.
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), MyCreation.creationPaths);
        GridView grid = album.findViewById(R.id.lv_my_creation);
        assertEquals(2, grid.getAdapter().getCount());
        // Row 1 is the older image, and tapping it shows it in a dialog.
        grid.performItemClick(null, 1, 1);
        ImageView full = shownDialog().findViewById(R.id.iv_image);
        assertNotNull(full.getDrawable());

        // Back from the album opens Start_activity rather than just closing.
        album.onBackPressed();
        assertEquals(Start_activity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }
}
