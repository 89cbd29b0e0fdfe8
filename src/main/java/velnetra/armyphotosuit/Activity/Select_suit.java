/*
 * Lets the user pick a suit from a fixed grid and, after an interstitial ad, opens Army_photo with
 * that suit. onCreate shows a native ad, preloads an interstitial, binds the views and then calls
 * loadSuits, which needs the gridView set by bindViews. Tapping a suit shows the interstitial. The
 * chosen suit is passed on through the static AppSettings.backgroundResId rather than in the
 * Intent.
 */
package velnetra.armyphotosuit.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import velnetra.armyphotosuit.R;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.AppSettings;
import unnamed.SuitAdapter;
import unnamed.SuitItem;

public class Select_suit extends AppCompatActivity {

    public ImageView backButton;
    public GridView gridView;
    /**
     * Data behind the grid. A tapped position indexes straight into this list, so its order is the
     * on-screen order.
     */
    public ArrayList<SuitItem> suits;
    public SuitAdapter suitAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_suit);

        AdManager.getInstance(this).showNative(findViewById(R.id.native_container), AdManager.nativePlacement, "");
        // Loaded ahead of time so it is ready to show when a suit is tapped.
        AdManager.getInstance(this).loadInterstitial(this, AdManager.interstitialLoadPlacement, "");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before loadSuits and before the back-button listener is set, since both read
        // gridView and backButton.
        bindViews();
        loadSuits();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed is not overridden here, so the default behaviour finishes this
                // activity and returns to the previous screen.
                onBackPressed();
            }
        });
    }

    public final void bindViews() {
        gridView = findViewById(R.id.gridview);
        backButton = findViewById(R.id.Iv_back);
    }

    /**
     * Each SuitItem pairs two drawable ids. The list is rebuilt from scratch on each call, and a
     * new adapter is attached to the grid.
     */
    public final void loadSuits() {
        suits = new ArrayList<>();
        suits.add(new SuitItem(R.drawable.tsuit_1, R.drawable.suit_1));
        suits.add(new SuitItem(R.drawable.tsuit_2, R.drawable.suit_2));
        suits.add(new SuitItem(R.drawable.tsuit_3, R.drawable.suit_3));
        suits.add(new SuitItem(R.drawable.tsuit_4, R.drawable.suit_4));
        suits.add(new SuitItem(R.drawable.tsuit_5, R.drawable.suit_5));
        suits.add(new SuitItem(R.drawable.tsuit_7, R.drawable.suit_7));
        suits.add(new SuitItem(R.drawable.tsuit_8, R.drawable.suit_8));
        suits.add(new SuitItem(R.drawable.tsuit_10, R.drawable.suit_10));
        suits.add(new SuitItem(R.drawable.tsuit_11, R.drawable.suit_11));
        suits.add(new SuitItem(R.drawable.tsuit_12, R.drawable.suit_12));
        suits.add(new SuitItem(R.drawable.tsuit_13, R.drawable.suit_13));
        suits.add(new SuitItem(R.drawable.tsuit_14, R.drawable.suit_14));
        suits.add(new SuitItem(R.drawable.tsuit_15, R.drawable.suit_15));
        suits.add(new SuitItem(R.drawable.tsuit_16, R.drawable.suit_16));
        suits.add(new SuitItem(R.drawable.tsuit_17, R.drawable.suit_17));
        suits.add(new SuitItem(R.drawable.tsuit_19, R.drawable.suit_19));
        suits.add(new SuitItem(R.drawable.tsuit_20, R.drawable.suit_20));
        suits.add(new SuitItem(R.drawable.tsuit_21, R.drawable.suit_21));
        suits.add(new SuitItem(R.drawable.tsuit_22, R.drawable.suit_22));
        suits.add(new SuitItem(R.drawable.tsuit_23, R.drawable.suit_23));
        suits.add(new SuitItem(R.drawable.tsuit_24, R.drawable.suit_24));
        suits.add(new SuitItem(R.drawable.tsuit_26, R.drawable.suit_26));
        suits.add(new SuitItem(R.drawable.tsuit_27, R.drawable.suit_27));
        suits.add(new SuitItem(R.drawable.tsuit_28, R.drawable.suit_28));
        suits.add(new SuitItem(R.drawable.tsuit_29, R.drawable.suit_29));
        suits.add(new SuitItem(R.drawable.tsuit_30, R.drawable.suit_30));
        suits.add(new SuitItem(R.drawable.tsuit_31, R.drawable.suit_31));
        suits.add(new SuitItem(R.drawable.tsuit_32, R.drawable.suit_32));
        suits.add(new SuitItem(R.drawable.tsuit_33, R.drawable.suit_33));
        suits.add(new SuitItem(R.drawable.tsuit_34, R.drawable.suit_34));
        suits.add(new SuitItem(R.drawable.tsuit_35, R.drawable.suit_35));
        suits.add(new SuitItem(R.drawable.tsuit_36, R.drawable.suit_36));
        suits.add(new SuitItem(R.drawable.tsuit_37, R.drawable.suit_37));
        suits.add(new SuitItem(R.drawable.tsuit_38, R.drawable.suit_38));
        suits.add(new SuitItem(R.drawable.tsuit_39, R.drawable.suit_39));
        suits.add(new SuitItem(R.drawable.tsuit_40, R.drawable.suit_40));
        suits.add(new SuitItem(R.drawable.tsuit_41, R.drawable.suit_41));
        suits.add(new SuitItem(R.drawable.tsuit_42, R.drawable.suit_42));
        suits.add(new SuitItem(R.drawable.tsuit_43, R.drawable.suit_43));
        suitAdapter = new SuitAdapter(this, suits);
        gridView.setAdapter(suitAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Navigation waits for onAdClosed, so nothing opens until the interstitial
                // callback runs.
                AdManager.getInstance(Select_suit.this).showInterstitial(Select_suit.this, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        // Clears sharedBitmap and sets backgroundResId before startActivity, so
                        // the next screen starts with the new suit id and no shared bitmap. This
                        // activity is not finished, so going back returns to the grid.
                        AppSettings.sharedBitmap = null;
                        Intent intent = new Intent(Select_suit.this, Army_photo.class);
                        AppSettings.backgroundResId = suits.get(position).getSuitResId();
                        startActivity(intent);
                    }
                }, AdManager.interstitialShowPlacement);
            }
        });
    }
}
