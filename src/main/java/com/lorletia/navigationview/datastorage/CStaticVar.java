/*
 * Holds app-wide constants in one static class: the server base URLs, preference file names, ad
 * service keys, and the integer result codes that server replies are checked against. Only the two
 * URLs are computed, and they are read from system properties once, when the class is first
 * loaded, so setting the property later has no effect.
 */
package com.lorletia.navigationview.datastorage;

public class CStaticVar {

    // The ireward server; a run or a test points it at this machine with -Direward.server=http://127.0.0.1:PORT
    public static String s_szServerUrl = System.getProperty("ireward.server", "https://203.0.113.10:8080");
    /**
     * Reads the same ireward.server property as s_szServerUrl, so when the property is set both
     * URLs take that one value; only when it is absent do they fall back to their separate
     * defaults.
     */
    public static String s_szLoginServerUrl = System.getProperty("ireward.server", "https://203.0.113.1:8080");

    //Preference names and ad service keys
    public static final String SUPERSONIC_KEY="YOUR_SUPERSONIC_APP_KEY";
    public static final int m_kSplashTimeOut = 3500;
    public static final String LOGIN_PREFERENCE = "LoginData";
    public static final String REGISTRATION_PREFERENCE = "RegistrationData";

    public static final String POLLFISHKEY="YOUR_POLLFISH_API_KEY";
    public static final String FACEBOOK_PREFERENCE = "FacebookData";
    public static final String NATIVEXKEY="YOUR_NATIVEX_APP_ID";
    public static final int m_kAD_ID=0;
    public static final int m_kPUBLISHER_ID=0;


    //Codes for all Errors
    public final static int m_kTRANSACTION_SUCCESS=0;
    public final static int m_kSUBSCRIBER_NOT_FOUND=18;
    public final static int m_kINACTIVE_SUBSCRIBER=17;
    public final static int m_kACCOUNT_NOT_FOUND=10;
    public final static int m_kAGENT_NOT_FOUND=10;
    public final static int m_kUSER_NOT_FOUND=18;
    public final static int m_kINSUFFICIENT_WALLET=101;
    public final static int m_kSUBSCRIBER_BLOCKED=14;
    public final static int m_kCONNECTION_NOT_AVAILABLE=901;
    public final static int m_kCONNECTION_LOST=901;
    public final static int m_kTECHNICAL_FAILURE=902;
    public final static int m_kUNKNOWN_ERROR=906;
    public final static int m_kPENDING=907;
    public final static int m_kPENDING_TRANSACTION=907;
    public final static int m_kTIMED_OUT=903;
    public final static int m_kINVALID_OPERATOR=11001;
    public final static int m_kINTERNAL_SERVER_ERROR=11004;
    public final static int m_kOPERATOR_BLOCKED=11003;
    public final static int m_kAMOUNT_VALIDATION_FAILURE=11010;
    public static final int m_kOTP_MISMATCH=493;
    public static final int m_kOTP_EXPIRED=494;
    public static final int m_kOTP_NOT_FOUND=496;
    public static final int m_kALREADY_REFFER=499;
    public static final int m_kALREADY_REGISTER=500;
    public static final int m_kAGENT_NOT_REGISTER=18;

    public static final int m_kALREADY_AVAIL_BENEFIT=509;
    public static final int m_kINAVID_CREDENTIAL=510;
    public static final int m_kINVALID_PIN=60;
    public static final int m_kINVALID_AMOUNT=42;
    public static final int m_kINVALID_ACCOUNT_NUMBER=26;


    /**
     * m_kUSER_BLOCKED has the same value as m_kSUBSCRIBER_BLOCKED, while m_kUSER_BLOCKED1 is a
     * separate code, so a check that covers both user-blocked names must compare against 14 and
     * 22.
     */
    public static final int m_kUSER_BLOCKED=14;
    public static final int m_kUSER_BLOCKED1=22;
    public static final int m_kTHRESHOLD=79;
    public static final int m_kUNEXPECTED_ERROR=1000;
    public static final int m_kDEAL_NOT_FOUND=496;
    public static final int m_kOTP_NOT_FOUND1=495;
    public static final int m_kSUBSCRIBER_ALREADY_EXIST=16;
    public static final int m_kOTP_NOT_VERIFY=498;
}
