/*
 * Shows the user's saved images in a grid and, on some visits, a prompt to rate the app. onCreate
 * fills the static creationPaths list by scanning AppSettings.folderName on external storage,
 * passes that list to a GalleryAdapter, and opens a full-screen dialog of any tapped image. The
 * rate prompt depends on a "dialog_count" value and an "isRated" flag stored through AppSettings.
 * showRateDialogIfDue decides when to schedule the prompt, and the dialog's three buttons rewrite
 * both stored values. Leaving by back press or by the back button starts Start_activity and
 * finishes this activity.
 */
package velnetra.armyphotosuit.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import velnetra.armyphotosuit.R;
import velnetra.armyphotosuit.adapter.GalleryAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AdManager;
import unnamed.AppSettings;

public class MyCreation extends AppCompatActivity {

    public ImageView backButton;

    public GalleryAdapter galleryAdapter;
    public GridView gridView;

    /**
     * Position of the last tapped grid item. It is static, so it outlives this instance and is
     * overwritten on each tap.
     */
    public static int selectedIndex;
    /**
     * In-memory copy of the stored "dialog_count". It is reloaded at the start of
     * showRateDialogIfDue and later read and incremented by the rate button.
     */
    public static int dialogCount = 0;
    /**
     * Static list of image paths shared across instances. onCreate clears it before each scan, and
     * grid positions index directly into it.
     */
    public static ArrayList<String> creationPaths = new ArrayList<>();

    /**
     * Opens AppSettings.rateAppUrl with ACTION_VIEW in a new, cleared task. If no installed app
     * handles the URI, startActivity throws ActivityNotFoundException and a toast is shown
     * instead.
     */
    public void openRatingPage() {
        Uri uri = Uri.parse(AppSettings.rateAppUrl);
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

        rateAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try {
            startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Collects the saved images of the given folder, skipping files of 1 KB or less.
     *
     * @param f the folder to scan
     */
    public final void loadImages(final File f) {
        // listFiles returns null when the path is not a readable directory; that case falls to the
        // else branch and adds nothing.
        File[] files = f.listFiles();
        File file;
        if (files != null) {
            // Names start with the save time, so sorted by name and walked from the end, the
            // newest image comes first.
            Arrays.sort(files);
            for (int i = files.length - 1; i >= 0; i--) {
                String realPath = files[i].toString();
                file = new File(realPath);
                Log.d(file.length() + "", file.length() + "");
                // Files of 1024 bytes or less are logged and skipped. The type test is a substring
                // match anywhere in the path, so "/x/1700.png" at 2048 bytes is added.
                if (file.length() > 1024) {
                    if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                        // Appends without clearing, so callers must clear creationPaths first or
                        // entries repeat.
                        creationPaths.add(realPath);
                    }
                } else {
                    Log.e("Invalid Image", "Delete Image");
                }
                System.out.println(realPath);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

    /**
     * Schedules the rate dialog when the stored count equals 1, then advances the count only if
     * the user has rated. With isRated true, 1 becomes 2 and later 5 becomes 6, which wraps to 1
     * and is saved, so the prompt returns every fifth visit. With isRated false the count is left
     * as is, so a stored 1 schedules the dialog on every visit.
     */
    public final void showRateDialogIfDue() {
        dialogCount = AppSettings.getInt(this, "dialog_count");
        Log.d("simple rate", "onCreate: pref" + dialogCount);
        if (dialogCount == 1 && !isFinishing()) {
            Log.d("simple rate", "onCreate: pref");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the activity may have finished or been destroyed during
                    // the 2000 ms delay. Showing a dialog then could fail.
                    if (!isFinishing() && !isDestroyed()) {
                        showRateDialog();
                    }
                }
            }, 2000);
        }
        if (AppSettings.getBoolean(this, "isRated")) {
            dialogCount++;
            if (dialogCount == 6) dialogCount = 1;
            AppSettings.putInt(this, "dialog_count", dialogCount);
        }
    }

    /**
     * Builds a full-screen dialog that back press cannot dismiss. Listeners are attached in every
     * case, but the dialog is shown only while the static AppSettings.rateDialogEnabled is true.
     */
    public void showRateDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        double height = displayMetrics.heightPixels;
        double width = displayMetrics.widthPixels;

        TextView rate, later, nothanks;
        ImageView img;

        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.primarytrans);
        // Uses the full display size in pixels; multiplying by 1 leaves both values unchanged.
        dialog.getWindow().setLayout((int) (width * 1), (int) (height * 1));
        dialog.setContentView(R.layout.rate_dialog);

