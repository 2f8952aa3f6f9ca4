/*
 * Wraps AlertDialog.Builder. The constructor fixes the icon and the OK button, the chained setters
 * add the title and text, and show builds and displays the dialog in one step.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message dialog with a title, a text and an OK button. Type 3 marks a warning, shown with the
 * alert icon; other types get the info icon.
 */
public class AlertDialogBuilder {
    public static final int WARNING_TYPE = 3;

    private final AlertDialog.Builder builder;

    public AlertDialogBuilder(Context context, int type) {
        // A null listener means the OK button only dismisses the dialog.
        builder = new AlertDialog.Builder(context)
                .setIcon(type == WARNING_TYPE ? android.R.drawable.ic_dialog_alert
                        : android.R.drawable.ic_dialog_info)
                .setPositiveButton(android.R.string.ok, null);
    }

    public AlertDialogBuilder setTitleText(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setContentText(String text) {
        builder.setMessage(text);
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }
}
