/*
 * Lets the user decorate the photo held in AppSettings.sharedBitmap and then save it. The photo
 * sits in mainFrame over a chosen background image, under a see-through overlay image, together
 * with any stickers and text stickers the user adds. onCreate binds the toolbar views, and onClick
 * opens one panel at a time; each panel's list is built only when its button is tapped. Every
 * sticker goes into both mainFrame and stickerViews, and currentSticker tracks the single sticker
 * in edit mode. The inner TextDailog builds styled text in a TextView, captures it as a bitmap and
 * adds it as a sticker. Saving waits until the interstitial ad closes, then captures mainFrame,
 * writes a JPEG and opens ShareActivity.
 */
package velnetra.armyphotosuit.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import velnetra.armyphotosuit.R;
import velnetra.armyphotosuit.View.HorizontalListView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import unnamed.FontAdapter;
import unnamed.TextShaderFactory;
import unnamed.EditStateListener;
import unnamed.StickerView;
import unnamed.AdManager;
import unnamed.AppSettings;
import unnamed.ThumbAdapter;
import unnamed.StickerAdapter;
import unnamed.TextureAdapter;
import unnamed.ThumbItem;
import unnamed.MultiTouchListener;
import unnamed.FontProvider;

/**
 * The activity is the click listener for its own toolbar buttons. The inner dialog class reads and
 * writes many of these public fields directly, so they hold the views of the most recently created
 * text dialog.
 */
public class Edit_activity extends AppCompatActivity implements View.OnClickListener {
    public FrameLayout mainFrame, textFrame;

    public ImageView background, mainImage;
    public ImageView saveButton;
    public ImageView backButton;
    public LinearLayout listFrame, stickerList;
    public HorizontalListView frameList;
    public ArrayList<ThumbItem> frameItems;

    /**
     * True means mainImage is shown unmirrored. Each flip click toggles it, so the first click
     * mirrors the image.
     */
    public boolean flipped = true;

    public LinearLayout bgButton, stickerButton, textButton, flipButton, overlayButton, overlayList;
    public HorizontalListView overlayListView;
    public ImageView overlayImage;
    public ArrayList<ThumbItem> overlayItems;



    public StickerAdapter stickerAdapter;
    public ArrayList<Integer> stickerIds;
    public HorizontalListView stickerListView;
    /**
     * Replaced by a new dialog on every text button click.
     */
    public TextDailog textDialog;

    /**
     * The shown code only reads this value, as the starting colour of both colour picker dialogs.
     */
    public int pickerColor = Color.WHITE;
    /**
     * Holds every sticker added to mainFrame, in the order they were added. onTop moves a sticker
     * to the end of this list, and onDelete removes it from both this list and the frame.
     */
    public ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * The sticker in edit mode. It is null until the first sticker or text sticker is added.
     */
    public StickerView currentSticker;

    public static boolean isEnabled = true;
    public ImageView colorPickButton, editTextButton, textColorButton, dismissButton, applyButton;
    public RadioGroup styleGroup;
    public Spinner fontSpinner;

    /**
     * Filled by loadFonts in the same order the spinner handler maps positions to FontProvider
     * methods, so list index i and spinner position i refer to the same font.
     */
    public ArrayList<Typeface> fonts;
    public TextView closeButton;
    public SeekBar sizeSeekBar;
    public FontAdapter fontAdapter;


    public EditText textInput;
    public LinearLayout editLayer;
    public TextView doneText, textView;
    /**
     * The last text taken from the input by applyTextInput. The apply button writes it back into
     * textView when it sets a random shader.
     */
    public String currentText;
    public String defaultText;
    /**
     * The cropped capture of the text frame. It is set just before addTextSticker reads it.
     */
    public Bitmap textBitmap;
    /**
     * Mirrors the size slider's progress and is passed to TextView.setTextSize(float), which reads
     * the value as scaled pixels.
     */
    public int textSize = 30;
    public Shader textShader;
    public TextShaderFactory textureHelper;
    /**
     * Drawable id of the sticker most recently picked from the sticker panel.
     */
    public Integer selectedSticker;
    public Random random = new Random();

    /**
     * Size of textView at the moment the apply button is tapped, passed to TextShaderFactory as a
     * Point.
     */
    public int textWidth;
    public int textHeight;

    public SeekBar opacitySeekBar;
    public LinearLayout textSettings;
    public HorizontalListView textureList;
    public TextureAdapter textureAdapter;
    /**
     * Asset paths of the form "textture/<name>". The entry at position 0 is never loaded, because
     * tapping that position clears the shader instead.
     */
    public ArrayList<String> textureAssets;


    // Takes the sticker being edited out of edit mode.
    public EditStateListener editStateListener = new EditStateListener() {
        @Override
        public void endEditing() {
            // The null check covers the case where nothing has been added yet, for example when
            // save or flip is tapped before any sticker exists.
            if (currentSticker != null) {
                currentSticker.setInEdit(false);
            }
        }
    };

