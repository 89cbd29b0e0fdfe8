/*
 * Shows an exit prompt over a grid of promoted apps, with buttons to leave, to return to the main
 * screen or to open the developer page. The app list comes from a JSON reply cached in AppStorage
 * under "exit_json", and its fetch time is kept under "time_of_get_app_EXIT". checkTimeAndShow
 * either uses the cache or starts a fresh fetch. A successful fetch stores the reply and the time,
 * then calls checkTimeAndShow again; that call finds the time recent and lets showCachedApps parse
 * the reply and fill the grid.
 */
package velnetra.armyphotosuit.TokanData.Splesh;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velnetra.armyphotosuit.R;
import velnetra.armyphotosuit.TokanData.AppList_Adapter_splash1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdManager;
import unnamed.ApiClient;
import unnamed.AppSettings;
import unnamed.AppStorage;

public class Back_Activity extends AppCompatActivity {

    /**
     * Whole hours between the saved fetch time and now, set by each checkTimeAndShow call.
     */
    private int hoursSinceExit;
    private AppStorage storage;
    /**
     * Stays false until a reply arrives. A failed request leaves it false, so an empty cache
     * starts another fetch on the next check.
     */
    private boolean fetched = false;

    ImageView yesButton, noButton, rateButton;
    RecyclerView moreAppsGrid;
    /**
     * These lists are static, so every instance of this activity shares them and they outlive it.
     * showCachedApps clears and refills them in place, and the adapter reads these same objects.
     */
    static ArrayList<String> iconUrls = new ArrayList<String>();
    static ArrayList<String> appNames = new ArrayList<String>();
    static ArrayList<String> appLinks = new ArrayList<String>();

    private void initGrid() {
        moreAppsGrid = findViewById(R.id.grid_More_Apps);
        GridLayoutManager manager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        moreAppsGrid.setLayoutManager(manager);
    }

    private void fetchExitApps() {
        // The request runs on a worker thread because Android refuses network calls on the main
        // thread.
        new Thread(new Runnable() {
            public void run() {
                final String params = "";
                String path = "exit_33/" + AppSettings.endpointSuffix;
                boolean post = false;

                ApiClient.request(params, path, post, new ApiClient.ResponseListener() {
                    @Override
                    public void onSuccess(int code, String response) {
                        // This stops showCachedApps from fetching again when the reply is empty or
                        // has an empty data list. Without it, fetch and show would call each other
                        // in a loop.
                        fetched = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);

                        // Order matters here: the reply is stored first, then the time, and only
                        // then is checkTimeAndShow called. It sees 0 hours and shows the stored
                        // reply instead of fetching again.
                        storage.putString("exit_json", response);
                        saveExitTime();
                        checkTimeAndShow();
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {
                    }
                });
            }
        }).start();
    }

