/*
 * Singleton that writes a location line and then the error with its stack trace to the error log,
 * under one tag.
 */
package reporting;

import android.util.Log;

/**
 * Takes every caught error: where it happened, then the error itself, both written to the log.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void log(String where) {
        Log.e(TAG, "error in " + where);
    }

    public void report(Throwable error) {
        // A null message is logged as the text "null".
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }
}
