/*
 * Shows short Snackbars with white, horizontally centered text. The error variant is styled
 * through ColoredSnackbar.alert and the success variant through ColoredSnackbar.confirm.
 */
package com.lorletia.navigationview.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import android.support.design.R;

public class CSnackBar {

    private static CSnackBar s_m_oCSnackBar;

    public static void showSnackBarError(View view, String message, Context context) {
        // Concatenating with an empty string turns a null message into the text "null" rather than
        // passing null to Snackbar.make.
        Snackbar snack = Snackbar.make(view, "" + message, Snackbar.LENGTH_SHORT);
        // Finds the text view that the support design library puts inside every Snackbar layout,
        // using that library's own R.id.snackbar_text.
        TextView tv = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        // setTextAlignment exists only from API 17, so older devices fall back to centering
        // through gravity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        ColoredSnackbar.alert(snack).show();
    }


    public static void showSnackBarSuccess(View view, String message, Context context) {
        Snackbar snack = Snackbar.make(view, "" + message, Snackbar.LENGTH_SHORT);
        TextView tv = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        ColoredSnackbar.confirm(snack).show();
    }

}
