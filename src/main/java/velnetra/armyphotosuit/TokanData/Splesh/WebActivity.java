/*
 * Opens a full-screen WebView, created in code rather than from a layout, and loads the address
 * held in AppSettings.privacyLink.
 */
package velnetra.armyphotosuit.TokanData.Splesh;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppSettings;

/** Shows the privacy policy at AppSettings.privacyLink. */
public class WebActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(AppSettings.privacyLink);
    }
}
