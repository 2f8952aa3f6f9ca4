/*
 * Posts form-encoded requests to AppConstants.BASE_URL plus an action name on a fresh background
 * thread, and hands the outcome back on the main thread. request chains the static helpers in
 * order: post sends the body and returns the open connection, the status is checked, read drains
 * the reply, and deliver posts the listener call to the main looper. PaymentRequester reuses post,
 * read and deliver with its own headers and JSON handling.
 */
package api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import common.AppConstants;
import listener.ResultListener;

/**
 * Sends requests to the app's server off the main thread. An HTTP 200 reply reaches the listener
 * as ("100", body), an HTTP error status as ("101", its status text), no reply as
 * ("ERROR", the reason); always on the main thread.
 */
public class ApiClient {
    private static final int TIMEOUT_MS = 15000;
    /**
     * One eager instance; getInstance returns it whatever context is passed.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    private ApiClient() {
    }

    public static ApiClient getInstance(Context context) {
        return INSTANCE;
    }

    public void request(final ResultListener listener, final String action,
                        final Map<String, String> params) {
        // Each call starts its own thread, so concurrent requests run independently and their
        // replies may arrive in any order.
        new Thread(() -> {
            String result;
            String message;
            try {
                HttpURLConnection connection = post(action, params, Collections.emptyMap());
                // Only 200 counts as success; any other status, 201 included, goes the "101" way
                // with the reason phrase instead of the body.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    result = "100";
                    message = read(connection.getInputStream());
                } else {
                    result = "101";
                    message = connection.getResponseMessage();
                }
                connection.disconnect();
            } catch (IOException e) {
                result = "ERROR";
                // getMessage may be null, which String.valueOf turns into the text "null" rather
                // than passing null on.
                message = String.valueOf(e.getMessage());
            }
            deliver(listener, result, message);
        }).start();
    }

    /** POSTs the params, form-encoded, to the server's address plus the action, with the headers. */
    public static HttpURLConnection post(String action, Map<String, String> params,
                                         Map<String, String> headers) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs are joined with '&' in the map's iteration order, with keys and values
        // URL-encoded: {a="x y", b="1&2"} becomes a=x+y&b=1%262.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0)
                form.append('&');
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection =
                (HttpURLConnection) new URL(AppConstants.BASE_URL + action).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Applied after the content type, so a header of the same name replaces it.
        for (Map.Entry<String, String> header : headers.entrySet())
            connection.setRequestProperty(header.getKey(), header.getValue());
        // Writing the body opens the connection; the callers here then read the status or stream
        // and disconnect it themselves.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    public static String read(InputStream in) throws IOException {
        try (InputStream body = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = body.read(buffer)) != -1; )
                bytes.write(buffer, 0, n);
            // Decoded only once every chunk is collected, so a multibyte UTF-8 character split
            // across two 4096-byte reads still comes out whole.
            return bytes.toString("UTF-8");
        }
    }

    /** Hands the result to the listener on the main thread. */
    public static void deliver(final ResultListener listener, final String result,
                               final String message) {
        // Always posted, never run inline, so even a call from the main thread reaches the
        // listener on a later turn of the loop.
        new Handler(Looper.getMainLooper()).post(() -> listener.onStatusReceived(result, message));
    }
}
