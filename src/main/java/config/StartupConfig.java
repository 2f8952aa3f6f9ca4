/*
 * One process-wide flag, volatile so that any thread sees the latest write.
 */
package config;

/**
 * Start-up switch that the home screen turns on when its class loads.
 */
public final class StartupConfig {
    private static volatile boolean enabled;

    private StartupConfig() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
