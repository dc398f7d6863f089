/*
 * Static helpers that store and read single typed values in one private SharedPreferences file
 * named by PREF_KEY. Each save opens an editor, puts one value and commits it synchronously. Each
 * restore returns a fixed default when the key is absent: -1 for int and long, -1.0f for float,
 * false for boolean and null for text. Reading a key with a getter of another type than it was
 * saved with makes SharedPreferences throw ClassCastException.
 */
package com.lorvarel.lib.common;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    /**
     * The private constructor keeps the class from being instantiated, since every helper is
     * static.
     */
    private Preferences(){
    }

    /**
     * Every helper uses this same file, so keys from all callers share one namespace.
     */
    private static final String PREF_KEY = "com.lorvarel.preferences";

    public static void saveInt(Context context, String key, int value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // commit writes to disk before returning, so a read straight after sees the value.
        editor.commit();
    }
    public static int restoreInt(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        // A stored -1 cannot be told apart from a missing key.
        int value = sharedPreferences.getInt(key, -1);
        return value;
    }

    public static void saveText(Context context, String key, String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public static String restoreText(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        // Null means the key was never saved.
        String value = sharedPreferences.getString(key, null);
        return value;
    }

    public static void saveBoolean(Context context, String key, boolean value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    public static boolean restoreBoolean(Context context, String key){
        SharedPreferences savedSession = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        // A missing key reads as false, which HelpGuide.openGuide treats as the wizard not yet
        // having run.
        boolean value = savedSession.getBoolean(key, false);
        return value;
    }

    public static void saveFloat(Context context, String key, float value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    public static float restoreFloat(Context context, String key){
        SharedPreferences savedSession = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        float value = savedSession.getFloat(key, -1.0f);
        return value;
    }

    public static void saveLong(Context context, String key, long value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    public static long restoreLong(Context context, String key){
        SharedPreferences savedSession = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        long value = savedSession.getLong(key, -1);
        return value;
    }
}
