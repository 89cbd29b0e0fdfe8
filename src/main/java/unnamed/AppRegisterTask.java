/*
 * Registers the app name given to execute by sending a form POST to the server's register path.
 * The work runs on the task's background thread because ApiClient blocks. Neither outcome is acted
 * on.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URLEncoder;

/**
 * Tells the catalog server, in the background, the name of the app that was installed.
 */
public class AppRegisterTask extends AsyncTask<String, Void, Void> {

    public AppRegisterTask(Context context) {
    }

    @Override
    protected Void doInBackground(String... names) {
        try {
            // Only the first argument is used, so execute needs at least one. Encoding keeps the
            // value in one field: "My App" is sent as app_name=My+App.
            String params = "app_name=" + URLEncoder.encode(names[0], "UTF-8");
            ApiClient.request(params, "register", true, new ApiClient.ResponseListener() {
                @Override
                public void onSuccess(int code, String response) {
                }

                @Override
                public void onFailure(int errorCode, String error) {
                }
            });
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
