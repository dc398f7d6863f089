package com.lorletia.navigationview.datastorage;

public class CRechargeAmountDataStorage {

    private static CRechargeAmountDataStorage s_m_RechargeAmountDataStorage = null;
    private static String s_szMobileNumber;
    private static String s_szFirstFourDigit;
    private static String s_szRechargeAmount;
    private static String s_szOPeratorCode;
    private static String s_szServiceCombo;

    public static CRechargeAmountDataStorage getInstance(){
        if(s_m_RechargeAmountDataStorage ==null){
            s_m_RechargeAmountDataStorage=new CRechargeAmountDataStorage();
        }
        return s_m_RechargeAmountDataStorage;
    }

    public String getS_szMobileNumber() {
        return s_szMobileNumber;
    }

    public void setS_szMobileNumber(String i_szMobileNumber) {
        CRechargeAmountDataStorage.s_szMobileNumber = i_szMobileNumber;
    }

    public String getS_szFirstFourDigit() {
        return s_szFirstFourDigit;
    }

    public void setS_szFirstFourDigit(String i_szFirstFourDigit) {
        CRechargeAmountDataStorage.s_szFirstFourDigit = i_szFirstFourDigit;
    }

    public String getS_szRechargeAmount() {
        return s_szRechargeAmount;
    }

    public void setS_szRechargeAmount(String i_szRechargeAmount) {
        CRechargeAmountDataStorage.s_szRechargeAmount = i_szRechargeAmount;
    }

    public String getS_szOPeratorCode() {
        return s_szOPeratorCode;
    }

    public void setS_szOPeratorCode(String i_szOPeratorCode) {
        CRechargeAmountDataStorage.s_szOPeratorCode = i_szOPeratorCode;
    }

    public String getS_szServiceCombo() {
        return s_szServiceCombo;
    }

    public void setS_szServiceCombo(String i_szServiceCombo) {
        CRechargeAmountDataStorage.s_szServiceCombo = i_szServiceCombo;
    }
}
