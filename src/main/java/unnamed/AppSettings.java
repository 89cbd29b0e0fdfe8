/*
 * Holds app-wide values as static fields that the screens read and write directly, plus small
 * wrappers over the "app_settings" preferences. The static fields are filled once per process, and
 * the preference values outlive restarts.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

/**
 * Settings, links and the values that the screens hand to each other through static fields. The
 * int and boolean preferences are kept across launches.
 */
public class AppSettings {

    /**
     * The catalog server's address, ending in a slash. Requests and icon URLs are built on it; a
     * run on this machine points it at the local stand-in.
     */
    public static String serverUrl = "http://appserver.example/catalog/";
    /**
     * The value matches the package part of the store links below.
     */
    public static String endpointSuffix = "velnetra.armyphotosuit";

    public static String appName = "Army Photo Suit";
    public static String appLink = "https://play.google.com/store/apps/details?id=velnetra.armyphotosuit";
    public static String rateAppUrl = "market://details?id=velnetra.armyphotosuit";
    public static String accountLink = "https://play.google.com/store/apps/developer?id=velnetra";
    public static String developerLink = accountLink;
    /**
     * This link is built once, when the class loads, from the serverUrl of that moment, so a later
     * change to serverUrl does not reach it.
     */
    public static String privacyLink = serverUrl + "privacy_policy.html";
    /**
     * Built once from appName when the class loads; a later change to appName does not update it.
     */
    public static String shareMessage = "Put yourself in a suit with " + appName + ".";
    /** Folder under external storage that holds the saved images. */
    public static String folderName = appName;

    /** The one bitmap handed from screen to screen. */
    public static Bitmap sharedBitmap;
    public static Bitmap resultBitmap;
    public static int backgroundResId;
    public static String savedImagePath;
    /**
     * This is a plain static field and is not stored in preferences, so every new process starts
     * it at true.
     */
    public static boolean rateDialogEnabled = true;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * A missing value reads as 1, so a fresh install starts the rate cycle at its prompt.
     */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 1);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk asynchronously. A getInt right after this still sees the new value
        // in memory.
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * A key that was never stored reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
