/*
 * Builds a fresh two-entry map holding the app's package name and the server address.
 */
package sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import common.AppConstants;

/**
 * Builds the SDK's configuration from the app: its package and the server it talks to.
 */
public final class SdkConfigFactory {
    private SdkConfigFactory() {
    }

    public static Map<String, String> create(Context context) {
        Map<String, String> config = new HashMap<>();
        config.put("package", context.getPackageName());
        // BASE_URL is read at call time, so a later change to it does not reach a map already
        // built.
        config.put("base_url", AppConstants.BASE_URL);
        return config;
    }
}
