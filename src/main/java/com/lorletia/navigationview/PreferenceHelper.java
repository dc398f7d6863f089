/*
 * Wraps one private SharedPreferences file for saving and reading string and int values by key.
 */
package com.lorletia.navigationview;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper
{
    private final SharedPreferences PREFERNCE;
    private final SharedPreferences.Editor EDITOR;
    public PreferenceHelper(Context context)
    {
        String MY_PREF = "RewardAppStorage";
        PREFERNCE = context.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        // One Editor is created per helper and reused; each save calls apply, which updates memory
        // at once and writes to disk in the background.
        EDITOR = PREFERNCE.edit();
    }

    public void saveStringPreference(String key, String val)
    {
        EDITOR.putString(key, val);
        EDITOR.apply();
    }

    public String getStringPreference(String key)
    {
        String defValue = "";
        return PREFERNCE.getString(key, defValue);
    }

    public void saveIntegerValue(String key, int val)
    {
        EDITOR.putInt(key, val);
        EDITOR.apply();
    }

    public int getIntPreference(String key)
    {
        // A missing int key reads as 1, while a missing string reads as empty.
        int defValue = 1;
        return PREFERNCE.getInt(key, defValue);
    }
}
