/*
 * Keeps text values under the preferences file "app_storage" through a single shared instance. The
 * first getInstance call fixes which preferences every later caller uses.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value text storage kept across launches, such as the cached catalog replies and the times
 * they were fetched.
 */
public class AppStorage {

    private static AppStorage instance;
    private final SharedPreferences prefs;

    private AppStorage(Context context) {
        // Holding the application context keeps this long-lived instance from pinning the Activity
        // it was first asked from.
        prefs = context.getApplicationContext().getSharedPreferences("app_storage", Context.MODE_PRIVATE);
    }

    public static synchronized AppStorage getInstance(Context context) {
        if (instance == null) {
            instance = new AppStorage(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        // commit writes to disk synchronously, so the value is on disk when this returns.
        prefs.edit().putString(key, value).commit();
    }

    /** An unknown key reads as an empty string. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }
}
