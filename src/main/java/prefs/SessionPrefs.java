/*
 * Wraps the private "session" preferences file. save merges a JSON object's fields in as strings,
 * and the getters read them back by fixed key, with "" for anything never saved. Service flags
 * come back raw, so callers compare them to "true" themselves. The profile is stored as JSON text
 * and parsed anew on each getProfile call.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The signed-in user's session and service data, kept in SharedPreferences: the user's keys, the
 * service flags (a service is on when its flag is exactly "true"), the gateway, the marquee text
 * and the profile.
 */
public class SessionPrefs {
    private static final String NAME = "session";

    private final SharedPreferences prefs;

    public SessionPrefs(Context context) {
        // Every instance opens the same named file, so data saved through one is visible through
        // any other in the process.
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Saves each field of the object under its own name; a nested object is kept as JSON text. */
    public void save(JSONObject data) {
        SharedPreferences.Editor editor = prefs.edit();
        // Keys absent from the object keep their stored values, so successive saves layer and
        // later keys win. Each value is stored as text: true becomes "true", a JSON null becomes
        // "null", and a nested object becomes its JSON text.
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            editor.putString(key, String.valueOf(data.opt(key)));
        }
        // apply writes to disk in the background but updates the in-memory copy immediately.
        editor.apply();
    }

    private String get(String key) {
        // A missing key reads as "", which matches no gateway and no "true" flag.
        return prefs.getString(key, "");
    }

    public String getUserKey() {
        return get("user_key");
    }

    public String getUserId() {
        return get("user_id");
    }

    public String getAuthToken() {
        return get("token");
    }

    public String getEmail() {
        return get("email");
    }

    public String getDeviceId() {
        return get("device_id");
    }

    public String getMarqueeText() {
        return get("marquee");
    }

    public boolean isGateway(String gateway) {
        return gateway.equals(get("gateway"));
    }

    public void setTransferType(String type) {
        prefs.edit().putString("transfer_type", type).apply();
    }

    public Profile getProfile() {
        try {
            // An unsaved profile reads as "", which JSONObject rejects, so both KYC flags then
            // read false.
            return new Profile(new JSONObject(get("profile")));
        } catch (JSONException e) {
            return new Profile(new JSONObject());
        }
    }

    /**
     * Returned unparsed, so "True" or "1" is not "true" and the service stays off.
     */
    public String getMobRoboEnabled() {
        return get("mobrobo");
    }

    public String getPrepaidEnabled() {
        return get("prepaid");
    }

    public String getDthEnabled() {
        return get("dth");
    }

    public String getPostpaidEnabled() {
        return get("postpaid");
    }

    public String getElectricityEnabled() {
        return get("electricity");
    }

    public String getLoanEnabled() {
        return get("loan");
    }

    public String getFastagEnabled() {
        return get("fastag");
    }

    public String getCableTvEnabled() {
        return get("cabletv");
    }

    public String getClubsEnabled() {
        return get("clubs");
    }

    public String getCreditCardEnabled() {
        return get("creditcard");
    }

    public String getEducationFeesEnabled() {
        return get("educationfees");
    }

    public String getHealthInsuranceEnabled() {
        return get("healthinsurance");
    }

    public String getHospitalEnabled() {
        return get("hospital");
    }

    public String getHousingSocietyEnabled() {
        return get("housingsociety");
    }

    public String getLifeInsuranceEnabled() {
        return get("lifeinsurance");
    }

    public String getLpgGasEnabled() {
        return get("lpggas");
    }

    public String getMunicipalServicesEnabled() {
        return get("municipalservices");
    }

    public String getMunicipalTaxesEnabled() {
        return get("municipaltaxes");
    }

    public String getMutualFundEnabled() {
        return get("mutualfund");
    }

    public String getSubscriptionFeesEnabled() {
        return get("subscriptionfees");
    }

    /** The user's profile: the two KYC flags of the money transfer. */
    public static class Profile {
        private final JSONObject json;

        Profile(JSONObject json) {
            this.json = json;
        }

        public boolean isIpaydmrkycmandatory() {
            // optBoolean gives false when the key is missing.
            return json.optBoolean("ipaydmrkycmandatory");
        }

        public boolean isIsipaykycapproved() {
            return json.optBoolean("isipaykycapproved");
        }
    }
}
