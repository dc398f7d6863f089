/*
 * Names the fields read out of server replies, plus a few fixed values the replies are compared
 * with. The first block is final; the second is public static but not final, so any class can
 * reassign those names at runtime and every later reader sees the change.
 */
package com.lorletia.navigationview.datastorage;

public class ServerResponseStorage {


    /**
     * Two result-code names that differ only in case; a lookup that tries just one of them won't
     * find a reply field spelled the other way.
     */
    public static final String s_szResultCodeRe="resultCode";
    public static final String s_szRESULT_CODE="resultcode";
    public static final String s_szCOUNTRY="IND";
    public static final String s_szDEAL_ARRAY="dealList";
    public static final String s_szMARTIAL="maritalstatus";
    public static final String s_szMARTIAL_EQUALS="Marri";
    public static final String s_szCHILDREN="children";
    public static final String s_sDOB="dob";
    public static final String s_sEDUCATION="education";
    public static final String s_sFIRST_NAME="firstname";
    public static final String s_sLAST_NAME="lastname";
    public static final String s_szEMAIL="email";
    public static final String s_sPROFESSION="profession";
    /**
     * String and int forms of the same numbers 0 to 4.
     */
    public static final String s_szCOUNT0="0";
    public static final String s_szCOUNT1="1";
    public static final String s_szCOUNT2="2";
    public static final String s_szCOUNT3="3";
    public static final String s_szCOUNT4="4";
    public static final int n_Count0=0;
    public static final int n_Count1=1;
    public static final int n_Count2=2;
    public static final int n_Count3=3;
    public static final int n_Count4=4;
    /**
     * agentcode, pin, refercode and countrycode are the same strings that CLoginSessionManagement
     * uses as its preference keys.
     */
    public static  String s_szAGENT_CODE="agentcode";
    public static  String s_szPASSWORD="pin";
    public static  String s_szREFER_CODE="refercode";
    public static  String s_szCOUNTRY_CODE="countrycode";
    public static  String s_szDEAL_NAME="dealname";
    public static  String s_szDEAL_CODE="dealcode";
    public static  String s_szDEAL_VALUE="dealvalue";
    public static  String s_szDEAL_DETAILS="detail";
    public static  String s_szDEAL_CATEGORY="dealcategory";
    public static  String s_szDEAL_ACTION_URL="dealactionUrl";
    public static  String s_szWALLET_BALANCE="walletbalance";

}