    public void openDeveloperLink() {
        Uri uri = Uri.parse(AppSettings.developerLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK with CLEAR_TASK starts the link's activity as the root of a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A network that is still connecting counts as available. With no active network,
     * getActiveNetworkInfo gives null and this returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    // The cached list is reused for six hours after the last fetch.
    private void checkTimeAndShow() {
        // Both times go through a day-month-year pattern with whole seconds, so milliseconds drop
        // out before the subtraction.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String current_date_time_string = dateFormat.format(calendar.getTime());
        String previous_date_time = storage.getString("time_of_get_app_EXIT");

        try {
            Date currentDate = dateFormat.parse(current_date_time_string);
            Date previousDate = dateFormat.parse(previous_date_time);
            // Example: saved at 10:00:00 and now 17:30:00 gives 27,000,000 ms. Dividing by
            // 3,600,000 gives 7 hours, outside the window, so a fetch follows if the device is
            // online.
            long difference = currentDate.getTime() - previousDate.getTime();
            long HH = 1000 * 60 * 60;
            hoursSinceExit = (int) (difference / HH);

        } catch (Exception e) {
            // Any parse failure, such as an unparsable stored time, counts as 0 hours. The cached
            // path then runs, and showCachedApps fetches only if the cache is empty.
            e.printStackTrace();
            hoursSinceExit = 0;
        }

        // A negative value, as when the clock has moved back, falls outside the range and is
        // treated like an old cache. When offline, the old cache is still shown.
        if ((hoursSinceExit >= 0) && (hoursSinceExit < 6)) {
            showCachedApps();
        } else {
            if (isNetworkAvailable()) {
                fetchExitApps();
            } else {
                showCachedApps();
            }
        }
    }

    /**
     * Writes the current time in the pattern checkTimeAndShow parses. It runs after the reply is
     * stored, so the next check treats that reply as fresh.
     */
    public void saveExitTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String time_of_get_app_time = dateFormat.format(calendar.getTime());
        storage.putString("time_of_get_app_EXIT", time_of_get_app_time);
    }

    /**
     * Reads the cached reply. The optional ac_link and privacy_link values override AppSettings,
     * and data holds the app entries. An empty cache starts a fetch instead, unless one came back
     * empty.
     */
    private void showCachedApps() {
        String json = storage.getString("exit_json");

        if (TextUtils.isEmpty(json)) {
            if (!fetched) {
                fetchExitApps();
            }
            return;
        }

        try {
            JSONObject eachitem = new JSONObject(json);

            // optString returns an empty string for a missing key, so only a non-empty value
            // replaces the setting. These overrides apply even when the data array turns out
            // empty.
            if ((eachitem.optString("ac_link") != null) && !TextUtils.isEmpty(eachitem.optString("ac_link")))
                AppSettings.accountLink = eachitem.optString("ac_link");

            if ((eachitem.optString("privacy_link") != null) && !TextUtils.isEmpty(eachitem.optString("privacy_link")))
                AppSettings.privacyLink = eachitem.optString("privacy_link");

            // A missing data key throws JSONException, which is caught below and leaves the grid
            // unchanged.
            JSONArray jsonarray = eachitem.getJSONArray("data");

            if (jsonarray.length() != 0) {
                // The lists are cleared only when new entries exist, so an empty data array keeps
                // the previous entries in the static lists.
                iconUrls.clear();
                appNames.clear();
                appLinks.clear();

                for (int i = 0; i < jsonarray.length(); i++) {

                    JSONObject newjsonobject = jsonarray.getJSONObject(i);

                    // getString throws on a missing field. That ends parsing with the lists partly
                    // refilled and no new adapter set.
                    String appName = newjsonobject.getString("application_name");
                    String appLink = newjsonobject.getString("application_link");
                    String iconName = newjsonobject.getString("icon");

                    System.out.println("photo_name -" + appName);
                    System.out.println("photo_link -" + appLink);
                    System.out.println("photo_icon -" + iconName);

                    Log.e(" data ", "photo_name -" + appName);
                    Log.e(" data ", "photo_link -" + appLink);
                    Log.e(" data ", "photo_icon -" + iconName);

                    // The reply gives only an icon file name, and the full URL is built on the
                    // catalog server's address.
                    iconUrls.add(AppSettings.serverUrl + "images/" + iconName);
                    appNames.add(appName);
                    appLinks.add(appLink);
                }

                final AppList_Adapter_splash1 adapter = new AppList_Adapter_splash1(this, appLinks, iconUrls, appNames);

                // This method is also reached through the fetch path, which begins on a worker
                // thread, so the adapter is set on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        moreAppsGrid.setAdapter(adapter);
                    }
                });

            } else {
                // An empty data array starts one fetch only while no reply has arrived. After a
                // reply, nothing more happens.
                if (!fetched) {
                    fetchExitApps();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back does nothing on this screen, so the user leaves only through its buttons.
     */
    @Override
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBackPressed() {
        // Disable back button press
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // storage and the grid must be ready before checkTimeAndShow runs, because it reads the
        // cache and may set the grid's adapter.
        storage = AppStorage.getInstance(this);

        initGrid();
        checkTimeAndShow();

        // The interstitial load starts here, ahead of the yes button's showInterstitial call.
        AdManager.getInstance(this).loadInterstitial(this, AdManager.preloadAdKey, "");

        yesButton = findViewById(R.id.yes_btn);
        noButton = findViewById(R.id.no_btn);
        rateButton = findViewById(R.id.rateuse_btn);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.getInstance(Back_Activity.this).showInterstitial(Back_Activity.this, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        // The exit screen opens only after the ad closes. This activity then
                        // finishes so that it is not returned to.
                        startActivity(new Intent(Back_Activity.this, Exit_Activity.class));
                        finish();
                    }
                }, AdManager.interstitialAdKey);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeveloperLink();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the main screen and finishes this one, since back is disabled here.
                startActivity(new Intent(Back_Activity.this, MainActivity.class));
                finish();
            }
        });
    }
}
