/*
 * Lists the parameter names the app puts into requests to the server, so every request builder
 * spells them the same way. The values are the wire names and must match what the server expects
 * character for character, including case and spelling.
 */
package com.lorletia.navigationview.datastorage;

public class ServerRequestKeyStorage {


    /**
     * These request names differ in case from the matching response names in ServerResponseStorage
     * (agentCode here, agentcode there), and Java string keys are case-sensitive, so the two
     * classes' constants aren't interchangeable.
     */
    public static final String s_szAGENT_CODE="agentCode";
    public static final String s_szPASSWORD="pin";
    public static final String s_szCIRCLE_ID="circleid";
    public static final String s_sNEW_PIN="newpin";
    public static final String s_szMRP="mrp";
    public static final String s_szDEAL_CODE="dealcode";
    public static final String s_szAMOUNT="amount";
    public static final String s_szMOBILE_TYPE="mobile_type";
    /**
     * This value is the same string as CRegistrationSessionManagement.s_szKEY_MOBILENUMBER, so one
     * name serves both the stored registration number and the request parameter.
     */
    public static final String s_szMOBILE_NUMBER="mobileNumebr";
    public static final String s_szMOBILE_N="mobile_no";
    public static final String s_szFIRST_LOGIN_FLAG="firstloginflag";
    public static final String s_szOTP_CODE="otpCode";
    public static final String s_szCOUNTRY_CODE="countrycode";
    public static final String s_szEMAIL_ID="emailId";
    public static final String s_szSERVICE_COMBO="service_combo";
    /**
     * Unlike the others this is a parameter value rather than a key, paired by name with
     * s_szSERVICE_COMBO.
     */
    public static final String s_szSERVICE_COMBO_VALUE="mobile";
    public static final String s_szMSISDN="msisdnString";
    public static final String s_szACTION="action";
    public static final String s_sFIRST_NAME="firstname";
    public static final String s_sLAST_NAME="lastname";
    public static final String s_szEMAIL="email";
    public static final String s_szPINTYPE="pintype";
    public static final String s_sDOB="dob";
    public static final String s_sMARTIAL_STATUS="maritalstatus";
    public static final String s_sEDUCATION="education";
    public static final String s_sPROFESSION="profession";
    public static final String s_sSOURCE="source";
    public static final String s_sCHILDREN="children";
    public static final String s_szSTART="start";
    public static final String s_szCOMPLETED="completed";
    public static final String s_szRECORD_COUNT="recordcount";
    public static final String s_szLAST_COUNT="lastcountvalue";
    public static final String s_szREFER_CODE="referalcode";


}
