package com.lorletia.navigationview.datastorage;

/**
 * One recharge operator spinner entry. The spinner shows the name; code is sent to the server.
 */
public class COperatorStorage {

    private String m_szOperatorName;
    public String code;

    public COperatorStorage(String i_szOperatorName, String i_szCode) {
        this.m_szOperatorName = i_szOperatorName;
        this.code = i_szCode;
    }

    @Override
    public String toString() {
        return m_szOperatorName;
    }
}
