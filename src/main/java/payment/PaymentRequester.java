/*
 * Works like ApiClient.request, but sends user id and token headers and reads a JSON reply. post,
 * read and deliver come from ApiClient, while parsing and the optional save happen on the
 * background thread before delivery.
 */
package payment;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import common.AppConstants;
import listener.ResultListener;
import prefs.SessionPrefs;

/**
 * Sends the signed-in user's requests to the app's server, the user id and token going along as
 * headers, off the main thread. The listener hears the reply's statuscode and status on the main
 * thread, or ("ERROR", the reason) when no readable reply comes. With save set, a SUCCESS reply's
 * data is saved into SessionPrefs before the listener hears of it.
 */
public class PaymentRequester {
    private final Context context;

    private PaymentRequester(Context context) {
        this.context = context;
    }

    public static PaymentRequester getInstance(Context context) {
        // Returns a new requester on each call, holding the application context, so the background
        // thread keeps no reference to the calling screen.
        return new PaymentRequester(context.getApplicationContext());
    }

    public void request(final ResultListener listener, String userId, String authToken,
                        final boolean save, final String action, final Map<String, String> params) {
        final Map<String, String> headers = new HashMap<>();
        headers.put(AppConstants.PARAM_USER_ID, userId);
        headers.put(AppConstants.PARAM_AUTH_TOKEN, authToken);
        new Thread(() -> {
            String result;
            String message;
            try {
                HttpURLConnection connection = ApiClient.post(action, params, headers);
                // The body is read whatever the status; on an HTTP error status getInputStream
                // throws, and the result falls to "ERROR" with that exception's message.
                JSONObject reply = new JSONObject(ApiClient.read(connection.getInputStream()));
                connection.disconnect();
                // A reply that lacks statuscode or status throws JSONException and also ends as
                // "ERROR".
                result = reply.getString("statuscode");
                message = reply.getString("status");
                // The save happens before delivery, and apply updates the in-memory preferences at
                // once, so the listener already reads the new data. A SUCCESS reply without a data
                // object ends as "ERROR" with nothing saved.
                if (save && result.equals("SUCCESS"))
                    new SessionPrefs(context).save(reply.getJSONObject("data"));
            } catch (IOException | JSONException e) {
                result = "ERROR";
                message = String.valueOf(e.getMessage());
            }
            ApiClient.deliver(listener, result, message);
        }).start();
    }
}
