package org.vv.utils;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtils {

    /**
     * Shows a message with a single button that closes it.
     */
    public static void messageDialog(Context context, String title, String message) {
        // The button only closes the dialog; the caller gets no callback.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .create().show();
    }
}
