/*
 * Saves the URL and code of the deal being bought in a private preferences file and reads them
 * back as a map. Each instance opens one editor in its constructor and reuses it, so setDealData
 * writes both keys and commits them together.
 */
package com.lorletia.navigationview.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class CDealBuySharedPreference {

    private final SharedPreferences PREFERENCE;
    private final SharedPreferences.Editor EDITOR;
    /**
     * Same string as ServerResponseStorage.s_szDEAL_ACTION_URL.
     */
    public final static String s_szDealUrl="dealactionUrl";
    public final static String s_szDealCode="DealCode";
 @SuppressLint("CommitPrefEdits")
    public CDealBuySharedPreference(Context m_CONTEXT){
        String s_szDealBuyFileName="DealCodeSharedPreference";
        this.PREFERENCE = m_CONTEXT.getSharedPreferences(s_szDealBuyFileName, Context.MODE_PRIVATE);
        this.EDITOR = PREFERENCE.edit();

 }
    public void setDealData(String i_szDealBuyUrl, String i_szDealcode) {
        EDITOR.putString(s_szDealUrl, i_szDealBuyUrl);
        EDITOR.putString(s_szDealCode, i_szDealcode);
        //Commit the edits!
        EDITOR.commit();
    }

    /**
     * Returns a fresh map keyed by s_szDealUrl and s_szDealCode; a key never saved maps to null,
     * so callers must check before use.
     */
    public HashMap<String, String> getDealUrlDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        //user details
        user.put(s_szDealUrl, PREFERENCE.getString(s_szDealUrl, null));
        user.put(s_szDealCode, PREFERENCE.getString(s_szDealCode, null));
        //return user
        return user;
    }




}
