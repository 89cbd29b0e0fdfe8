/*
 * Hosts the erase screen. It wraps AppSettings.sharedBitmap in two EraseView layers, a working
 * view and a green-tinted copy stacked beneath it that is shown only in restore mode, and the
 * toolbar switches the working view between modes. Both views are built in a post() on the main
 * layout, so they are sized from real measured dimensions. The seek bars write offset, radius and
 * threshold into the working view. Each tool button resets the highlights and panels and then sets
 * one mode and touch state; undo and redo run on the UI thread behind a short progress dialog.
 * Save puts the final bitmap back in the shared slot and reopens the photo screen.
 */
package velnetra.armyphotosuit.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import velnetra.armyphotosuit.R;

import unnamed.AppSettings;
import unnamed.BitmapUtils;
import unnamed.EraseView;
import unnamed.MultiTouchListener;

public class EraseActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton, saveButton;
    public LinearLayout restoreButton, zoomButton, autoButton, manualButton;
    public ImageView redoButton, undoButton;
    /**
     * The offset panel serves both restore and manual modes; the threshold panel is shown only in
     * auto mode.
     */
    public android.widget.LinearLayout offsetSeekLayout;
    public android.widget.SeekBar radiusSeekBar, manualOffsetSeekBar;
    public android.widget.LinearLayout thresholdSeekLayout;
    public android.widget.SeekBar thresholdSeekBar, autoOffsetSeekBar;
    public android.widget.ImageView restoreIcon;
    public android.widget.TextView restoreLabel;
    public android.widget.ImageView zoomIcon;
    public android.widget.TextView zoomLabel;
    public android.widget.ImageView autoIcon;
    public android.widget.TextView autoLabel;
    public android.widget.ImageView manualIcon;
    public android.widget.TextView manualLabel;
    public android.widget.FrameLayout bottomLayer;
    /**
     * The working layer that takes the edits and gives the final bitmap. It stays null until the
     * posted setup runs, and every seek bar, undo and redo callback reads it through getEraseView.
     */
    public EraseView eraseView;
    /**
     * A tinted copy of the same resized image, stacked under eraseView.
     */
    public EraseView overlayView;
    public RelativeLayout mainRelLayout;

    public final void initViews() {
        backButton = findViewById(R.id.iv_Back);
        backButton.setOnClickListener(this);

        saveButton = findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);

        zoomButton = findViewById(R.id.iv_Zoom);
        zoomButton.setOnClickListener(this);

        restoreButton = findViewById(R.id.iv_Restore);
        restoreButton.setOnClickListener(this);

        autoButton = findViewById(R.id.iv_Auto);
        autoButton.setOnClickListener(this);

        manualButton = findViewById(R.id.iv_Manual);
        manualButton.setOnClickListener(this);

        redoButton = findViewById(R.id.iv_Redo);
        redoButton.setOnClickListener(this);

        undoButton = findViewById(R.id.iv_Undo);
        undoButton.setOnClickListener(this);

        offsetSeekLayout = findViewById(R.id.lay_offset_seek);
        radiusSeekBar = findViewById(R.id.radius_seekbar);
        manualOffsetSeekBar = findViewById(R.id.offset_seekbar);
        thresholdSeekLayout = findViewById(R.id.lay_threshold_seek);
        thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        autoOffsetSeekBar = findViewById(R.id.offset_seekbar1);

        // One listener serves both offset bars. Progress is shifted down by 300, so a bar at 300
        // means offset 0, and the 500 set during setup gives an offset of 200.
        android.widget.SeekBar.OnSeekBarChangeListener offsetSeekListener =
                new android.widget.SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                        getEraseView(EraseActivity.this).setOffset(progress - 300);
                        getEraseView(EraseActivity.this).invalidate();
                    }

                    @Override
                    public void onStartTrackingTouch(android.widget.SeekBar seekBar) { }

                    @Override
                    public void onStopTrackingTouch(android.widget.SeekBar seekBar) { }
                };
        autoOffsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
        manualOffsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);

        mainRelLayout = findViewById(R.id.main_rel);
        // post() delays setup until after the first layout pass, so mainRelLayout reports its real
        // width and height, not zero, when the bitmap is resized to fit.
        mainRelLayout.post(new Runnable() {
            public void run() {
                initEraseView(EraseActivity.this, AppSettings.sharedBitmap);
            }
        });

        radiusSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // The radius is progress plus 10: a bar at 0 still gives 10, and the 18 set during
                // setup gives 28.
                getEraseView(EraseActivity.this).setRadius(progress + 10);
                getEraseView(EraseActivity.this).invalidate();
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) { }
        });

        thresholdSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // The threshold is progress plus 10, so the 20 set during setup gives 30.
                getEraseView(EraseActivity.this).setThreshold(seekBar.getProgress() + 10);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) { }
        });

        restoreIcon = findViewById(R.id.image_restore);
        restoreLabel = findViewById(R.id.ttrestore);
        zoomIcon = findViewById(R.id.image_zoom);
        zoomLabel = findViewById(R.id.ttzoom);
        autoIcon = findViewById(R.id.image_auto);
        autoLabel = findViewById(R.id.ttauto);
        manualIcon = findViewById(R.id.image_manual);
        manualLabel = findViewById(R.id.tt_manual);
        bottomLayer = findViewById(R.id.bootmlayer);

        // The screen starts with no tool highlighted.
        resetIconColors();
    }




    /**
     * Sets all four tool icons and labels back to white. Each tool click calls this first and then
     * tints only its own pair, so one tool at most looks selected.
     */
    public final void resetIconColors() {
        manualIcon.setColorFilter(getResources().getColor(R.color.white));
        manualLabel.setTextColor(getResources().getColor(R.color.white));
        autoIcon.setColorFilter(getResources().getColor(R.color.white));
        autoLabel.setTextColor(getResources().getColor(R.color.white));
        restoreIcon.setColorFilter(getResources().getColor(R.color.white));
        restoreLabel.setTextColor(getResources().getColor(R.color.white));
        zoomIcon.setColorFilter(getResources().getColor(R.color.white));
        zoomLabel.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Hides both seek panels; a mode that needs a panel shows it again after this call.
     */
    public final void hideSeekLayouts() {
        offsetSeekLayout.setVisibility(View.GONE);
        thresholdSeekLayout.setVisibility(View.GONE);
    }

    public Bitmap createTintedCopy(Bitmap sourceBitmap) {
        // Create a new bitmap with the same width, height, and configuration as the source bitmap
        Bitmap tintedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

        // Create a canvas for the new tinted bitmap
        Canvas canvas = new Canvas(tintedBitmap);

        // Create a paint object for drawing
        Paint paint = new Paint();
        // setAlpha must come after setColor, because setColor replaces the alpha with the color's
        // own, which is opaque for GREEN. An alpha of 90 out of 255 lays about 35% green over
        // every pixel, transparent ones included.
        paint.setColor(Color.GREEN);
        paint.setAlpha(90); // Set the alpha value for transparency

        // Draw the source bitmap onto the canvas
        canvas.drawBitmap(sourceBitmap, 0, 0, null);

        // Fill the canvas with the translucent green over the source bitmap
        canvas.drawPaint(paint);

        // Return the tinted bitmap
        return tintedBitmap;
    }

    /**
     * Rebuilds both layers from the given bitmap, resets the seek bars and the layout scale, and
     * leaves eraseView untouchable in mode 0 with the overlay hidden. The screen stays in this
     * state until a tool is chosen.
     */
    public final void setupEraseViews(Bitmap bitmap) {
        // Initialize views
        eraseView = new EraseView(this);
        overlayView = new EraseView(this);

        // Resize input bitmap to fit frame dimensions
        Bitmap resizedBitmap = BitmapUtils.resizeToFit(bitmap, mainRelLayout.getWidth(), mainRelLayout.getHeight());

        // Set up erase view
        eraseView.setImageBitmap(resizedBitmap);

        // Set up overlay view with tinted version
        overlayView.setImageBitmap(createTintedCopy(resizedBitmap));

        // Configure erase view initial state (mode 0)
        eraseView.setTouchEnabled(false);
        eraseView.setMODE(0);
        eraseView.invalidate();

        // Reset seekbar values
        manualOffsetSeekBar.setProgress(500);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);

        // Reset view layout
        RelativeLayout parentLayout = findViewById(R.id.main_rel_parent);
        // Fixes the parent at its current measured size, using FrameLayout params.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                parentLayout.getWidth(),
                parentLayout.getHeight()
        );

        // Clears any earlier layers and zoom scale. The overlay is added first so that it draws
        // beneath eraseView.
        mainRelLayout.removeAllViews();
        mainRelLayout.setScaleX(1.0f);
        mainRelLayout.setScaleY(1.0f);
        mainRelLayout.addView(overlayView);
        mainRelLayout.addView(eraseView);
        parentLayout.setLayoutParams(params);

        // Configure overlay view initial state (mode 5)
        overlayView.setMODE(5);
        overlayView.setTouchEnabled(false);
        eraseView.invalidate();
        overlayView.setVisibility(View.GONE);
    }



    /**
     * Each tool case follows the same steps: clear the highlights and panels, tint its own icon,
     * set the overlay's visibility, the touch state and the layout touch listener, then set the
     * EraseView mode and redraw. The show animation slides the bottom layer up from 200 px below
     * over 500 ms and holds its end position.
     */
    @Override
    public void onClick(View view) {
        TranslateAnimation hideAnimation = new TranslateAnimation(
                0.0f, 0.0f, 0.0f, 200.0f);
        TranslateAnimation showAnimation = new TranslateAnimation(
                0.0f, 0.0f, 200.0f, 0.0f);

        switch (view.getId()) {
            case R.id.iv_save:
                resetIconColors();
                hideSeekLayouts();
                // After the shared slot is replaced, a new photo screen is started, and its
                // initViews shows AppSettings.sharedBitmap in its frame; this screen then
                // finishes.
                AppSettings.sharedBitmap = eraseView.getFinalBitmap();
                overlayView.setVisibility(View.GONE);
                startActivity(new Intent(this, Army_photo.class));
                finish();
                break;



            case R.id.iv_Zoom:
                resetIconColors();
                hideSeekLayouts();
                zoomIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                zoomLabel.setTextColor(getResources().getColor(R.color.custom_main));
                overlayView.setVisibility(View.GONE);
                // In zoom mode the layout's MultiTouchListener gets the touches and eraseView is
                // set not to take them.
                eraseView.setTouchEnabled(false);
                MultiTouchListener frameTouchListener = new MultiTouchListener();
                mainRelLayout.setOnTouchListener(frameTouchListener);
                eraseView.setMODE(0);
                eraseView.invalidate();
                break;

            case R.id.iv_Restore:
                resetIconColors();
                hideSeekLayouts();
                restoreIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                restoreLabel.setTextColor(getResources().getColor(R.color.custom_main));
                overlayView.setVisibility(View.VISIBLE);
                // Copies the view's current offset back onto the shared offset bar by adding 300,
                // the reverse of the listener's shift. If the value changes, this fires the
                // listener, which writes the same offset back.
                manualOffsetSeekBar.setProgress(eraseView.getOffset() + 300);
                offsetSeekLayout.setVisibility(View.VISIBLE);
                showAnimation.setDuration(500);
                showAnimation.setFillAfter(true);
                bottomLayer.startAnimation(showAnimation);
                eraseView.setTouchEnabled(true);
                // With no layout listener, touches go to eraseView.
                mainRelLayout.setOnTouchListener(null);
                eraseView.setMODE(4);
                eraseView.invalidate();
                break;

            case R.id.iv_Auto:
                resetIconColors();
                hideSeekLayouts();
                autoIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                autoLabel.setTextColor(getResources().getColor(R.color.custom_main));
                overlayView.setVisibility(View.GONE);
                autoOffsetSeekBar.setProgress(eraseView.getOffset() + 300);
                // Auto mode shows the threshold panel in place of the offset panel.
                thresholdSeekLayout.setVisibility(View.VISIBLE);
                showAnimation.setDuration(500);
                showAnimation.setFillAfter(true);
                bottomLayer.startAnimation(showAnimation);
                eraseView.setTouchEnabled(true);
                mainRelLayout.setOnTouchListener(null);
                eraseView.setMODE(2);
                eraseView.invalidate();
                break;

            case R.id.iv_Manual:
                resetIconColors();
                hideSeekLayouts();
                manualIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                manualLabel.setTextColor(getResources().getColor(R.color.custom_main));
                overlayView.setVisibility(View.GONE);
                manualOffsetSeekBar.setProgress(eraseView.getOffset() + 300);
                eraseView.setTouchEnabled(true);
                mainRelLayout.setOnTouchListener(null);
                eraseView.setMODE(1);
                eraseView.invalidate();
                offsetSeekLayout.setVisibility(View.VISIBLE);
                showAnimation.setDuration(500);
                showAnimation.setFillAfter(true);
                bottomLayer.startAnimation(showAnimation);
                break;

            case R.id.iv_Undo:
                // The dialog cannot be cancelled. The worker thread posts undo to the UI thread,
                // because it changes a view, then sleeps 500 ms and dismisses the dialog.
                ProgressDialog undoDialog = ProgressDialog.show(
                        this,
                        "",
                        getString(R.string.undoing) + "...",
                        true
                );
                undoDialog.setCancelable(false);

                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getEraseView(EraseActivity.this).undo();
                                }
                            });
                            // The sleep only delays the dismissal; undo itself runs whenever the
                            // UI thread reaches the posted task.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undoDialog.dismiss();
                    }
                }).start();
                break;

            // Works the same way as undo but calls redo.
            case R.id.iv_Redo:
                ProgressDialog redoDialog = ProgressDialog.show(
                        this,
                        "",
                        getString(R.string.redoing) + "...",
                        true
                );
                redoDialog.setCancelable(false);

                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getEraseView(EraseActivity.this).redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        redoDialog.dismiss();
                    }
                }).start();
                break;

            // Back finishes without storing getFinalBitmap in the shared slot.
            case R.id.iv_Back:
                resetIconColors();
                hideSeekLayouts();
                overlayView.setVisibility(View.GONE);
                finish();
                break;
        }
    }


    /**
     * Static accessor used by the anonymous listeners; it returns null until setupEraseViews has
     * run.
     */
    public static EraseView getEraseView(EraseActivity activity) {
        return activity.eraseView;
    }

    /**
     * Called from the runnable posted in initViews, once the layout has its size.
     */
    public static void initEraseView(EraseActivity activity, Bitmap bitmap) {
        activity.setupEraseViews(bitmap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // initViews only posts the erase-view setup, which runs after this method returns and the
        // first layout pass completes.
        initViews();
    }
}
