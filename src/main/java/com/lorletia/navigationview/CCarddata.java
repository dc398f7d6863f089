package com.lorletia.navigationview;

/**
 * Data for one card. The adapter shows the item whose card type equals the row position. Param 7
 * is an int progress value, and the other params are display strings.
 */
class CCarddata {

    private byte m_nCardType;
    private String m_szParam1, m_szParam2, m_szParam3, m_szParam4, m_szParam5, m_szParam6;
    private int m_nParam7;
    public byte getCardType() {
        return m_nCardType;
    }

    public void setCardType(byte nCardType) {
        this.m_nCardType = nCardType;
    }


    public CCarddata() {}

    public String getParam1() {
        return m_szParam1;
    }

    public void setParam1(String sz_Param1) {
        this.m_szParam1 = sz_Param1;
    }

    public String getParam2() {
        return m_szParam2;
    }

    public void setParam2(String sz_Param2) {
        this.m_szParam2 = sz_Param2;
    }

    public String getParam3() {
        return m_szParam3;
    }

    public void setParam3(String sz_Param3) {
        this.m_szParam3 = sz_Param3;
    }

    public String getParam4() {
        return m_szParam4;
    }

    public void setParam4(String sz_Param4) {
        this.m_szParam4 = sz_Param4;
    }

    public String getParam5() {
        return m_szParam5;
    }

    public void setParam5(String sz_Param5) {
        this.m_szParam5 = sz_Param5;
    }

    public String getParam6() {
        return m_szParam6;
    }

    public void setParam6(String sz_Param6) {
        this.m_szParam6 = sz_Param6;
    }

    public int getParam7() {
        return m_nParam7;
    }

    public void setParam7(int n_Param7) {
        this.m_nParam7 = n_Param7;
    }
}