    /**
     * Rebuilds the list on each call with 30 entries. Each entry pairs a thumbnail drawable with
     * its full background drawable.
     */
    public final void loadFrames() {

        frameItems = new ArrayList<ThumbItem>();
        frameItems.add(new ThumbItem(R.drawable.thb1, R.drawable.b1));
        frameItems.add(new ThumbItem(R.drawable.thb2, R.drawable.b2));
        frameItems.add(new ThumbItem(R.drawable.thb3, R.drawable.b3));
        frameItems.add(new ThumbItem(R.drawable.thb4, R.drawable.b4));
        frameItems.add(new ThumbItem(R.drawable.thb5, R.drawable.b5));
        frameItems.add(new ThumbItem(R.drawable.thb6, R.drawable.b6));
        frameItems.add(new ThumbItem(R.drawable.thb7, R.drawable.b7));
        frameItems.add(new ThumbItem(R.drawable.thb8, R.drawable.b8));
        frameItems.add(new ThumbItem(R.drawable.thb9, R.drawable.b9));
        frameItems.add(new ThumbItem(R.drawable.thb10, R.drawable.b10));
        frameItems.add(new ThumbItem(R.drawable.thb11, R.drawable.b11));
        frameItems.add(new ThumbItem(R.drawable.thb12, R.drawable.b12));
        frameItems.add(new ThumbItem(R.drawable.thb13, R.drawable.b13));
        frameItems.add(new ThumbItem(R.drawable.thb14, R.drawable.b14));
        frameItems.add(new ThumbItem(R.drawable.thb15, R.drawable.b15));
        frameItems.add(new ThumbItem(R.drawable.thb16, R.drawable.b16));
        frameItems.add(new ThumbItem(R.drawable.thb17, R.drawable.b17));
        frameItems.add(new ThumbItem(R.drawable.thb18, R.drawable.b18));
        frameItems.add(new ThumbItem(R.drawable.thb19, R.drawable.b19));
        frameItems.add(new ThumbItem(R.drawable.thb20, R.drawable.b20));
        frameItems.add(new ThumbItem(R.drawable.thb21, R.drawable.b21));
        frameItems.add(new ThumbItem(R.drawable.thb22, R.drawable.b22));
        frameItems.add(new ThumbItem(R.drawable.thb23, R.drawable.b23));
        frameItems.add(new ThumbItem(R.drawable.thb24, R.drawable.b24));
        frameItems.add(new ThumbItem(R.drawable.thb25, R.drawable.b25));
        frameItems.add(new ThumbItem(R.drawable.thb26, R.drawable.b26));
        frameItems.add(new ThumbItem(R.drawable.thb27, R.drawable.b27));
        frameItems.add(new ThumbItem(R.drawable.thb28, R.drawable.b28));
        frameItems.add(new ThumbItem(R.drawable.thb29, R.drawable.b29));
        frameItems.add(new ThumbItem(R.drawable.thb30, R.drawable.b30));
    }

