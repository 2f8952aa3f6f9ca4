/*
 * Holds one configuration map; a null map counts as uninitialised.
 */
package sdk;

import java.util.Map;

/**
 * The process-wide SDK singleton: initialised once with its configuration, then reused.
 */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private Map<String, String> config;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized() {
        return config != null;
    }

    /**
     * Synchronized with isInitialized so threads agree on the state; a second call replaces the
     * map, and a null map resets it.
     */
    public synchronized void init(Map<String, String> config) {
        this.config = config;
    }
}
