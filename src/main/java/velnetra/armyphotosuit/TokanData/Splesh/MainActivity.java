/*
 * Runs the main promo screen of the splash flow. It asks for storage permissions, shows a native
 * ad when online or a fallback banner when offline, runs a one-time registration and fills a grid
 * of promoted apps. The grid uses the same cache cycle as the exit screen, under "splash1_json"
 * and "time_of_get_app_splash". checkTimeAndFetch reuses a reply younger than six hours or fetches
 * a new one, and a successful fetch stores it, records the time and calls checkTimeAndFetch again
 * to show it. Skip leads to Start_activity after an interstitial, and back leads to Back_Activity.
 */
package velnetra.armyphotosuit.TokanData.Splesh;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velnetra.armyphotosuit.Activity.Start_activity;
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
import unnamed.AppRegisterTask;
import unnamed.AppSettings;
import unnamed.AppStorage;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preferences file named after the package, holding the "gm" registration flag; registerOnce
     * assigns it.
     */
    private SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    /**
     * Whole hours since the last splash fetch, set by checkTimeAndFetch.
     */
    private int hoursSinceSplash;
    private int initCount = 0;
    private String gmValue;
    /**
     * Raw millisecond difference behind hoursSinceSplash, kept from the last check.
     */
    private long timeDiffMs = 0;
    private AppStorage storage;
    /**
     * Becomes true only in the fetch success callback. While it is false, an empty cache or an
     * empty data array makes loadSplashFromCache fetch.
     */
    private boolean fetched = false;
    ImageView overflowButton, skipButton;
    RecyclerView moreAppsGrid;
    LinearLayout bannerLayout;
    /**
     * These lists are static, so every instance of this activity shares them. loadSplashFromCache
     * clears and refills the three app lists in place, and onCreate clears pendingItems.
     */
    static ArrayList<String> pendingItems = new ArrayList<String>();
    static ArrayList<String> iconUrls = new ArrayList<String>();
    static ArrayList<String> appNames = new ArrayList<String>();
    static ArrayList<String> appLinks = new ArrayList<String>();

    private void initViews() {
        skipButton = findViewById(R.id.skip);
        overflowButton = findViewById(R.id.overflow);
        // The activity itself handles overflow taps through onClick.
        overflowButton.setOnClickListener(this);
        moreAppsGrid = findViewById(R.id.grid_More_Apps);
        GridLayoutManager manager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        moreAppsGrid.setLayoutManager(manager);
    }

    private void fetchSplashApps() {
        // The request runs on a worker thread because Android refuses network calls on the main
        // thread.
        new Thread(new Runnable() {
            public void run() {
                final String params = "";
                String path = "splash_33/" + AppSettings.endpointSuffix;
                boolean post = false;

                ApiClient.request(params, path, post, new ApiClient.ResponseListener() {
                    @Override
                    public void onSuccess(int code, String response) {
                        // This stops loadSplashFromCache from fetching again after an empty reply or
                        // one with an empty data list, which would otherwise loop.
                        fetched = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);

                        // The reply is stored, then the time, then the check runs again. The fresh
                        // time gives 0 hours, so checkTimeAndFetch shows the stored reply rather
                        // than fetching again.
                        storage.putString("splash1_json", response);
                        saveCheckTime();
                        checkTimeAndFetch();
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {
                    }
                });
            }
        }).start();
    }

    public void openRateLink() {
        // A market: URI for this app's own package opens its store listing. The toast covers
        // devices with no app that can handle the URI.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The overflow button builds its own PopupMenu from this same menu resource.
        getMenuInflater().inflate(R.menu.main_menu1, menu);
        return true;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();

        // Only the overflow view uses this listener, so taps on any other id do nothing.
        if (i == R.id.overflow) {
            PopupMenu popup = new PopupMenu(MainActivity.this, view);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.more:
                            // More apps and the privacy page need a network. Without one, a toast
                            // appears and nothing opens.
                            if (isNetworkAvailable()) openMoreApps();
                            else Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                            break;

                        case R.id.privacy_policy:
                            if (isNetworkAvailable()) startActivity(new Intent(getApplicationContext(), WebActivity.class));
                            else Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                            break;

                        case R.id.rate:
                            openRateLink();
                            break;

                        case R.id.share:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // On Android 6.0 and later, sharing needs read storage permission.
                                // If it is missing, the tap only requests it with code 100 and
                                // shares nothing. Below 6.0 the image is shared directly.
                                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) shareImage();
                                else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                            } else {
                                shareImage();
                            }
                            break;

                        default:
                    }
                    return false;
                }
            });
            popup.inflate(R.menu.main_menu1);
            popup.show();
        }
    }

    private void openMoreApps() {
        // accountLink may already have been replaced by a non-empty ac_link from the cached reply.
        Uri uri = Uri.parse(AppSettings.accountLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the exit prompt and closes this screen.
        startActivity(new Intent(this, Back_Activity.class));
        finish();
    }

    // Runs the registration task once, tracked by the "gm" preference.
    private void registerOnce(String appName) {
        // Trace: on the first launch gm is empty, so "0" is written. If the device is online, the
        // task runs and gm becomes "1", so later launches skip it. If offline, gm stays "0" and
        // the task runs on a later launch that is online.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gmValue = prefs.getString("gm", "");

        if ((initCount == 0) && gmValue.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            // commit writes synchronously, so the reread on the next line already gets "0".
            editor.commit();
            gmValue = prefs.getString("gm", "");
        }

        if (isNetworkAvailable()) {
            try {
                if (gmValue.equals("0")) {
                    // gm becomes "1" as soon as the task is started. If execute throws, the write
                    // is skipped and gm stays "0" for the next launch.
                    new AppRegisterTask(getApplicationContext()).execute(appName);
                    editor = prefs.edit();
                    editor.putString("gm", "1");
                    editor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    // The cached list is reused for six hours after the last fetch.
    private void checkTimeAndFetch() {
        Calendar calendar = Calendar.getInstance();
        // Both times go through a day-month-year pattern with whole seconds, so milliseconds drop
        // out.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String current_date_time_string = dateFormat.format(calendar.getTime());
        String previous_date_time = storage.getString("time_of_get_app_splash");

        try {
            Date currentDate = dateFormat.parse(current_date_time_string);
            Date previousDate = dateFormat.parse(previous_date_time);
            // Example: saved at 23:00:00 yesterday and now 02:15:00 gives 11,700,000 ms, which is
            // 3 hours, so the cached reply is reused.
            timeDiffMs = currentDate.getTime() - previousDate.getTime();
            long HH = 1000 * 60 * 60;
            hoursSinceSplash = (int) (timeDiffMs / HH);

        } catch (Exception e) {
            e.printStackTrace();
            // An unparsable stored time counts as 0 hours. The cache path then runs, and it
            // fetches only if the cache is empty.
            hoursSinceSplash = 0;
        }

        // A negative value, from a clock moved back, falls outside the range and is treated like
        // an old cache. When offline, the old cache is still shown.
        if ((hoursSinceSplash >= 0) && (hoursSinceSplash < 6)) {
            loadSplashFromCache();
        } else {
            if (isNetworkAvailable()) {
                fetchSplashApps();
            } else {
                loadSplashFromCache();
            }
        }
    }

    /**
     * Runs after the reply is stored, so the next check treats that reply as fresh.
     */
    public void saveCheckTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String time_of_get_app_time = dateFormat.format(calendar.getTime());
        storage.putString("time_of_get_app_splash", time_of_get_app_time);
    }

    /**
     * Inserts the bundled banner drawable into the MediaStore images, then shares the returned
     * content URI with the share message and developer link as text.
     */
    private void shareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppSettings.shareMessage + " Created By :" + AppSettings.developerLink);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), R.drawable.banner), null, null)));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * Reads the cached reply. Non-empty ac_link and privacy_link values override AppSettings, and
     * data fills the grid. An empty cache starts a fetch instead, unless one came back empty.
     */
    private void loadSplashFromCache() {
        String json = storage.getString("splash1_json");

        if (TextUtils.isEmpty(json)) {
            if (!fetched) {
                fetchSplashApps();
            }
            return;
        }

        try {
            JSONObject eachitem = new JSONObject(json);

            // optString returns an empty string for a missing key, so only a non-empty value
            // replaces the setting.
            if ((eachitem.optString("ac_link") != null) && !TextUtils.isEmpty(eachitem.optString("ac_link")))
                AppSettings.accountLink = eachitem.optString("ac_link");

            if ((eachitem.optString("privacy_link") != null) && !TextUtils.isEmpty(eachitem.optString("privacy_link")))
                AppSettings.privacyLink = eachitem.optString("privacy_link");

            // A missing data key throws JSONException, which is caught below and leaves the grid
            // unchanged.
            JSONArray jsonarray = eachitem.getJSONArray("data");

            if (jsonarray.length() != 0) {
                // The lists are cleared only when new entries exist, so an empty data array keeps
                // the earlier entries.
                iconUrls.clear();
                appNames.clear();
                appLinks.clear();

                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject newjsonobject = jsonarray.getJSONObject(i);

                    // getString throws on a missing field. That stops parsing with the lists
                    // partly refilled and no new adapter set.
                    String appName = newjsonobject.getString("application_name");
                    String appLink = newjsonobject.getString("application_link");
                    String iconName = newjsonobject.getString("icon");

                    System.out.println("photo_name -" + appName);
                    System.out.println("photo_link -" + appLink);
                    System.out.println("photo_icon -" + iconName);

                    Log.e(" data ", "photo_name -" + appName);
                    Log.e(" data ", "photo_link -" + appLink);
                    Log.e(" data ", "photo_icon -" + iconName);

                    // The reply gives only the icon file name, and the full URL is built on the
                    // catalog server's address.
                    iconUrls.add(AppSettings.serverUrl + "images/" + iconName);
                    appNames.add(appName);
                    appLinks.add(appLink);
                }

                final AppList_Adapter_splash1 adapter = new AppList_Adapter_splash1(this, appLinks, iconUrls, appNames);

                // This method is also reached through the fetch path, which starts on a worker
                // thread, so the adapter is set on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        moreAppsGrid.setAdapter(adapter);
                    }
                });

            } else {
                // An empty data array starts one fetch only while no reply has arrived yet.
                if (!fetched) {
                    fetchSplashApps();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On Android 6.0 and later, all three permissions are requested with code 10 if any is
        // missing. The screen carries on without waiting for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.INTERNET
                        }, 10
                );
            }
        }

        bannerLayout = findViewById(R.id.banner_layout);

        // When online, the banner is hidden and a native ad fills its container. INVISIBLE keeps
        // the banner's space in the layout. When offline, the banner shows instead.
        if (isNetworkAvailable()) {
            bannerLayout.setVisibility(View.INVISIBLE);
            AdManager.getInstance(this).showNative(findViewById(R.id.native_container), AdManager.nativeAdKey, "");
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
        }

        pendingItems.clear();

        // storage must be set before checkTimeAndFetch reads the cache.
        storage = AppStorage.getInstance(this);

        registerOnce(getResources().getString(R.string.app_name));

        // initViews must come before checkTimeAndFetch, which may set the grid's adapter, and
        // before the skip listener below, which needs skipButton.
        initViews();
        checkTimeAndFetch();

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.getInstance(MainActivity.this).showInterstitial(MainActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        // Start_activity opens only after the interstitial closes, and this screen
                        // then finishes.
                        startActivity(new Intent(MainActivity.this, Start_activity.class));
                        finish();
                    }
                }, AdManager.interstitialAdKey);
            }
        });
    }
}
