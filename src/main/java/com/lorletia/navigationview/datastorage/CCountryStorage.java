package com.lorletia.navigationview.datastorage;

/**
 * One country spinner entry. The spinner shows the label; code is the ISO-3 country code sent to
 * the server as "countrycode".
 */
public class CCountryStorage {

    private String m_szLabel;
    public String code;

    public CCountryStorage(String i_szLabel, String i_szCode) {
        this.m_szLabel = i_szLabel;
        this.code = i_szCode;
    }

    @Override
    public String toString() {
        return m_szLabel;
    }
}
