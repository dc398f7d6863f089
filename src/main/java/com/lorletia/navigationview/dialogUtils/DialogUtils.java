/*
 * Creates a ProgressDialog on the given context, sets its text, makes it non-cancelable and shows
 * it before returning it, so the returned object is the caller's only way to close it.
 */
package com.lorletia.navigationview.dialogUtils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows the blocking progress dialog used while a server request runs.
 */
public class DialogUtils {

    /**
     * Creates and shows the dialog. Callers keep the result only to dismiss it later.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog oProgressDialog = new ProgressDialog(context);
        oProgressDialog.setMessage(message);
        // Back presses and outside taps are ignored, so a caller that drops the returned dialog
        // cannot dismiss it.
        oProgressDialog.setCancelable(false);
        oProgressDialog.show();
        return oProgressDialog;
    }
}
