/*
 * Start screen with a banner, a native ad and two buttons. Each button shows an interstitial first
 * and opens its screen only when the ad's close callback fires. Back leads to MainActivity in a
 * fresh task instead of returning to earlier screens.
 */
package velnetra.armyphotosuit.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import velnetra.armyphotosuit.R;
import velnetra.armyphotosuit.TokanData.Splesh.MainActivity;

import unnamed.AdManager;

public class Start_activity extends AppCompatActivity {

    public ImageView startButton;
    public ImageView albumButton;

    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK drops the existing back stack, so MainActivity becomes the only
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_activity);
        // The status bar is hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AdManager.getInstance(this).showBanner(Start_activity.this, AdManager.BANNER_ID, "");
        AdManager.getInstance(this).showNative(findViewById(R.id.native_container), AdManager.NATIVE_ID, "");

        // Must run before the listeners below are attached, since both buttons are still null
        // until it binds them.
        initViews();
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AdManager.getInstance(Start_activity.this).showInterstitial(Start_activity.this, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        // Reset before the suit picker opens, so the editing flow starts with this
                        // static flag off.
                        Edit_activity.isEnabled = false;
                        Intent intent = new Intent(Start_activity.this, Select_suit.class);
                        startActivity(intent);
                    }
                }, AdManager.INTERSTITIAL_ID);
            }
        });
        albumButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                AdManager.getInstance(Start_activity.this).showInterstitial(Start_activity.this, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        // Unlike the album route from the share screen, this one keeps the task,
                        // so back returns here.
                        Intent intent = new Intent(Start_activity.this, MyCreation.class);
                        startActivity(intent);
                    }
                }, AdManager.INTERSTITIAL_ID);
            }
        });

    }


    public final void initViews() {
        this.startButton = findViewById(R.id.start);
        this.albumButton = findViewById(R.id.myalbum);
    }

}
