/*
 * Keeps the mobile number, pin, email and country code entered at registration in its own private
 * preferences file, separate from the login file. setRegisteredData writes them with the
 * IsRegistered flag in a single commit, and getRegistrationDetails returns them as a map.
 */
package com.lorletia.navigationview.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorletia.navigationview.datastorage.CStaticVar;

import java.util.HashMap;

public class CRegistrationSessionManagement {

    private final SharedPreferences PREFERENCE;
    private final SharedPreferences.Editor EDITOR;

    /**
     * Same string as ServerRequestKeyStorage.s_szMOBILE_NUMBER.
     */
    public static final String s_szKEY_MOBILENUMBER = "mobileNumebr";
    public static final String ISREGISTERED = "IsRegistered";
    public static final String s_szKEY_PASSWORD = "pin";
    /**
     * Private, unlike the other keys, so a caller reading the email out of the returned map must
     * use the literal emailId.
     */
    private static final String s_szKEY_EMAILID = "emailId";
    public final String s_szKEY_COUNTRY_CODE = "countrycode";


    @SuppressLint("CommitPrefEdits")
    public CRegistrationSessionManagement(Context m_Context) {
        this.PREFERENCE = m_Context.getSharedPreferences(CStaticVar.REGISTRATION_PREFERENCE, Context.MODE_PRIVATE);
        this.EDITOR = PREFERENCE.edit();
    }


    public void setRegisteredData(String i_szMOBILE_NUMBER, String i_szPASSWORD, String i_szEmailid, String i_szCOUNTRY_CODE) {
        EDITOR.putBoolean(ISREGISTERED, true);
        EDITOR.putString(s_szKEY_MOBILENUMBER, i_szMOBILE_NUMBER);
        EDITOR.putString(s_szKEY_PASSWORD, i_szPASSWORD);
        EDITOR.putString(s_szKEY_EMAILID, i_szEmailid);
        EDITOR.putString(s_szKEY_COUNTRY_CODE, i_szCOUNTRY_CODE);
        //Commit the edits!
        EDITOR.commit();
    }


    /**
     * Every value is null until setRegisteredData has run once.
     */
    public HashMap<String, String> getRegistrationDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(s_szKEY_MOBILENUMBER, PREFERENCE.getString(s_szKEY_MOBILENUMBER, null));
        user.put(s_szKEY_PASSWORD, PREFERENCE.getString(s_szKEY_PASSWORD, null));
        user.put(s_szKEY_EMAILID, PREFERENCE.getString(s_szKEY_EMAILID, null));
        user.put(s_szKEY_COUNTRY_CODE, PREFERENCE.getString(s_szKEY_COUNTRY_CODE, null));
        //user details
        return user;
    }

}
