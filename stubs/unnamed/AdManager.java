package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the ad service, which is not rebuilt here. It shows no ad: the banner and native
 * calls leave their containers as they are, loading does nothing, and an interstitial call hands
 * straight on to its callback, as if the ad had been closed.
 */
public class AdManager {

    public static final String BANNER_ID = "banner";
    public static final String NATIVE_ID = "native";
    public static final String INTERSTITIAL_ID = "interstitial";
    public static final String AD_MAIN_PLACEMENT = "editor";
    public static final String AD_SAVE_PLACEMENT = "save";
    public static final String nativeAdKey = "splash_native";
    public static final String nativePlacement = "native";
    public static final String interstitialAdKey = "splash_interstitial";
    public static final String preloadAdKey = "exit_interstitial";
    public static final String interstitialLoadPlacement = "suit_interstitial";
    public static final String interstitialShowPlacement = "suit_interstitial";

    private static AdManager instance;

    /** Called when an ad is closed, or at once when none is shown. */
    public interface AdCallback {
        void onAdClosed();
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void showBanner(Activity activity, String key, String extra) {
    }

    public void showNative(ViewGroup container, String key, String extra) {
    }

    public void loadInterstitial(Activity activity, String key, String extra) {
    }

    public void showInterstitial(Activity activity, AdCallback callback, String key) {
        callback.onAdClosed();
    }
}
