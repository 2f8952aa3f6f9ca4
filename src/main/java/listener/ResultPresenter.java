/*
 * Implemented by HomeActivity, whose refresh ignores its arguments and replaces the home fragment.
 */
package listener;

import prefs.SessionPrefs;

/**
 * Re-shows the home screen from the settings once the service data has been reloaded.
 */
public interface ResultPresenter {
    void refresh(SessionPrefs settings, String message, String first, String second);
}