        rate = dialog.findViewById(R.id.rate);
        later = dialog.findViewById(R.id.remindlater);
        img = dialog.findViewById(R.id.img);
        nothanks = dialog.findViewById(R.id.nothanks);

        Animation blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        img.setAnimation(blinkAnimation);

        rate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openRatingPage();
                // Saving count + 1 moves the stored value off 1. Setting isRated to true lets
                // showRateDialogIfDue keep counting toward the next prompt.
                dialogCount++;
                AppSettings.putInt(MyCreation.this, "dialog_count", dialogCount);
                AppSettings.putBoolean(MyCreation.this, "isRated", true);
                dialog.dismiss();
            }
        });
        later.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing this static flag suppresses the dialog for the rest of the process,
                // even though the stored count is reset to 1. The flag itself is not persisted.
                AppSettings.rateDialogEnabled = false;
                AppSettings.putBoolean(MyCreation.this, "isRated", false);
                AppSettings.putInt(MyCreation.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        nothanks.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the remind-later button, but rateDialogEnabled stays set, so the
                // stored count of 1 brings the prompt back on the next visit.
                AppSettings.putBoolean(MyCreation.this, "isRated", false);
                AppSettings.putInt(MyCreation.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        if (AppSettings.rateDialogEnabled) {
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {

        // Drops the shared bitmap before leaving. Start_activity is started here without task
        // flags, unlike with the back button.
        AppSettings.sharedBitmap = null;
        startActivity(new Intent(getApplicationContext(), Start_activity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        // Hide the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Native ad
        AdManager.getInstance(this).showNative(findViewById(R.id.native_container), AdManager.nativePlacement, "");
        // Runs before the grid is set up. The dialog appears 2000 ms later at the earliest.
        showRateDialogIfDue();

        gridView = findViewById(R.id.lv_my_creation);
        // The adapter receives a reference to the static list. The list is cleared and refilled
        // right after, before setAdapter attaches the adapter to the grid.
        galleryAdapter = new GalleryAdapter(this, creationPaths);
        creationPaths.clear();
        // Scans <external storage>/<AppSettings.folderName>/. A folder that is absent leaves the
        // list empty.
        loadImages(new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppSettings.folderName + "/"));
        gridView.setAdapter(galleryAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The returned id is ignored; only position is used.
                galleryAdapter.getItemId(position);
                selectedIndex = position;
                final Dialog dia_imageView = new Dialog(MyCreation.this, android.R.style.Theme_Translucent);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                double height = displayMetrics.heightPixels;
                double width = displayMetrics.widthPixels;
                dia_imageView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dia_imageView.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dia_imageView.setContentView(R.layout.activity_full_screen_view1);
                dia_imageView.getWindow().setLayout((int) (width * 1), (int) (height * 1));
                dia_imageView.setCanceledOnTouchOutside(true);
                ImageView image = dia_imageView.findViewById(R.id.iv_image);
                // The stored path has no scheme, so the ImageView treats the parsed URI as a file
                // path. A touch outside the image closes the dialog.
                image.setImageURI(Uri.parse(creationPaths.get(selectedIndex)));
                dia_imageView.show();
            }
        });

        backButton = findViewById(R.id.Iv_back_creation);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Start_activity.class);
                // Clears the whole task so Start_activity is left alone in it. Unlike
                // onBackPressed, this does not reset AppSettings.sharedBitmap.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

}
