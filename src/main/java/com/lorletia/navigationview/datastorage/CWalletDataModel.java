/*
 * Keeps the last known wallet balance as a string behind a lazily created shared instance. The
 * balance lives in a static field, so every instance reads and writes the same value, and it is
 * null until the setter is first called.
 */
package com.lorletia.navigationview.datastorage;

public class CWalletDataModel {

    private static CWalletDataModel s_m_WalletDataModel = null;
    private static String s_szWalletBalance;

    public static CWalletDataModel getInstance(){
         if(s_m_WalletDataModel ==null){
              s_m_WalletDataModel=new CWalletDataModel();
             }
        return s_m_WalletDataModel;
    }

    public String getS_szWalletBalance() {
        return s_szWalletBalance;
    }

    public void setS_szWalletBalance(String i_szWalletBalance){
        CWalletDataModel.s_szWalletBalance = i_szWalletBalance;
    }
}
