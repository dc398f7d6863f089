/*
 * Sets a fixed red or green background on the snackbar's own view and hands back the same object,
 * so the call can sit inside a show() chain.
 */
package com.lorletia.navigationview.snackbar;

import android.graphics.Color;
import android.support.design.widget.Snackbar;

/**
 * Colours a snackbar's background and returns the same snackbar, so the caller can chain show().
 */
public class ColoredSnackbar {

    /**
     * Color.rgb packs each value as an opaque ARGB int, computed once when the class loads.
     */
    private static final int m_kRed = Color.rgb(211, 47, 47);
    private static final int m_kGreen = Color.rgb(56, 142, 60);

    public static Snackbar alert(Snackbar snackbar) {
        snackbar.getView().setBackgroundColor(m_kRed);
        return snackbar;
    }

    public static Snackbar confirm(Snackbar snackbar) {
        snackbar.getView().setBackgroundColor(m_kGreen);
        return snackbar;
    }
}
