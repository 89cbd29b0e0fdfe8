/*
 * Makes one blocking HTTP call to AppSettings.serverUrl joined with a path and reports the outcome
 * through a ResponseListener on the same thread. request sets up the connection, writes a form
 * body only for POST, then checks the status, and read drains the body of a 2xx reply. Each call
 * opens and disconnects its own connection.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the catalog server at AppSettings.serverUrl on the calling thread and reports the reply to
 * a listener.
 */
public class ApiClient {

    public interface ResponseListener {
        void onSuccess(int code, String response);

        void onFailure(int errorCode, String error);
    }

    /**
     * Sends params as a form body when post is true, else asks with GET. A 2xx reply goes to
     * onSuccess with its body, any other to onFailure with its code, and a failed connection to
     * onFailure with -1.
     */
    public static void request(String params, String path, boolean post, ResponseListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppSettings.serverUrl + path).openConnection();
            // Each stage waits at most 15 seconds; a timeout throws, so the caller hears onFailure
            // with -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // params is written only here, so a GET sends nothing from it.
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            // Integer division turns every status from 200 to 299 into success: 204 / 100 is 2,
            // while 304 / 100 is 3.
            if (code / 100 == 2) {
                listener.onSuccess(code, read(connection.getInputStream()));
            } else {
                listener.onFailure(code, connection.getResponseMessage());
            }
        } catch (Exception e) {
            // An exception thrown by onSuccess also lands here and leads to onFailure with -1. A
            // null message becomes the text "null".
            listener.onFailure(-1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only once, after the last read, so a UTF-8 character split
            // across two 4096-byte reads comes out whole.
            return out.toString("UTF-8");
        }
    }
}
