package com.lorletia.navigationview.datastorage;

/**
 * One recharge circle spinner entry. The spinner shows the name; m_szCIRCLE_CODE is the circle's
 * code.
 */
public class CCircleCodeStorage {

    private String m_szCircleName;
    public String m_szCIRCLE_CODE;

    public CCircleCodeStorage(String i_szCircleName, String i_szCode) {
        this.m_szCircleName = i_szCircleName;
        this.m_szCIRCLE_CODE = i_szCode;
    }

    @Override
    public String toString() {
        return m_szCircleName;
    }
}
