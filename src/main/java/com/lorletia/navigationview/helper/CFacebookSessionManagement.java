/*
 * Caches the name, unique id and email from a Facebook login in a private preferences file,
 * alongside a flag saying the data was stored. setFacebookData sets the flag and writes all three
 * values in one commit, isAlreadyFetched reads the flag, and getFacebookDetails returns the three
 * strings.
 */
package com.lorletia.navigationview.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorletia.navigationview.datastorage.CStaticVar;

import java.util.HashMap;

public class CFacebookSessionManagement {

    private final SharedPreferences PREFERENCE;
    private final SharedPreferences.Editor EDITOR;

    public static final String s_szKEY_EMAILID="email";
    public static final String s_szNAME="name";
    public static final String s_szUNIQUE_ID="m_UniqueId";
    public static final String IS_ACCESS="IsAccess";




    @SuppressLint("CommitPrefEdits")
    public CFacebookSessionManagement(Context m_Context){
        this.PREFERENCE = m_Context.getSharedPreferences(CStaticVar.FACEBOOK_PREFERENCE, Context.MODE_PRIVATE);
        this.EDITOR = PREFERENCE.edit();
    }



    public void setFacebookData(String i_szName,String i_szUniqueId,String i_szEmailId){
        // The flag goes into the same commit as the values, so it can't be saved without them;
        // nothing in this class ever sets it back to false.
        EDITOR.putBoolean(IS_ACCESS,true);
        EDITOR.putString(s_szNAME, i_szName);
        EDITOR.putString(s_szUNIQUE_ID, i_szUniqueId);
        EDITOR.putString(s_szKEY_EMAILID, i_szEmailId);
        //Commit the edits!
        EDITOR.commit();
    }


    /**
     * Unset keys come back as null; IS_ACCESS isn't in the map, so read it through
     * isAlreadyFetched.
     */
    public HashMap<String, String> getFacebookDetails() {
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(s_szNAME,PREFERENCE.getString(s_szNAME, null));

        user.put(s_szUNIQUE_ID, PREFERENCE.getString(s_szUNIQUE_ID, null));
        user.put(s_szKEY_EMAILID, PREFERENCE.getString(s_szKEY_EMAILID, null));
        return user;
    }

    public boolean isAlreadyFetched() {

        return PREFERENCE.getBoolean(IS_ACCESS, false);
    }


}
