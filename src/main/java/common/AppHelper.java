/*
 * Takes a context in its constructor but keeps no state.
 */
package common;

import android.content.Context;

/**
 * Helper the home screen creates with its host; the screen calls none of its helpers yet.
 */
public class AppHelper {
    public AppHelper(Context context) {
    }
}