    /**
     * Called on every background button click, so the list and a new adapter are recreated each
     * time. Tapping a thumbnail puts the resource returned by getImageRes for that entry behind
     * the photo.
     */
    public final void setupFrameList() {
        loadFrames();
        ThumbAdapter adapter = new ThumbAdapter(this, frameItems);
        frameList.setAdapter(adapter);
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int resId = frameItems.get(position).getImageRes();
                background.setBackground(null);
                background.setBackgroundResource(resId);
            }
        });
    }


    /**
     * Hides the frame, sticker and overlay panels only. It neither dismisses the text dialog nor
     * ends sticker editing.
     */
    public void hideAllPanels() {
        stickerList.setVisibility(View.GONE);
        overlayList.setVisibility(View.GONE);
        listFrame.setVisibility(View.GONE);
        stickerList.setVisibility(View.GONE);
    }

    /**
     * Each tap in the sticker panel creates a new StickerView that fills mainFrame, appends it to
     * stickerViews, and makes it the only sticker in edit mode.
     */
    public final void setupStickerList() {
        loadStickerIds();
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerListView.setAdapter(stickerAdapter);
        stickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Declared final so the onDelete callback below can refer to this exact instance.
                final StickerView sticker = new StickerView(Edit_activity.this);
                selectedSticker = stickerIds.get(position);

                sticker.setImageResource(selectedSticker);
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onEdit(StickerView sticker) {
                        // Relies on currentSticker being non-null. The add path below sets it to
                        // this sticker before the user can touch the sticker.
                        currentSticker.setInEdit(false);
                        currentSticker = sticker;
                        currentSticker.setInEdit(true);
                    }

                    @Override
                    public void onDelete() {
                        // Removing it from both the list and the frame keeps the two in step.
                        // currentSticker is left unchanged here.
                        stickerViews.remove(sticker);
                        mainFrame.removeView(sticker);
                    }

                    @Override
                    public void onTop(StickerView sticker) {
                        // Moves the sticker to the end of stickerViews and returns early if it is
                        // already last. Example: with [A,B,C], onTop(A) finds index 0, removing it
                        // leaves [B,C], and adding at size 2 gives [B,C,A]. Only the list order
                        // changes here; the child order of mainFrame is not touched.
                        int currentIndex = stickerViews.indexOf(sticker);
                        if (currentIndex == stickerViews.size() - 1) {

                            return;
                        }
                        stickerViews.remove(currentIndex);
                        stickerViews.add(stickerViews.size(), sticker);

                    }
                });
                // MATCH_PARENT makes each sticker view cover the whole of mainFrame.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mainFrame.addView(sticker, lp);
                stickerViews.add(sticker);
                // Ending edit mode on the previous sticker first keeps at most one sticker in edit
                // mode.
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                currentSticker = sticker;
                currentSticker.setInEdit(true);
            }
        });
    }

    /**
     * Rebuilds the list of 28 sticker drawable ids. Panel positions follow this order.
     */
    public final void loadStickerIds() {
        stickerIds = new ArrayList<Integer>();
        stickerIds.add(R.drawable.s1);
        stickerIds.add(R.drawable.s2);
        stickerIds.add(R.drawable.s3);
        stickerIds.add(R.drawable.s4);
        stickerIds.add(R.drawable.s5);
        stickerIds.add(R.drawable.s6);
        stickerIds.add(R.drawable.s7);
        stickerIds.add(R.drawable.s8);
        stickerIds.add(R.drawable.s9);
        stickerIds.add(R.drawable.s10);
        stickerIds.add(R.drawable.s11);
        stickerIds.add(R.drawable.s12);
        stickerIds.add(R.drawable.s13);
        stickerIds.add(R.drawable.s14);
        stickerIds.add(R.drawable.s15);
        stickerIds.add(R.drawable.s16);
        stickerIds.add(R.drawable.s17);
        stickerIds.add(R.drawable.s18);
        stickerIds.add(R.drawable.s19);
        stickerIds.add(R.drawable.s20);
        stickerIds.add(R.drawable.s21);
        stickerIds.add(R.drawable.s22);
        stickerIds.add(R.drawable.s23);
        stickerIds.add(R.drawable.s24);
        stickerIds.add(R.drawable.s25);
        stickerIds.add(R.drawable.s26);
        stickerIds.add(R.drawable.s27);
        stickerIds.add(R.drawable.s28);
    }

    /**
     * Must run after setContentView, because every lookup here resolves against the activity
     * layout. The panel list views are bound here, but their adapters are attached only when a
     * panel button is first tapped.
     */
    public final void bindViews() {
        backButton = findViewById(R.id.back1);
        backButton.setOnClickListener(this);
        mainImage = findViewById(R.id.image);
        // Whatever AppSettings.sharedBitmap holds when the views are bound is shown; later changes
        // to it are not picked up.
        mainImage.setImageBitmap(AppSettings.sharedBitmap);
        mainImage.setOnTouchListener( new MultiTouchListener());
        mainFrame = findViewById(R.id.main_frame);
        background = findViewById(R.id.iv_background);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        listFrame = findViewById(R.id.listframe);
        frameList = findViewById(R.id.framelist);
        stickerList = findViewById(R.id.liststicker);
        stickerListView = findViewById(R.id.fmsticker);

        bgButton = findViewById(R.id.bg);
        bgButton.setOnClickListener(this);
        stickerButton = findViewById(R.id.sticker);
        stickerButton.setOnClickListener(this);
        textButton = findViewById(R.id.text);
        textButton.setOnClickListener(this);

        flipButton = findViewById(R.id.flip);
        flipButton.setOnClickListener(this);

        overlayButton = findViewById(R.id.overlay);
        overlayButton.setOnClickListener(this);
        overlayListView = findViewById(R.id.fmoverlay);
        overlayList = findViewById(R.id.overlay_list);
        overlayImage = findViewById(R.id.overlayimage);

    }
    /**
     * These static helpers, down to saveBitmap, plainly read or write one field of the given
     * activity or delegate to one of its methods. Each setter returns the value it was given.
     */
    public static StickerView getCurrentSticker(Edit_activity editActivity) {
        return editActivity.currentSticker;
    }

    public static StickerView setCurrentSticker(Edit_activity editActivity, StickerView sticker) {
        editActivity.currentSticker = sticker;
        return sticker;
    }

    public static TextShaderFactory getTextureHelper(Edit_activity editActivity) {
        return editActivity.textureHelper;
    }

    public static TextShaderFactory setTextureHelper(Edit_activity editActivity, TextShaderFactory helper) {
        editActivity.textureHelper = helper;
        return helper;
    }

    public static SeekBar setOpacitySeekBar(Edit_activity editActivity, SeekBar seekBar) {
        editActivity.opacitySeekBar = seekBar;
        return seekBar;
    }

    public static Random getRandom(Edit_activity editActivity) {
        return editActivity.random;
    }

    public static Shader getTextShader(Edit_activity editActivity) {
        return editActivity.textShader;
    }

    public static Shader setTextShader(Edit_activity editActivity, Shader shader) {
        editActivity.textShader = shader;
        return shader;
    }

    public static int getPickerColor(Edit_activity editActivity) {
        return editActivity.pickerColor;
    }

    public static ArrayList getStickerViews(Edit_activity editActivity) {
        return editActivity.stickerViews;
    }

    public static Integer getSelectedSticker(Edit_activity editActivity) {
        return editActivity.selectedSticker;
    }

    public static Integer setSelectedSticker(Edit_activity editActivity, Integer num) {
        editActivity.selectedSticker = num;
        return num;
    }

    /**
     * Used from the ad callback in saveAndShare to capture mainFrame.
     */
    public static Bitmap captureView(Edit_activity editActivity, View view) {
        return editActivity.captureViewBitmap(view);
    }

    public static boolean saveBitmap(Edit_activity editActivity, Bitmap bitmap) {
        return editActivity.saveImage(bitmap);
    }

    @Override
    public void onClick(View v) {
        // Every panel case notes whether its own panel was open, hides all panels, then sets at
        // most one visible.
        switch (v.getId()) {

            // Leaves the screen without saving anything.
            case R.id.back1:
                finish();
                break;
            // Edit mode is ended before the capture, so the capture is taken with no sticker in
            // edit mode.
            case R.id.save:
                editStateListener.endEditing();
                saveAndShare();
                break;

            // Toggle example: if the frame panel is open, frameOpen is true, so every panel is
            // hidden and stays hidden; if it is closed, it becomes the only visible panel.
            case R.id.bg:
                boolean frameOpen = listFrame.getVisibility() == View.VISIBLE;
                hideAllPanels();
                if (frameOpen) {
                    listFrame.setVisibility(View.GONE);
                    stickerList.setVisibility(View.GONE);
                    overlayList.setVisibility(View.GONE);
                } else {
                    listFrame.setVisibility(View.VISIBLE);
                    stickerList.setVisibility(View.GONE);
                    overlayList.setVisibility(View.GONE);

                }
                // The frame list is rebuilt on every tap, including a tap that closes the panel.
                setupFrameList();
                editStateListener.endEditing();
                break;
            // The flip mirrors the photo around its vertical axis. A rotationY of 180 shows it
            // mirrored, and 360 looks the same as 0. Trace: flipped starts true, so the first tap
            // sets 180 and false, and the second sets 360 and true.
            case R.id.flip:
                editStateListener.endEditing();
                hideAllPanels();
                if (flipped) {
                    mainImage.setRotationY(180);
                    flipped = false;
                } else {
                    mainImage.setRotationY(360);
                    flipped = true;
                }
                break;
            // The overlay list and its click listener are rebuilt on every tap. The first entry
            // pairs the "none" thumbnail with the "trans" resource.
            case R.id.overlay:
                editStateListener.endEditing();
                boolean overlayOpen = overlayList.getVisibility() == View.VISIBLE;
                hideAllPanels();
                if (overlayOpen) {
                    overlayList.setVisibility(View.GONE);
                    listFrame.setVisibility(View.GONE);
                    stickerList.setVisibility(View.GONE);
                } else {
                    overlayList.setVisibility(View.VISIBLE);
                    listFrame.setVisibility(View.GONE);
                    stickerList.setVisibility(View.GONE);
                }
                setupOverlayList();
                overlayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int resId = overlayItems.get(position).getImageRes();
                        overlayImage.setImageResource(resId);
                        // The overlay is drawn 40% opaque, so the photo beneath stays visible.
                        overlayImage.setAlpha(0.4f);

                    }
                });
                break;
            case R.id.sticker:
                boolean stickerOpen = stickerList.getVisibility() == View.VISIBLE;
                hideAllPanels();
                if (stickerOpen) {
                    stickerList.setVisibility(View.GONE);
                    listFrame.setVisibility(View.GONE);
                    overlayList.setVisibility(View.GONE);
                } else {
                    stickerList.setVisibility(View.VISIBLE);
                    listFrame.setVisibility(View.GONE);
                    overlayList.setVisibility(View.GONE);
                }
                setupStickerList();
                editStateListener.endEditing();
                break;
            // Creates a new dialog each time. The transparent window background leaves only the
            // layout's own drawing visible. Tapping outside cancels the dialog without adding a
            // sticker, because only the close button adds one.
            case R.id.text:
                hideAllPanels();

                textDialog = new TextDailog(this);

                textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                textDialog.setCanceledOnTouchOutside(true);
                textDialog.show();
                editStateListener.endEditing();
        }
    }

    /**
     * Rebuilds the 16 overlay entries and attaches a new adapter on each overlay click. onClick
     * sets the item listener afterwards.
     */
    public final void setupOverlayList() {
        overlayItems = new ArrayList<ThumbItem>();
        overlayItems.add(new ThumbItem(R.drawable.none, R.drawable.trans));
        overlayItems.add(new ThumbItem(R.drawable.t1, R.drawable.o_1));
        overlayItems.add(new ThumbItem(R.drawable.t2, R.drawable.o_2));
        overlayItems.add(new ThumbItem(R.drawable.t3, R.drawable.o_3));
        overlayItems.add(new ThumbItem(R.drawable.t4, R.drawable.o_4));
        overlayItems.add(new ThumbItem(R.drawable.t5, R.drawable.o_5));
        overlayItems.add(new ThumbItem(R.drawable.t6, R.drawable.o_6));
        overlayItems.add(new ThumbItem(R.drawable.t7, R.drawable.o_7));
        overlayItems.add(new ThumbItem(R.drawable.t8, R.drawable.o_8));
        overlayItems.add(new ThumbItem(R.drawable.t9, R.drawable.o_9));
        overlayItems.add(new ThumbItem(R.drawable.t10, R.drawable.o_10));
        overlayItems.add(new ThumbItem(R.drawable.t11, R.drawable.o_11));
        overlayItems.add(new ThumbItem(R.drawable.t12, R.drawable.o_12));
        overlayItems.add(new ThumbItem(R.drawable.t13, R.drawable.o_13));
        overlayItems.add(new ThumbItem(R.drawable.t14, R.drawable.o_14));
        overlayItems.add(new ThumbItem(R.drawable.t15, R.drawable.o_15));
        ThumbAdapter adapter = new ThumbAdapter(this, overlayItems);
        overlayListView.setAdapter(adapter);
    }

    /**
     * setContentView must come before bindViews. The interstitial for the main placement is
     * requested here, before saveAndShare asks AdManager to show the save-placement ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AdManager.getInstance(this).loadInterstitial(this, AdManager.AD_MAIN_PLACEMENT, "");
        bindViews();
        // A tap on mainFrame itself ends sticker editing.
        mainFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editStateListener.endEditing();
            }
        });
    }

    /**
     * Allocates an ARGB_8888 bitmap at the view's current size, draws the view and its children
     * into it, and crops away the transparent border. The view must already be laid out, because
     * Bitmap.createBitmap throws IllegalArgumentException for a width or height of 0. The result
     * is null when nothing non-transparent was drawn.
     */
    public final Bitmap captureViewBitmap(View view) {
        Bitmap bm1 = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bm1));
        return cropToContent(bm1);
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if it has none.
    public Bitmap cropToContent(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        // The minimum bounds start past the last pixel and the maximum bounds start at -1, so the
        // first opaque pixel sets all four.
        int smallX = imgWidth;
        int largeX = -1;
        int smallY = imgHeight;
        int largeY = -1;

        // Scans every pixel, which costs width times height calls to getPixel.
        for (int i = 0; i < imgHeight; i++) {
            for (int j = 0; j < imgWidth; j++) {
                // Alpha is the top byte of the ARGB int. The mask is needed because the signed
                // shift copies the sign bit into the upper bits.
                int alpha = (bmp.getPixel(j, i) >> 24) & 0xff;
                if (alpha > 0) {

                    if (j < smallX) {
                        smallX = j;
                    }
                    if (j > largeX) {
                        largeX = j;
                    }

                    if (i < smallY) {
                        smallY = i;
                    }
                    if (i > largeY) {
                        largeY = i;
                    }
                }
            }
        }

        // Both bounds are inclusive, hence the +1. Example: opaque pixels only at (1,1) and (2,2)
        // of a 4x3 bitmap give x 1..2 and y 1..2, which crops to a 2x2 bitmap starting at (1,1).
        int newWidth = largeX-smallX + 1;
        int newHeight = largeY-smallY + 1;

        // With no opaque pixel, largeX stays at -1, which is below smallX, so null is returned.
        if(largeX >= smallX && largeY >=smallY) {
            return Bitmap.createBitmap(bmp, smallX, smallY, newWidth, newHeight);
        } else return null;
    }

    /**
     * Capture, save and share all happen inside the ad callback, so how long they wait depends on
     * when AdManager calls onAdClosed.
     */
    public final void saveAndShare() {
        AdManager.getInstance(this)
                .showInterstitial(this, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {


                        // This runs only when the ad manager calls onAdClosed, so nothing is
                        // captured or written before then. The result is stored in AppSettings
                        // before ShareActivity starts.
                        AppSettings.resultBitmap = captureView(Edit_activity.this, mainFrame);

                        // ShareActivity opens only after a successful write. On failure, saveImage
                        // has already shown a toast and the user stays on this screen.
                        if (saveBitmap(Edit_activity.this, AppSettings.resultBitmap)) {
                            Intent intent = new Intent(Edit_activity.this, ShareActivity.class);
                            startActivity(intent);
                        }

                    }
                }, AdManager.AD_SAVE_PLACEMENT);
    }


    /**
     * Writes the bitmap as a quality-100 JPEG named yyyyMMdd_HHmmss.jpeg in AppSettings.folderName
     * under external storage, then broadcasts a media scan for the file. It returns true on
     * success and false after any exception. A null bitmap, such as a fully transparent capture,
     * fails in compress and returns false. Two saves within the same second get the same name, so
     * the second overwrites the first.
     */
    public final boolean saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File myDir = new File(externalStorageDirectory.getAbsolutePath() + "/" + AppSettings.folderName);
        // The result of mkdirs is ignored. If the folder is still missing, FileOutputStream throws
        // and the catch returns false.
        myDir.mkdirs();
        // The timestamp uses the default locale and time zone.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = timeStamp + ".jpeg";
        File file = new File(myDir, fname);
        file.renameTo(file);
        // This URI is only written to the log.
        final String cacheUri = "file://" + externalStorageDirectory.getAbsolutePath() + "/" + AppSettings.folderName + "/" + fname;
        // savedImagePath is set before the write, so it holds this name even when the write below
        // fails; the share screen opens only after a write that succeeds.
        AppSettings.savedImagePath = externalStorageDirectory.getAbsolutePath() + "/" + AppSettings.folderName + "/" + fname;

        Log.d("cache uri=", cacheUri);
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The media scanner broadcast lets other apps find the new file.
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(scanFileIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * An inner, non-static dialog, so its handlers read and write the outer activity's text fields
     * and sticker list directly. The user types text, confirms it, styles it with font, size,
     * texture, shader, emboss and colours, then taps close to turn the styled text frame into a
     * sticker.
     */
    public class TextDailog extends Dialog implements
            View.OnClickListener {

        public Activity activity;


        /**
         * The activity is kept for loading fonts, showing toasts and reaching the input method
         * service.
         */
        public TextDailog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Android requires window features to be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            setContentView(R.layout.textcustom_dailog);
            textInput = findViewById(R.id.ET_text);
            editLayer = findViewById(R.id.ll_Editlayer);
            doneText = findViewById(R.id.ed_done);
            doneText.setOnClickListener(this);
            textView = findViewById(R.id.TV_Text);

            closeButton = findViewById(R.id.dailog_close);
            colorPickButton = findViewById(R.id.colorpic);
            textColorButton = findViewById(R.id.text_back_color);
            closeButton.setOnClickListener(this);
            colorPickButton.setOnClickListener(this);
            textColorButton.setOnClickListener(this);
            editTextButton = findViewById(R.id.edittxt);
            editTextButton.setOnClickListener(this);
            applyButton = findViewById(R.id.btn);
            styleGroup = findViewById(R.id.rg);
            textFrame = findViewById(R.id.FLText);
            textSettings = findViewById(R.id.setdata);
            dismissButton = findViewById(R.id.imageView1);
            opacitySeekBar = findViewById(R.id.opacity1);
            textureList = findViewById(R.id.hlvTexture);
            // The close button, which adds the sticker, starts out visible. The done and edit
            // buttons switch it on and off later.
            closeButton.setVisibility(View.VISIBLE);

            // Lists the asset folder exactly as it is named.
            listAssets("textture");
            textureAdapter = new TextureAdapter(textureAssets, Edit_activity.this);
            textureList.setAdapter(textureAdapter);
            textureList.setVisibility(View.VISIBLE);
            textureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Position 0 removes the texture shader. Setting the same text again makes the
                    // view redraw with the plain paint.
                    if (position == 0) {
                        textView.getPaint().setShader(null);
                        String val = textView.getText().toString();
                        textView.setText(val);
                    } else {
                        // Any other position decodes that asset and tiles it across the text. On
                        // an IOException the stack trace is printed and the text keeps its
                        // previous look.
                        AssetManager manager = getAssets();
                        try {
                            InputStream is = manager
                                    .open(textureAssets.get(position));
                            Bitmap texturePart = BitmapFactory.decodeStream(is);
                            is.close();
                            setTextureShader(texturePart);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Fonts must be loaded before the adapter is built, because the adapter takes the
            // list.
            loadFonts();
            fontSpinner = findViewById(R.id.spinnerFont);

            fontAdapter = new FontAdapter(activity, fonts, "Font");

            fontSpinner.setAdapter(fontAdapter);
            // Positions 0 to 23 map to the same FontProvider methods that loadFonts uses, in the
            // same order. Any higher position changes nothing. A Spinner also reports its initial
            // selection, so the first font is applied when the dialog opens.
            fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        textView.setTypeface(FontProvider.firstFont(activity));
                    } else if (position == 1) {
                        textView.setTypeface(FontProvider.secondFont(activity));

                    } else if (position == 2) {
                        textView.setTypeface(FontProvider.thirdFont(activity));
                    } else if (position == 3) {
                        textView.setTypeface(FontProvider.fourthFont(activity));
                    } else if (position == 4) {
                        textView.setTypeface(FontProvider.fifthFont(activity));
                    } else if (position == 5) {
                        textView.setTypeface(FontProvider.sixthFont(activity));
                    } else if (position == 6) {
                        textView.setTypeface(FontProvider.seventhFont(activity));
                    } else if (position == 7) {
                        textView.setTypeface(FontProvider.eighthFont(activity));
                    } else if (position == 8) {
                        textView.setTypeface(FontProvider.ninthFont(activity));
                    } else if (position == 9) {
                        textView.setTypeface(FontProvider.tenthFont(activity));
                    } else if (position == 10) {
                        textView.setTypeface(FontProvider.eleventhFont(activity));
                    } else if (position == 11) {
                        textView.setTypeface(FontProvider.twelfthFont(activity));
                    } else if (position == 12) {
                        textView.setTypeface(FontProvider.thirteenthFont(activity));
                    } else if (position == 13) {
                        textView.setTypeface(FontProvider.fourteenthFont(activity));
                    } else if (position == 14) {
                        textView.setTypeface(FontProvider.fifteenthFont(activity));
                    } else if (position == 15) {
                        textView.setTypeface(FontProvider.sixteenthFont(activity));
                    } else if (position == 16) {
                        textView.setTypeface(FontProvider.seventeenthFont(activity));
                    } else if (position == 17) {
                        textView.setTypeface(FontProvider.eighteenthFont(activity));
                    } else if (position == 18) {
                        textView.setTypeface(FontProvider.nineteenthFont(activity));
                    } else if (position == 19) {
                        textView.setTypeface(FontProvider.twentiethFont(activity));
                    } else if (position == 20) {
                        textView.setTypeface(FontProvider.twentyFirstFont(activity));
                    } else if (position == 21) {
                        textView.setTypeface(FontProvider.twentySecondFont(activity));
                    } else if (position == 22) {
                        textView.setTypeface(FontProvider.twentyThirdFont(activity));
                    } else if (position == 23) {
                        textView.setTypeface(FontProvider.twentyFourthFont(activity));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Keeps the layout's initial text, read before the user enters anything.
            defaultText = textView.getText().toString();
            sizeSeekBar = findViewById(R.id.size);
            // The slider ranges from 0 to 70 and starts at 30, matching the default textSize.
            // Moving it to 45 calls setTextSize(45); progress 0 gives a text size of 0.
            sizeSeekBar.setMax(70);
            sizeSeekBar.setProgress(30);
            sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    textSize = progress;
                    textView.setTextSize(textSize);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Builds a TextShaderFactory for textView's current size and applies one of its three
            // shaders. setText(currentText) runs before any text has been confirmed would pass
            // null, which TextView shows as empty text.
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    textWidth = textView.getWidth();
                    textHeight = textView.getHeight();
                    // This local textSize hides the field of the same name within this method.
                    Point textSize = new Point(textWidth, textHeight);
                    textureHelper = new TextShaderFactory(activity, textSize);
                    // Picks one of three shader styles at random.
                    int rInt = random.nextInt(3);
                    if (rInt == 0) {
                        textShader = textureHelper.primaryShader();
                        textView.setText(currentText);
                    } else if (rInt == 1) {
                        textShader = textureHelper.secondaryShader();
                        textView.setText(currentText);
                    } else {
                        textShader = textureHelper.tertiaryShader();
                        textView.setText(currentText);
                    }
                    // Draws textView in a software layer, as setTextureShader also does, before
                    // the shader is put on its paint.
                    textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    textView.getPaint().setShader(textShader);
                }
            });

            styleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Normal clears the mask filter. Emboss and deboss use EmbossMaskFilter with a
                    // light direction, an ambient level of 0.8, a specular value of 8 or 13, and a
                    // blur radius of 7. Either colour picker clears this filter again without
                    // changing the checked radio button.
                    if (checkedId == R.id.rb_normal) {
                        textView.getPaint().setMaskFilter(null);
                    } else if (checkedId == R.id.rb_emboss) {
                        EmbossMaskFilter filter = new EmbossMaskFilter(new float[]{1, 5, 1}, 0.8f, 8, 7);
                        textView.getPaint().setMaskFilter(filter);
                    } else if (checkedId == R.id.rb_deboss) {
                        EmbossMaskFilter filter = new EmbossMaskFilter(new float[]{0, -1, 0.5f}, 0.8f, 13, 7);
                        textView.getPaint().setMaskFilter(filter);
                    }

                }
            });

            // Closes the dialog without adding any sticker.
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();


                }
            });

        }

        /**
         * Builds a new list of 24 typefaces through the application context. Their order must stay
         * the same as the position mapping in the spinner handler.
         */
        public final void loadFonts() {

            fonts = new ArrayList<Typeface>();
            fonts.add(FontProvider.firstFont(getApplicationContext()));
            fonts.add(FontProvider.secondFont(getApplicationContext()));
            fonts.add(FontProvider.thirdFont(getApplicationContext()));
            fonts.add(FontProvider.fourthFont(getApplicationContext()));
            fonts.add(FontProvider.fifthFont(getApplicationContext()));
            fonts.add(FontProvider.sixthFont(getApplicationContext()));
            fonts.add(FontProvider.seventhFont(getApplicationContext()));
            fonts.add(FontProvider.eighthFont(getApplicationContext()));
            fonts.add(FontProvider.ninthFont(getApplicationContext()));
            fonts.add(FontProvider.tenthFont(getApplicationContext()));
            fonts.add(FontProvider.eleventhFont(getApplicationContext()));
            fonts.add(FontProvider.twelfthFont(getApplicationContext()));
            fonts.add(FontProvider.thirteenthFont(getApplicationContext()));
            fonts.add(FontProvider.fourteenthFont(getApplicationContext()));
            fonts.add(FontProvider.fifteenthFont(getApplicationContext()));
            fonts.add(FontProvider.sixteenthFont(getApplicationContext()));
            fonts.add(FontProvider.seventeenthFont(getApplicationContext()));
            fonts.add(FontProvider.eighteenthFont(getApplicationContext()));
            fonts.add(FontProvider.nineteenthFont(getApplicationContext()));
            fonts.add(FontProvider.twentiethFont(getApplicationContext()));
            fonts.add(FontProvider.twentyFirstFont(getApplicationContext()));
            fonts.add(FontProvider.twentySecondFont(getApplicationContext()));
            fonts.add(FontProvider.twentyThirdFont(getApplicationContext()));
            fonts.add(FontProvider.twentyFourthFont(getApplicationContext()));

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Colour changes need text in textView first; with no text, only a toast is shown.
                case R.id.colorpic:

                    if (textView.getText().toString().isEmpty()) {

                        Toast.makeText(activity, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();

                    } else {
                        showTextColorPicker();
                    }
                    break;
                // Captures the text frame while the dialog's views are still laid out, adds the
                // result as a sticker, then dismisses. The capture must come before dismiss.
                case R.id.dailog_close:

                    textBitmap = captureTextView(textFrame);
                    addTextSticker();


                    dismiss();
                    break;


                // Empty input shows an error on the field. Otherwise the keyboard is hidden, the
                // view switches from the input layer to the styling controls, and the text is
                // applied.
                case R.id.ed_done:
                    if (textInput.getText().toString().isEmpty()) {
                        textInput.setError("Please Enter Text");
                    } else {
                        ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(doneText.getWindowToken(), 0);
                        editLayer.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                        dismissButton.setVisibility(View.GONE);
                        textSettings.setVisibility(View.VISIBLE);
                        applyTextInput();

                    }
                    break;
                // Goes back to the input layer. The input was cleared by applyTextInput, so the
                // text has to be typed again.
                case R.id.edittxt:
                    editLayer.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    textSettings.setVisibility(View.GONE);
                    break;

                case R.id.text_back_color:

                    if (textView.getText().toString().isEmpty()) {

                        Toast.makeText(activity, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();

                    } else {
                        showBackgroundColorPicker();
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Opens a circle-wheel colour picker at density 12 with a hex edit field, starting at
         * pickerColor. OK clears any texture, shader and mask filter, then sets the text colour,
         * so a chosen colour replaces an earlier texture or emboss. Cancel changes nothing.
         */
        public final void showTextColorPicker() {
            ColorPickerDialogBuilder colorDialogBuilder = ColorPickerDialogBuilder.with(Edit_activity.this);
            colorDialogBuilder.initialColor(getPickerColor(Edit_activity.this));
            colorDialogBuilder.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE);


            colorDialogBuilder.density(12);
            colorDialogBuilder.setOnColorSelectedListener(new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int selectedColor) {
                }

            });
            colorDialogBuilder.setPositiveButton("ok", new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                    textView.getPaint().setMaskFilter(null);
                    textView.getPaint().setShader(null);

                    textView.setTextColor(selectedColor);

                    StringBuilder view = null;
                    if (allColors != null) {
                        for (Integer color : allColors) {
                            if (color != null) {
                                if (view == null) {
                                    view = new StringBuilder("Color List:");
                                }
                                view.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                            }
                        }
                    }
                }
            });
            colorDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            colorDialogBuilder.showColorEdit(true);

            colorDialogBuilder.setColorEditTextColor(getResources().getColor(R.color.colorPrimary));
            Dialog dialog = colorDialogBuilder.build();

            dialog.show();
        }

        /**
         * Works like the text colour picker, but OK sets textView's background colour after
         * clearing its shader and mask filter.
         */
        public final void showBackgroundColorPicker() {
            ColorPickerDialogBuilder colorDialogBuilder = ColorPickerDialogBuilder.with(Edit_activity.this);
            colorDialogBuilder.initialColor(getPickerColor(Edit_activity.this));
            colorDialogBuilder.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE);


            colorDialogBuilder.density(12);
            colorDialogBuilder.setOnColorSelectedListener(new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int selectedColor) {

                }

            });
            colorDialogBuilder.setPositiveButton("ok", new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                    textView.getPaint().setMaskFilter(null);
                    textView.getPaint().setShader(null);
                    textView.setBackgroundColor(selectedColor);

                    StringBuilder view = null;
                    if (allColors != null) {
                        for (Integer color : allColors) {
                            if (color != null) {
                                if (view == null) {
                                    view = new StringBuilder("Color List:");
                                }
                                view.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                            }
                        }
                    }
                }
            });
            colorDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            colorDialogBuilder.showColorEdit(true);

            colorDialogBuilder.setColorEditTextColor(getResources().getColor(R.color.colorPrimary));
            Dialog dialog = colorDialogBuilder.build();

            dialog.show();
        }

        /**
         * Stores the typed text in currentText, shows it in textView and empties the input field,
         * in that order.
         */
        public final void applyTextInput() {
            currentText = textInput.getText().toString();
            textView.setText(textInput.getText().toString());
            textInput.getText().clear();
        }


        /**
         * Same capture as captureViewBitmap, but of the dialog's text frame and cropped with this
         * class's own cropToContent. The frame's background colour counts as content when it is
         * opaque.
         */
        public final Bitmap captureTextView(View view) {
            Bitmap bm1 = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bm1));
            return cropToContent(bm1);
        }

        // Crops the bitmap to the bounds of its non-transparent pixels; null if it has none.
        public Bitmap cropToContent(Bitmap bmp) {
            int imgHeight = bmp.getHeight();
            int imgWidth = bmp.getWidth();

            int smallX = imgWidth;
            int largeX = -1;
            int smallY = imgHeight;
            int largeY = -1;

            for (int i = 0; i < imgHeight; i++) {
                for (int j = 0; j < imgWidth; j++) {
                    int alpha = (bmp.getPixel(j, i) >> 24) & 0xff;
                    if (alpha > 0) {

                        if (j < smallX) {
                            smallX = j;
                        }
                        if (j > largeX) {
                            largeX = j;
                        }

                        if (i < smallY) {
                            smallY = i;
                        }
                        if (i > largeY) {
                            largeY = i;
                        }
                    }
                }
            }

            // The bounds are inclusive. Opaque columns 3 to 7 give a width of 7 - 3 + 1 = 5.
            int newWidth = largeX-smallX + 1;
            int newHeight = largeY-smallY + 1;

            if(largeX >= smallX && largeY >=smallY) {
                return Bitmap.createBitmap(bmp, smallX, smallY, newWidth, newHeight);
            } else return null;
        }

        /**
         * REPEAT tiles the texture in both directions across the glyphs, so text larger than the
         * texture still gets covered. The view is drawn in a software layer before the shader is
         * set on its paint.
         */
        @SuppressLint("WrongConstant")
        public final void setTextureShader(Bitmap texturePart) {
            BitmapShader shader = new BitmapShader(texturePart,
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


            textView.getPaint().setShader(shader);

        }


        /**
         * Starts a new list on every call and adds "dirPath/name" for each entry AssetManager
         * lists. A missing folder yields no entries, and an IOException leaves the list empty.
         */
        public final void listAssets(String dirPath) {
            textureAssets = new ArrayList<>();
            textureAssets.clear();
            AssetManager assetManager = getResources().getAssets();
            try {
                String[] files = assetManager.list(dirPath);
                if (files != null)
                    for (int i = 0; i < files.length; i++) {
                        String entry = dirPath + "/" + files[i];
                        textureAssets.add(entry);
                    }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        /**
         * Follows the same add path as picking a sticker from the panel, but gives the sticker the
         * captured text bitmap instead of a drawable id.
         */
        public final void addTextSticker() {

            final StickerView sticker = new StickerView(Edit_activity.this);
            sticker.setBitmap(textBitmap);


            sticker.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onEdit(StickerView sticker) {
                    currentSticker.setInEdit(false);
                    currentSticker = sticker;
                    currentSticker.setInEdit(true);
                }

                @Override
                public void onDelete() {
                    stickerViews.remove(sticker);
                    mainFrame.removeView(sticker);
                }

                @Override
                public void onTop(StickerView sticker) {
                    int currentIndex = stickerViews.indexOf(sticker);
                    if (currentIndex == stickerViews.size() - 1) {
                        return;
                    }
                    stickerViews.remove(currentIndex);
                    stickerViews.add(stickerViews.size(), sticker);
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mainFrame.addView(sticker, lp);
            stickerViews.add(sticker);
            selectSticker(sticker);
        }

        /**
         * Ends edit mode on the previous sticker, if there is one, so that only the given sticker
         * stays in edit mode.
         */
        public final void selectSticker(StickerView sticker) {
            if (currentSticker != null)
                currentSticker.setInEdit(false);
            currentSticker = sticker;
            currentSticker.setInEdit(true);
        }


    }


}
