/*
 * Drives the splash MainActivity, Back_Activity, Exit_Activity and WebActivity under Robolectric
 * against a CatalogServer that serves a fresh temporary folder for each test. setUp clears the
 * app's static state and MainActivity's three static lists, starts the server and points
 * AppSettings.serverUrl at it. It also writes a red PNG that every reply() entry names as its
 * icon. Each test writes the splash or exit JSON with serve, may seed the cached list with cache,
 * and launches a screen. It then waits with Ui.await for the grid to fill before checking clicks,
 * started intents and the server's logs.
 */
package velnetra.armyphotosuit.TokanData.Splesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import catalog.CatalogServer;
import device.MediaStoreProvider;
import unnamed.AppSettings;
import unnamed.AppStorage;
import velnetra.armyphotosuit.Activity.Start_activity;
import velnetra.armyphotosuit.R;
import velnetra.armyphotosuit.Ui;

/** The splash screen, first-run registration, the overflow menu and the exit flow. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The leading slash matches the form in which server.requests() records paths. new File(root,
     * SPLASH) still resolves it under the folder.
     */
    private static final String SPLASH = "/splash_33/velnetra.armyphotosuit";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CatalogServer server;
    private Context app;
    /**
     * Holds the network info Robolectric starts with, so that setOnline(true) can put it back
     * after a test has gone offline.
     */
    private NetworkInfo online;

    @Before
    public void setUp() throws Exception {
        Ui.reset();
        MainActivity.appNames.clear();
        MainActivity.appLinks.clear();
        MainActivity.iconUrls.clear();
        app = RuntimeEnvironment.getApplication();
        online = connectivity().getActiveNetworkInfo();
        // Port 0 gives each test a free port, so a server from an earlier test can never clash
        // with this one.
        server = CatalogServer.start(folder.getRoot(), 0);
        AppSettings.serverUrl = server.url();
        // A 40×40 solid red image lets a test prove that a tile shows the served icon by reading
        // one pixel.
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        new File(folder.getRoot(), "images").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "images/red.png"))) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void setOnline(boolean on) {
        // With no active network info, ConnectivityManager reports no connection to the app.
        shadowOf(connectivity()).setActiveNetworkInfo(on ? online : null);
    }

    private void serve(String path, String body) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static String reply(String... names) {
        StringBuilder data = new StringBuilder();
        for (String name : names) {
            // A comma goes in only once something has been appended, so the first entry never gets
            // a leading one.
            data.append(data.length() == 0 ? "" : ",").append("{\"application_name\":\"").append(name)
                    .append("\",\"application_link\":\"https://apps.example/").append(name)
                    .append("\",\"icon\":\"red.png\"}");
        }
        return "{\"data\":[" + data + "]}";
    }

    /**
     * Seeds the app's cached list and its fetch time, which is written as dd-MM-yyyy HH:mm:ss and
     * shifted back by hoursAgo. For example, hoursAgo 7 moves it back by 25,200,000 ms. The long
     * literal makes that product long.
     */
    private void cache(String json, int hoursAgo) {
        AppStorage storage = AppStorage.getInstance(app);
        storage.putString("splash1_json", json);
        storage.putString("time_of_get_app_splash", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L)));
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.grid_More_Apps);
    }

    private static String name(RecyclerView grid, int position) {
        // Uses the child index as the list position, which holds for the few tiles these tests
        // show.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.txtname)).getText().toString();
    }

    /** Starts the screen and waits until its grid shows the given number of tiles. */
    private static <T extends Activity> T launch(Class<T> type, int tiles) throws Exception {
        T activity = Robolectric.buildActivity(type).setup().get();
        // Fails with an AssertionError if the tile count is not reached within ten seconds.
        Ui.await(() -> grid(activity).getChildCount() == tiles);
        return activity;
    }

    private Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so successive calls walk through the started
        // activities in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashShowsTheServedAppsAndOpensThem() throws Exception {
        serve(SPLASH, reply("Alpha", "Beta", "Gamma"));
        MainActivity splash = launch(MainActivity.class, 3);
        // Request code 10 comes from the storage permission request the splash makes while
        // starting.
        assertEquals("storage permissions asked for", 10, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals("online: the native ad's place", View.INVISIBLE, splash.findViewById(R.id.banner_layout).getVisibility());
        RecyclerView grid = grid(splash);
        assertEquals("Alpha", name(grid, 0));
        assertEquals("Gamma", name(grid, 2));
        ImageView logo = grid.getChildAt(1).findViewById(R.id.imglogo);
        // Waits for the served icon to be decoded into the tile. The red pixel tells it apart from
        // any placeholder drawable.
        Ui.await(() -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(10, 10) == Color.RED);

        grid.getChildAt(1).performClick();
        Intent open = next(splash);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://apps.example/Beta", open.getDataString());

        splash.findViewById(R.id.skip).performClick();
        assertEquals(Start_activity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void registrationReachesTheServerOnceAndWaitsForANetwork() throws Exception {
        serve(SPLASH, reply("Alpha"));
        setOnline(false);
        // While offline the banner shows, and the package-named preferences keep gm at "0", which
        // shows that no registration happened.
        assertEquals("offline: the banner", View.VISIBLE, launch(MainActivity.class, 1).findViewById(R.id.banner_layout).getVisibility());
        assertEquals("0", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", ""));

        setOnline(true);
        launch(MainActivity.class, 1);
        // Going online lets the next launch post the app name to /register once, and gm then
        // becomes "1".
        Ui.await(() -> server.registrations().size() == 1);
        assertEquals("Army Photo Suit", server.registrations().get(0));
        assertEquals("1", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", ""));

        launch(MainActivity.class, 1);
        // A real sleep gives the server thread time to log any second post before the count is
        // checked.
        Thread.sleep(300);
        assertEquals(1, server.registrations().size());
    }

    private ListView openMenu(MainActivity splash) {
        splash.findViewById(R.id.overflow).performClick();
        Ui.idle(100);
        // The popup's list lives in a window of its own, not in the activity's view tree, so it is
        // found through the newest window. The 100 ms idle lets that window appear.
        return Ui.inNewestWindow(ListView.class);
    }

    private static void pick(ListView menu, int position) {
        // Passes the position as the item id as well.
        menu.performItemClick(menu.getChildAt(position), position, position);
    }

    @Test
    public void overflowMenuEntriesDoTheirWork() throws Exception {
        serve(SPLASH, reply("Alpha"));
        MainActivity splash = launch(MainActivity.class, 1);

        pick(openMenu(splash), 0);
        Intent more = next(splash);
        // Entry 0 opens AppSettings.accountLink.
        assertEquals(AppSettings.accountLink, more.getDataString());

        pick(openMenu(splash), 1);
        Intent privacy = next(splash);
        // Entry 1 starts WebActivity, and that intent is built into a real WebActivity to see
        // which URL its WebView loads.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        WebView page = Ui.find(web.getWindow().getDecorView(), WebView.class);
        assertEquals(AppSettings.privacyLink, shadowOf(page).getLastLoadedUrl());

        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, so entry 2 takes its fallback and shows a toast. Checking is turned
        // off again so that later starts are only recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pick(openMenu(splash), 2);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        pick(openMenu(splash), 3);
        assertFalse("without the read permission, share only asks for it",
                Intent.ACTION_CHOOSER.equals(next(splash).getAction()));
        // Without READ_EXTERNAL_STORAGE, entry 3 only requests it with code 100 and starts no
        // chooser.
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The media provider is registered so that the image URI the share puts in EXTRA_STREAM
        // can be opened through the content resolver, as the decode below needs.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        pick(openMenu(splash), 3);
        Intent chooser = next(splash);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri banner = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(banner)));
    }

    @Test
    public void exitFlowAsksThenClosesOrReturns() throws Exception {
        serve(SPLASH, reply("Alpha"));
        // The exit list is a second file, so the confirm screen's two tiles come from it and not
        // from the splash list.
        serve("exit_33/velnetra.armyphotosuit", reply("Omega", "Psi"));
        MainActivity splash = launch(MainActivity.class, 1);
        // Back on the splash screen opens the confirm screen and finishes the splash.
        splash.onBackPressed();
        assertEquals(Back_Activity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Back_Activity confirm = launch(Back_Activity.class, 2);
        assertEquals("Omega", name(grid(confirm), 0));
        confirm.findViewById(R.id.rateuse_btn).performClick();
        assertEquals(AppSettings.developerLink, next(confirm).getDataString());
        confirm.findViewById(R.id.yes_btn).performClick();
        assertEquals(Exit_Activity.class.getName(), next(confirm).getComponent().getClassName());
        assertTrue(confirm.isFinishing());

        // A fresh confirm screen checks the "no" path, which returns to MainActivity.
        Back_Activity again = launch(Back_Activity.class, 2);
        again.findViewById(R.id.no_btn).performClick();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());

        Exit_Activity exit = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        exit.findViewById(R.id.btn_exit_yes).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void theListIsCachedForSixHours() throws Exception {
        serve(SPLASH, reply("Served"));

        // A cache written 1 hour ago counts as fresh, so the launch shows it without using the
        // served list.
        cache(reply("Cached"), 1);
        assertEquals("fresh: the cache", "Cached", name(grid(launch(MainActivity.class, 1)), 0));
        setOnline(false);
        // A 7-hour-old cache is stale, but offline it is still shown. Between 1 and 7 hours lies
        // the six-hour limit.
        cache(reply("Cached"), 7);
        assertEquals("stale and offline: the cache", "Cached", name(grid(launch(MainActivity.class, 1)), 0));
        // Both launches so far were served from the cache, so the splash path was never requested.
        assertFalse(server.requests().contains(SPLASH));

        setOnline(true);
        // A stale cache while online sends the app to the server, and the served list replaces the
        // cached one.
        assertEquals("stale and online: the server", "Served", name(grid(launch(MainActivity.class, 1)), 0));
        assertTrue(server.requests().contains(SPLASH));
    }

    @Test
    public void anEmptyListKeepsTheOldEntriesAndABadEntryLeavesTheGrid() throws Exception {
        serve(SPLASH, reply("Old"));
        // The first launch fills MainActivity.appNames with Old.
        launch(MainActivity.class, 1);

        serve(SPLASH, "{\"data\":[]}");
        cache("{\"data\":[]}", 1);
        int asked = server.requests().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Even with a cache written an hour ago, an empty cached list still makes the app ask the
        // server, as this wait on the request count requires.
        Ui.await(() -> server.requests().size() > asked);
        Ui.idle(200);
        // An empty served list leaves the names from the earlier launch in place.
        assertEquals(Arrays.asList("Old"), MainActivity.appNames);

        serve(SPLASH, "{\"data\":[{\"application_name\":\"NoIcon\",\"application_link\":\"x\"}]}");
        // The stale cache forces a request, and the served entry lacks an icon. The grid then gets
        // no adapter, so neither that reply nor the cached list is shown.
        cache(reply("Cached"), 7);
        int before = server.requests().size();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.await(() -> server.requests().size() > before);
        Ui.idle(200);
        assertNull(grid(splash).getAdapter());
    }

    @Test
    public void anEmptyReplyIsAskedForOnce() throws Exception {
        serve(SPLASH, "");
        serve("exit_33/velnetra.armyphotosuit", "");
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(Back_Activity.class).setup();
        Ui.await(() -> server.requests().contains(SPLASH) && server.requests().contains("/exit_33/velnetra.armyphotosuit"));
        // The real sleep and the idle give both screens time to request again after the empty
        // replies. Counting two _33/ paths shows each list was asked for once.
        Thread.sleep(500);
        Ui.idle(200);
        assertEquals(2, server.requests().stream().filter(path -> path.contains("_33/")).count());
    }
}
