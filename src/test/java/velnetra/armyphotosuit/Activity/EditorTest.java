/*
 * Robolectric tests that drive Edit_activity through its views and public fields. setUp clears
 * shared UI state with Ui.reset and places a 200 x 200 grey bitmap in AppSettings.sharedBitmap
 * before the activity is built, because that is the photo the editor shows. The helpers click
 * buttons, choose list items and render a view to a bitmap, so each test can check what is
 * actually drawn. Stickers are found through their red edit handles at known pixel offsets.
 */
package velnetra.armyphotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppSettings;
import unnamed.FontProvider;
import unnamed.StickerView;
import velnetra.armyphotosuit.R;
import velnetra.armyphotosuit.Ui;

/** The editor's backgrounds, overlays, stickers and flip, and its text dialog. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private Edit_activity editor;

    @Before
    public void setUp() throws Exception {
        Ui.reset();
        AppSettings.sharedBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        AppSettings.sharedBitmap.eraseColor(Color.GRAY);
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views are laid out before tests read them.
        editor = Robolectric.buildActivity(Edit_activity.class).setup().get();
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
    }

    /**
     * Fires the list's item click as a tap would, with no child view and the position also used as
     * the row id.
     */
    private void choose(int listId, int position) {
        ((AdapterView<?>) editor.findViewById(listId)).performItemClick(null, position, position);
    }

    private Bitmap resource(int id) {
        return BitmapFactory.decodeResource(editor.getResources(), id);
    }

    /**
     * Draws the view into a bitmap of its own size so pixels can be read. The view must already be
     * laid out; otherwise createBitmap gets a zero size and throws.
     */
    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private StickerView addSticker(int position) {
        choose(R.id.fmsticker, position);
        // Idles 10 ms so the posted work that adds and lays out the sticker runs before it is
        // fetched; the newest sticker is the last in stickerViews.
        Ui.idle(10);
        return (StickerView) editor.stickerViews.get(editor.stickerViews.size() - 1);
    }

    /** The sticker's top left corner on screen: (x, y) of a 96 x 96 sticker moved by (dx, dy). */
    private static float[] corner(StickerView sticker, float dx, float dy) {
        // The sticker body is 96 x 96 and centred in its view: in a 296-wide view, with dx 100, x
        // = (296 - 96) / 2 + 100 = 200.
        return new float[]{(sticker.getWidth() - 96) / 2f + dx, (sticker.getHeight() - 96) / 2f + dy};
    }

    private static boolean handlesAt(StickerView sticker, float[] corner) {
        // Reads one pixel 8 to the left of the corner, where a red handle is expected only while
        // the sticker is in edit mode.
        return render(sticker).getPixel((int) corner[0] - 8, (int) corner[1]) == Color.RED;
    }

    @Test
    public void panelsChangeTheFrameAndFlipMirrors() {
        tap(R.id.bg);
        assertEquals(View.VISIBLE, editor.listFrame.getVisibility());
        choose(R.id.framelist, 0);
        // sameAs compares pixels, so the frame background must be the decoded b1 drawable itself,
        // not a scaled copy.
        assertTrue(((BitmapDrawable) editor.background.getBackground()).getBitmap().sameAs(resource(R.drawable.b1)));

        tap(R.id.overlay);
        // Opening the overlay panel hides the frame list, so the panels replace each other.
        assertEquals(View.GONE, editor.listFrame.getVisibility());
        choose(R.id.fmoverlay, 1);
        assertTrue(((BitmapDrawable) editor.overlayImage.getDrawable()).getBitmap().sameAs(resource(R.drawable.o_1)));
        // Overlays are drawn at 40% opacity.
        assertEquals(0.4f, editor.overlayImage.getAlpha(), 0.001);

        tap(R.id.sticker);
        StickerView first = addSticker(0);
        StickerView second = addSticker(1);
        assertTrue(editor.mainFrame.indexOfChild(first) >= 0 && editor.mainFrame.indexOfChild(second) >= 0);
        // The sticker added last becomes the current one.
        assertSame(second, editor.currentSticker);

        tap(R.id.flip);
        // Each flip adds 180 degrees about the y axis rather than toggling, so two flips give 360,
        // not 0.
        assertEquals(180, editor.mainImage.getRotationY(), 0.01);
        tap(R.id.flip);
        assertEquals(360, editor.mainImage.getRotationY(), 0.01);
    }

    @Test
    public void stickersMoveScaleTakeTurnsInEditAndDelete() {
        tap(R.id.sticker);
        StickerView first = addSticker(0);
        StickerView second = addSticker(1);
        float[] start = corner(second, 0, 0);
        assertTrue(handlesAt(second, start));
        // Both stickers start centred at the same spot, so one corner serves for both, and only
        // the current one shows handles.
        assertFalse("one sticker in edit at a time", handlesAt(first, start));

        // Dragging from the body's centre (corner plus 48) by (100, 20) moves the sticker, and its
        // handles move with it.
        Ui.drag(second, start[0] + 48, start[1] + 48, start[0] + 148, start[1] + 68);
        assertTrue(handlesAt(second, corner(second, 100, 20)));
        // The drag starts on the bottom-right handle after the move (48, 48) from the centre and
        // ends at (96, 96) from it. The sticker doubles to 192 about its centre (148, 68), which
        // puts the corner at (52, -28).
        Ui.drag(second, start[0] + 196, start[1] + 116, start[0] + 244, start[1] + 164);
        assertTrue("scaled twice about its centre", handlesAt(second, corner(second, 52, -28)));

        // A single-point touch on the first sticker makes it current, puts it in edit mode and
        // raises it to the top of mainFrame.
        Ui.drag(first, start[0] + 48, start[1] + 48);
        assertSame(first, editor.currentSticker);
        assertTrue(handlesAt(first, start));
        assertSame(first, editor.mainFrame.getChildAt(editor.mainFrame.getChildCount() - 1));

        // A touch on the top-left corner handle removes the sticker from both mainFrame and
        // stickerViews.
        Ui.drag(first, start[0], start[1]);
        assertEquals(-1, editor.mainFrame.indexOfChild(first));
        assertFalse(editor.stickerViews.contains(first));
    }

    /**
     * Opens the colour dialog from the given button, drags the wheel to a point 2 pixels in from
     * its right edge at mid-height, and accepts; the tests expect that point to give red.
     */
    private ColorPickerView pickColour(View button) {
        button.performClick();
        Ui.idle(10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView wheel = Ui.find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        Ui.drag(wheel, wheel.getWidth() - 2, wheel.getHeight() / 2f);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(10);
        return wheel;
    }

    @Test
    public void typedTextWithItsSettingsBecomesASticker() {
        tap(R.id.text);
        Ui.idle(10);
        editor.textInput.setText("Hello");
        editor.doneText.performClick();
        // Done copies the typed text into textView and shows the settings panel.
        assertEquals("Hello", editor.textView.getText().toString());
        assertEquals(View.VISIBLE, editor.textSettings.getVisibility());

        editor.fontSpinner.setSelection(3);
        Ui.idle(10);
        // Spinner position 3 selects FontProvider.fourthFont; idling lets the spinner's listener
        // run.
        assertSame(FontProvider.fourthFont(editor), editor.textView.getTypeface());
        editor.sizeSeekBar.setProgress(50);
        // Seek bar progress maps straight to text size in pixels: 50 gives 50.
        assertEquals(50, editor.textView.getTextSize(), 0.01);
        editor.textureList.performItemClick(null, 1, 1);
        assertTrue(editor.textView.getPaint().getShader() instanceof BitmapShader);
        editor.textureList.performItemClick(null, 0, 0);
        assertNull("texture 0 clears it", editor.textView.getPaint().getShader());
        editor.applyButton.performClick();
        // Apply leaves a shader on the text paint even though texture 0 was chosen last.
        assertNotEquals(null, editor.textView.getPaint().getShader());

        ColorPickerView text = pickColour(editor.colorPickButton);
        // Choosing a text colour removes any shader, so the plain colour shows.
        assertNull(editor.textView.getPaint().getShader());
        assertEquals(Color.RED, text.getSelectedColor());
        assertEquals(Color.RED, editor.textView.getCurrentTextColor());
        ColorPickerView back = pickColour(editor.textColorButton);
        // The second button sets textView's background to the colour picked.
        assertEquals(back.getSelectedColor(), ((ColorDrawable) editor.textView.getBackground()).getColor());
        editor.styleGroup.check(R.id.rb_emboss);
        // The style radio buttons switch the paint's mask filter: emboss adds one and normal
        // clears it.
        assertTrue(editor.textView.getPaint().getMaskFilter() instanceof EmbossMaskFilter);
        editor.styleGroup.check(R.id.rb_normal);
        assertNull(editor.textView.getPaint().getMaskFilter());

        int children = editor.mainFrame.getChildCount();
        // Close turns the styled text into a sticker, added as the last child of mainFrame.
        editor.closeButton.performClick();
        assertEquals(children + 1, editor.mainFrame.getChildCount());
        StickerView sticker = (StickerView) editor.mainFrame.getChildAt(children);
        Ui.idle(10);
        Bitmap drawn = render(sticker);
        // The rendered sticker is red at its centre, so the chosen text colour carries into it.
        assertEquals(Color.RED, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }

    @Test
    public void emptyTextIsRefused() {
        tap(R.id.text);
        Ui.idle(10);
        editor.doneText.performClick();
        // Empty input sets an error on the field and keeps the edit layer open.
        assertEquals("Please Enter Text", editor.textInput.getError().toString());
        assertEquals(View.VISIBLE, editor.editLayer.getVisibility());
    }
}
