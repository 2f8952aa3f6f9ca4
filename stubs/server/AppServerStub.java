package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import api.ApiClient;
import common.AppConstants;

/**
 * Stand-in for the app's server, which can't be had here: the JDK's HTTP server on loopback, with
 * its users read from a data file (stubs/users.json). It answers the two actions the home screen
 * sends, each computed from the request and the users:
 * - service token: a missing user key gets HTTP 400; an unknown one FAILED; a known one SUCCESS
 *   with the user's payment fields and a secret key, the Base64 of the HMAC-SHA256 of the current
 *   time in ms, keyed with the user's access key;
 * - service data: a wrong user id or token gets FAILED, a device id not the user's LOGINOTP, else
 *   SUCCESS with the user's data.
 */
public final class AppServerStub {
    private final HttpServer server;
    private final JSONArray users;

    private AppServerStub(JSONArray users) throws IOException {
        this.users = users;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/" + AppConstants.REQUEST_SERVICE_TOKEN_ACTION, exchange -> {
            Map<String, String> params = params(exchange);
            String userKey = params.get(AppConstants.PARAM_USER_KEY);
            if (userKey == null || userKey.isEmpty()) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
                return;
            }
            reply(exchange, serviceToken(find(AppConstants.PARAM_USER_KEY, userKey)));
        });
        server.createContext("/" + AppConstants.LOAD_SERVICE_DATA_ACTION, exchange -> {
            Map<String, String> params = params(exchange);
            JSONObject user = find(AppConstants.PARAM_USER_ID, params.get(AppConstants.PARAM_USER_ID));
            reply(exchange, serviceData(user, params));
        });
        server.start();
    }

    /** Starts the server on a free loopback port with the users of the given data file. */
    public static AppServerStub start(File usersFile) throws IOException, JSONException {
        return new AppServerStub(new JSONArray(
                new String(Files.readAllBytes(usersFile.toPath()), StandardCharsets.UTF_8)));
    }

    /** The address to set as the app's base address. */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject serviceToken(JSONObject user) {
        try {
            if (user == null)
                return status("FAILED", "Unknown user key");
            JSONObject payment = user.getJSONObject("payment");
            JSONObject reply = status("SUCCESS", "Service token issued");
            for (String field : new String[]{"environment", "product", "developer_key",
                    "initiator_id", "callback_url", "user_code", "initiator_logo_url", "partner_name"})
                reply.put(field, payment.getString(field));
            String timestamp = String.valueOf(System.currentTimeMillis());
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(payment.getString("access_key")
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            reply.put("secret_key_timestamp", timestamp);
            reply.put("secret_key", Base64.getEncoder()
                    .encodeToString(mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8))));
            return reply;
        } catch (Exception e) {
            return status("ERROR", String.valueOf(e.getMessage()));
        }
    }

    private JSONObject serviceData(JSONObject user, Map<String, String> params) {
        try {
            if (user == null || !user.getString(AppConstants.PARAM_AUTH_TOKEN)
                    .equals(params.get(AppConstants.PARAM_AUTH_TOKEN)))
                return status("FAILED", "Session expired, please log in again");
            if (!user.getString(AppConstants.PARAM_DEVICE_ID)
                    .equals(params.get(AppConstants.PARAM_DEVICE_ID)))
                return status("LOGINOTP", "New device, please verify with the OTP");
            return status("SUCCESS", "Service data loaded").put("data", user.getJSONObject("data"));
        } catch (JSONException e) {
            return status("ERROR", String.valueOf(e.getMessage()));
        }
    }

    private JSONObject find(String field, String value) {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user.optString(field).equals(value))
                return user;
        }
        return null;
    }

    private static JSONObject status(String statuscode, String status) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("statuscode", statuscode).put("status", status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : ApiClient.read(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static void reply(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
