/*
 * Shows the image whose path is held in AppSettings.savedImagePath, lets the user enlarge it, send
 * it to one of several social apps or move to the album screen, and from time to time asks for a
 * store rating. onCreate routes the share and album buttons to this activity's onClick, which
 * tells them apart by view id and builds a send intent aimed at a single app for each; the album
 * button waits for an interstitial ad to close first. The rating prompt runs on a counter and an
 * isRated flag kept through AppSettings. The counter is mirrored in the static dialogCount, which
 * checkRatingPrompt and the rate dialog's buttons both read and write.
 */
package velnetra.armyphotosuit.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import velnetra.armyphotosuit.R;

import java.io.File;

import unnamed.AppSettings;
import unnamed.AdManager;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView albumButton;
    public ImageView facebookButton;
    public ImageView hikeButton;
    public ImageView instagramButton;
    public TextView pathText;
    public ImageView previewImage;
    public ImageView saveBackButton;
    public ImageView twitterButton;
    public ImageView whatsappButton;
    /**
     * Last counter value read from or written to settings; being static, it is shared by every
     * instance of this screen and by the rate dialog's listeners.
     */
    public static int dialogCount;
    /**
     * Loaded in onCreate and attached to the album button so that button blinks.
     */
    public Animation blinkAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdManager.getInstance(this).showBanner(ShareActivity.this, AdManager.BANNER_ID, "");

        this.previewImage = findViewById(R.id.imageview);
        // Runs before the remaining views are bound; it only reads settings and posts a delayed
        // task, so it needs none of them.
        checkRatingPrompt();
        this.pathText = findViewById(R.id.tvFinalImagePath);
        // A TextView only scrolls a marquee-ellipsized line while it is selected, so a long saved
        // path can scroll instead of being cut off.
        this.pathText.setSelected(true);
        this.pathText.setText(AppSettings.savedImagePath);
        // The same stored path serves as the displayed text and as the image source.
        this.previewImage.setImageURI(Uri.parse(String.valueOf(AppSettings.savedImagePath)));

        this.whatsappButton = findViewById(R.id.whatsapp);
        this.facebookButton = findViewById(R.id.facebook);
        this.instagramButton = findViewById(R.id.instragram);
        this.hikeButton = findViewById(R.id.Hike);
        this.twitterButton = findViewById(R.id.tiwetter);
        this.albumButton = findViewById(R.id.myalbum);
        this.saveBackButton = findViewById(R.id.Iv_back_save);
        // The share buttons and the album button all go to onClick below; back and the preview
        // image get their own listeners.
        this.whatsappButton.setOnClickListener(this);
        this.facebookButton.setOnClickListener(this);
        this.instagramButton.setOnClickListener(this);
        this.hikeButton.setOnClickListener(this);
        this.twitterButton.setOnClickListener(this);
        this.albumButton.setOnClickListener(this);
        this.saveBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareActivity.this.onBackPressed();
            }
        });
        this.previewImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tapping the preview opens the same image in a translucent dialog sized to the
                // whole display.
                Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_Translucent);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ShareActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Scaling by 1.0 leaves the pixel counts unchanged, so a 1080 by 2340 display
                // gives a 1080 by 2340 dialog.
                int height = (int) (displayMetrics.heightPixels * 1.0d);
                int width = (int) (displayMetrics.widthPixels * 1.0d);
                // The title bar has to be removed before setContentView, or the window rejects the
                // request.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.activity_full_screen_view1);
                dialog.getWindow().setLayout(width, height);
                // Closes the enlarged view when the user taps outside its content.
                dialog.setCanceledOnTouchOutside(true);
                dialog.<ImageView>findViewById(R.id.iv_image).setImageURI(Uri.parse(String.valueOf(AppSettings.savedImagePath)));
                dialog.show();
            }
        });

        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        albumButton.setAnimation(blinkAnimation);
    }

    /**
     * Opens AppSettings.appLink with a view intent in a new, cleared task; if no app can handle
     * the link, startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    public void openPlayStore() {
        Uri uri = Uri.parse(AppSettings.appLink);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Decides whether to schedule the rate dialog and advances the stored counter. The dialog is
     * scheduled only when the stored count is exactly 1, and the counter moves on only while
     * isRated is true, cycling from 1 to 5. Example: with isRated true and 5 stored, the count
     * becomes 6, wraps to 1 and is saved, so the next opening of this screen schedules the prompt.
     * With isRated false the count stays where the buttons left it, and they store 1, so the
     * prompt is scheduled on every opening.
     */
    public final void checkRatingPrompt() {
        dialogCount = AppSettings.getInt(this, "dialog_count");
        Log.d("simple rate", "onCreate: pref" + dialogCount);
        if (dialogCount == 1 && !this.isFinishing()) {
            Log.d("simple rate", "onCreate: pref");

            // Created on the main thread during onCreate, so the delayed task runs on the UI
            // thread, where the dialog can be built.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity can close or be destroyed, as on rotation, during the two-second
                    // delay. Showing a dialog on its window would fail, so this is checked again.
                    if (!isFinishing() && !isDestroyed()) {
                        showRateDialog();
                    }
                }
            }, 2000);
        }

        if (AppSettings.getBoolean(this, "isRated")) {
            dialogCount++;
            if (dialogCount == 6) {
                dialogCount = 1;
            }
            AppSettings.putInt(this, "dialog_count", dialogCount);

        }
    }

    /**
     * Builds a full-display rate dialog with three choices, each of which rewrites the settings
     * that checkRatingPrompt reads. The dialog is shown only if AppSettings.rateDialogEnabled is
     * true when the method reaches its end.
     */
    public void showRateDialog() {
        final Dialog rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = (int) (displayMetrics.heightPixels * 1.0d);
        double width = displayMetrics.widthPixels * 1.0d;
        // Back and outside touches cannot close it, so only one of its three buttons dismisses it.
        rateDialog.setCancelable(false);
        rateDialog.getWindow().setBackgroundDrawableResource(R.color.primarytrans);//transparent color
        rateDialog.getWindow().setLayout((int) width, (int) height); // Size
        rateDialog.setContentView(R.layout.rate_dialog);

        TextView rate = rateDialog.findViewById(R.id.rate);
        TextView remindLater = rateDialog.findViewById(R.id.remindlater);
        TextView noThanks = rateDialog.findViewById(R.id.nothanks);
        ImageView rateImg = rateDialog.findViewById(R.id.img);

        final Animation animation = AnimationUtils.loadAnimation(ShareActivity.this, R.anim.blink);
        rateImg.setAnimation(animation);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openPlayStore();
                // Pre-increments the shared counter before saving it. If checkRatingPrompt already
                // moved the counter from 1 to 2 because isRated was true, 3 is saved; otherwise 2
                // is saved. With isRated now true, the cycle continues from that value.
                AppSettings.putInt(ShareActivity.this, "dialog_count", ++dialogCount);
                AppSettings.putBoolean(ShareActivity.this, "isRated", true);

                rateDialog.dismiss();
            }
        });

        remindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the flag that showRateDialog checks before showing, then resets the
                // counter to 1 so the next opening schedules the prompt again.
                AppSettings.rateDialogEnabled = false;
                AppSettings.putBoolean(ShareActivity.this, "isRated", false);
                AppSettings.putInt(ShareActivity.this, "dialog_count", 1);
                rateDialog.cancel();
            }
        });

        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same reset as remind-later but leaves rateDialogEnabled unchanged, so the prompt
                // can appear on the next opening of this screen.
                AppSettings.putBoolean(ShareActivity.this, "isRated", false);
                AppSettings.putInt(ShareActivity.this, "dialog_count", 1);
                rateDialog.cancel();
            }
        });

        // The dialog and its listeners are built even when this flag is false; the dialog is just
        // not shown.
        if (AppSettings.rateDialogEnabled) {
            rateDialog.show();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Hike:
                Uri uri = FileProvider.getUriForFile(this, "velnetra.armyphotosuit.provider", new File(String.valueOf(AppSettings.savedImagePath)));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TEXT, AppSettings.appName + " Created By : " + AppSettings.appLink);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(String.valueOf(AppSettings.savedImagePath))));
                }
                try {
                    intent.setPackage("com.bsb.hike");
                    startActivity(intent);
                    // The break inside try ends the case after a successful launch, and the catch
                    // returns, so control never falls into the next case.
                    break;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Hike doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.facebook:
                Uri uri2 = FileProvider.getUriForFile(this, "velnetra.armyphotosuit.provider", new File(String.valueOf(AppSettings.savedImagePath)));
                Intent intent2 = new Intent(Intent.ACTION_SEND);
                intent2.setType("image/*");
                intent2.putExtra(Intent.EXTRA_TEXT, AppSettings.appName + " Created By : " + AppSettings.appLink);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent2.putExtra(Intent.EXTRA_STREAM, uri2);
                } else {
                    intent2.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(String.valueOf(AppSettings.savedImagePath))));
                }
                try {
                    intent2.setPackage("com.facebook.katana");
                    startActivity(intent2);
                    break;
                } catch (Exception e2) {
                    Toast.makeText(getApplicationContext(), "FaceBook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.instragram:
                Uri uri3 = FileProvider.getUriForFile(this, "velnetra.armyphotosuit.provider", new File(String.valueOf(AppSettings.savedImagePath)));
                Intent intent3 = new Intent(Intent.ACTION_SEND);
                intent3.setType("image/*");
                intent3.putExtra(Intent.EXTRA_TEXT, AppSettings.appName + " Created By : " + AppSettings.appLink);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent3.putExtra(Intent.EXTRA_STREAM, uri3);
                } else {
                    intent3.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(String.valueOf(AppSettings.savedImagePath))));
                }
                try {
                    intent3.setPackage("com.instagram.android");
                    startActivity(intent3);
                    break;
                } catch (Exception e3) {
                    Toast.makeText(getApplicationContext(), "Instragram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.myalbum:
                // The album screen opens only from the ad's close callback, in a new cleared task,
                // and this activity finishes, so back cannot return here.
                AdManager.getInstance(this).showInterstitial(this, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(ShareActivity.this, MyCreation.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }, AdManager.INTERSTITIAL_ID);
                break;
            case R.id.tiwetter:
                Uri uri4 = FileProvider.getUriForFile(this, "velnetra.armyphotosuit.provider", new File(String.valueOf(AppSettings.savedImagePath)));
                Intent intent4 = new Intent(Intent.ACTION_SEND);
                intent4.setType("image/*");
                intent4.putExtra(Intent.EXTRA_TEXT, AppSettings.appName + " Created By : " + AppSettings.appLink);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent4.putExtra(Intent.EXTRA_STREAM, uri4);
                } else {
                    intent4.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(String.valueOf(AppSettings.savedImagePath))));
                }
                try {
                    intent4.setPackage("com.twitter.android");
                    startActivity(intent4);
                    break;
                } catch (Exception e4) {
                    Toast.makeText(getApplicationContext(), "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.whatsapp:
                Uri uri5 = FileProvider.getUriForFile(this, "velnetra.armyphotosuit.provider", new File(String.valueOf(AppSettings.savedImagePath)));
                Intent intent5 = new Intent(Intent.ACTION_SEND);
                intent5.setType("image/*");
                intent5.putExtra(Intent.EXTRA_TEXT, AppSettings.appName + " Created By : " + AppSettings.appLink);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent5.putExtra(Intent.EXTRA_STREAM, uri5);
                } else {
                    intent5.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(String.valueOf(AppSettings.savedImagePath))));
                }
                try {
                    intent5.setPackage("com.whatsapp");
                    startActivity(intent5);
                    break;
                } catch (Exception e5) {
                    Toast.makeText(getApplicationContext(), "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
        }

    }


}
