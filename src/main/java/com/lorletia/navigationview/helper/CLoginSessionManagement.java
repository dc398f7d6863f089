/*
 * Stores the signed-in agent's code, pin, referral code and country code in a private preferences
 * file and answers whether a login was saved. setLoginData writes the values with the IsLoggedIn
 * flag in one commit, and getLoginDetails and isLogin read them back. logoutUser wipes the file
 * and sends the user to CLoginScreen, while clearData only wipes it.
 */
package com.lorletia.navigationview.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import com.lorletia.navigationview.CLoginScreen;
import com.lorletia.navigationview.datastorage.CStaticVar;

import java.util.HashMap;

public class CLoginSessionManagement {

    private final SharedPreferences PREFERENCE;
    private final SharedPreferences.Editor EDITOR;
    /**
     * Kept for logoutUser, which casts it to AppCompatActivity, so construct with that activity
     * whenever logout will be called.
     */
    private final Context m_CONTEXT;
    public static final String s_szKEY_PASSWORD="pin";
    public static final String s_szKEY_MOBILE="agentcode";
    public static final String s_szKEY_REFER="refercode";
    /**
     * An instance field, not static, so callers need an instance to reach this key.
     */
    public final String s_szKEY_COUNTRY_CODE="countrycode";
    public static final String IS_LOGIN="IsLoggedIn";


    @SuppressLint("CommitPrefEdits")
    public CLoginSessionManagement(Context m_Context){
        this.m_CONTEXT = m_Context;
        this.PREFERENCE = m_Context.getSharedPreferences(CStaticVar.LOGIN_PREFERENCE, Context.MODE_PRIVATE);
        this.EDITOR = PREFERENCE.edit();
    }




    public void setLoginData(String i_szAGENT_CODE,String i_szPASSWORD,String i_szReferCode,String i_szCOUNTRY_CODE) {
        EDITOR.putBoolean(IS_LOGIN,true);
        EDITOR.putString(s_szKEY_MOBILE, i_szAGENT_CODE);
        EDITOR.putString(s_szKEY_PASSWORD, i_szPASSWORD);
        EDITOR.putString(s_szKEY_REFER, i_szReferCode);
        EDITOR.putString(s_szKEY_COUNTRY_CODE, i_szCOUNTRY_CODE);
        //Commit the edits!
        EDITOR.commit();
    }


    /**
     * Keys of the returned map are the preference keys above; any value not saved is null, as
     * after logoutUser or clearData.
     */
    public HashMap<String, String> getLoginDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(s_szKEY_MOBILE, PREFERENCE.getString(s_szKEY_MOBILE, null));
        user.put(s_szKEY_PASSWORD, PREFERENCE.getString(s_szKEY_PASSWORD, null));
        user.put(s_szKEY_REFER, PREFERENCE.getString(s_szKEY_REFER, null));
        user.put(s_szKEY_COUNTRY_CODE, PREFERENCE.getString(s_szKEY_COUNTRY_CODE, null));
        //user details
        return user;
    }


    public boolean isLogin() {
        return PREFERENCE.getBoolean(IS_LOGIN, false);
    }

    public void logoutUser() {

        // Clearing all data from Shared Preferences
        EDITOR.clear();
        EDITOR.commit();
        // After logout redirect user to Loing Activity
        AppCompatActivity activity = (AppCompatActivity) m_CONTEXT;
        // CLEAR_TOP removes the activities stacked above a running CLoginScreen, so pressing back
        // can't return into the logged-in screens.
        Intent i = new Intent(m_CONTEXT, CLoginScreen.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        m_CONTEXT.startActivity(i);

        // Finishes the calling activity so it doesn't stay behind the login screen.
        activity.finish();
    }

    public void clearData(){
        EDITOR.clear();
        EDITOR.commit();
    }
}
