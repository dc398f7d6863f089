/*
 * Provides two fixed lookup tables for a recharge form: mobile operators and service circles. Each
 * entry pairs the text shown to the user with a short code. Both are public static final arrays
 * that callers read by position. Each table starts with a prompt entry whose code is null, so
 * position 0 stands for no choice and every later position maps one name to one code.
 */
package com.lorletia.navigationview;

import com.lorletia.navigationview.datastorage.CCircleCodeStorage;
import com.lorletia.navigationview.datastorage.COperatorStorage;

public class CRechargeOperatorList {

    /**
     * Index 0 is the prompt entry with a null code, so code that reads the chosen position gets
     * null there and a non-null code for any other index. The table has 14 entries, so valid
     * indices run from 0 to 13.
     */
    public static final COperatorStorage[] item = {new COperatorStorage("Select Operator",null),

                                                new COperatorStorage("Aircel","AIRCEL"),
                                                new COperatorStorage("BSNL","BSNL"),
                                                new COperatorStorage("Idea","IDEAS"),
                                                new COperatorStorage("Vodafone","VODAS"),
                                                new COperatorStorage("MTNL Delhi","MTNLDEL"),
                                                new COperatorStorage("MTNL Mumbai","MTNLMUM"),
                                                new COperatorStorage("MTS","MTS"),
                                                new COperatorStorage("Reliance CDMA","RELIENCECDMA"),
                                                new COperatorStorage("Reliance GSM","RELIANCEGSM"),
                                                new COperatorStorage("T24","T24GSM"),
                                                new COperatorStorage("TATA DOCOMO","TATADOCOMO"),
                                                new COperatorStorage("Tata Indicom","TATA"),
                                                new COperatorStorage("Uninor","UNINOR")};

    /**
     * Laid out the same way as the operator table, with a null-code prompt first, but this table
     * has 25 entries, so indices run from 0 to 24. A position taken from one array is not valid
     * for the other: for example, index 20 exists here but is past the end of the operator table.
     */
    public static final CCircleCodeStorage[] circleCode = {new CCircleCodeStorage("Select Circle",null),

                                                new CCircleCodeStorage("Andhra Pradesh","AP"),
                                                new CCircleCodeStorage("Assam","AS"),
                                                new CCircleCodeStorage("Bihar & Jharkhand","BJ"),
                                                new CCircleCodeStorage("Chennai","CH"),
                                                new CCircleCodeStorage("Delhi & NCR","DN"),
                                                new CCircleCodeStorage("Gujrat","GU"),
                                                new CCircleCodeStorage("Haryana","HR"),
                                                new CCircleCodeStorage("Himachal Pradesh","HP"),
                                                new CCircleCodeStorage("Jammu & Kashmir","JK"),
                                                new CCircleCodeStorage("Karnataka","KA"),
                                                new CCircleCodeStorage("Kerala","KE"),
                                                new CCircleCodeStorage("Kolkata","KO"),
                                                new CCircleCodeStorage("Maharashtra & Goa","MG"),
                                                new CCircleCodeStorage("MP & Chattisgarh","MC"),
                                                new CCircleCodeStorage("Mumbai","MU"),
                                                new CCircleCodeStorage("North East","NE"),
                                                new CCircleCodeStorage("Odisha","OR"),
                                                new CCircleCodeStorage("Punjab","PU"),
                                                new CCircleCodeStorage("Rajasthan","RA"),
                                                new CCircleCodeStorage("Tamil Nadu","TA"),
                                                new CCircleCodeStorage("Uttarakhand","UT"),
                                                new CCircleCodeStorage("Uttar Pradesh (E)","UE"),
                                                new CCircleCodeStorage("Uttar Pradesh (W) & Uttarakhand","UU"),
                                                new CCircleCodeStorage("West Bengal & Andaman Nicobar","WB")};


}
