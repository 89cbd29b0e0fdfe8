/*
 * Builds one activity under Robolectric against a CatalogServer serving stubs/catalog/files, so
 * that a person can look at the screen. The server URL and the media provider are set up before
 * the activity is built, so its setup already sees them. After that the main looper runs for about
 * three seconds. The decor view is then drawn into a bitmap and saved as a PNG, and a summary line
 * lists the paths the server was asked for.
 */
package velnetra.armyphotosuit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import catalog.CatalogServer;
import device.MediaStoreProvider;
import unnamed.AppSettings;

/**
 * Not a test: starts the app the way its host does, for a person to look at.
 *   mvn -q test -Dtest=StartApp [-Dshow.activity=<activity class>] [-Dshow.out=<png>]
 * Runs the catalog stand-in on this machine, points AppSettings.serverUrl at it, gives the host
 * the media store stand-in, launches the
 * manifest's LAUNCHER activity (or show.activity) and writes its screen to target/screenshot.png.
 * Its name is outside Surefire's default includes, so a plain `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void show() throws Exception {
        // Port 0 lets the system pick a free port. The folder path is relative to the working
        // directory, which is the project root when Maven runs the test.
        CatalogServer server = CatalogServer.start(new File("stubs/catalog/files"), 0);
        AppSettings.serverUrl = server.url();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Context app = RuntimeEnvironment.getApplication();
        String which = System.getProperty("show.activity", "");
        Intent intent = which.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, which);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Each of thirty rounds sleeps 100 ms of real time, which lets background threads
        // progress, and runs 100 ms of looper time. Loads therefore get about three seconds to
        // post their results before the capture.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            // Picasso hands its images to the main thread in delayed batches.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        // The decor view has its laid-out size once setup has run, and the bitmap takes that size
        // in full ARGB.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("show.out", "target/screenshot.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("StartApp: " + cls.getName() + " against " + server.url() + " asked for "
                + server.requests() + " -> " + out);
        server.stop();
    }
}
