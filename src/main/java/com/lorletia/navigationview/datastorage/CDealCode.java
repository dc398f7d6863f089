package com.lorletia.navigationview.datastorage;

/**
 * Holds the code of the deal whose detail screen is open.
 */
public class CDealCode {

    private static CDealCode s_m_DealCode = null;
    private static String s_szDealCode;

    public static CDealCode getInstance(){
        if(s_m_DealCode ==null){
            s_m_DealCode=new CDealCode();
        }
        return s_m_DealCode;
    }

    public String getS_szDealCode() {
        return s_szDealCode;
    }

    public void setS_szDealCode(String i_szDealCode) {
        CDealCode.s_szDealCode = i_szDealCode;
    }
}
