package com.lorletia.navigationview.datastorage;

/**
 * One deal of the deal listing. The sub-header text is the deal code, and two deals are equal when
 * their codes are equal, so ArrayList.contains skips a deal that is already listed.
 */
public class CDealAppDatastorage {

    private String m_szHeaderText;
    private String m_szsubHeaderText;
    private String m_szDealValue;
    private String m_szDetails;
    private int m_n_Image;

    public CDealAppDatastorage()
    {

    }

    public String getM_szHeaderText() {
        return m_szHeaderText;
    }

    public void setM_szHeaderText(String m_szHeaderText) {
        this.m_szHeaderText = m_szHeaderText;
    }

    public String getM_szsubHeaderText() {
        return m_szsubHeaderText;
    }

    public void setM_szsubHeaderText(String m_szsubHeaderText) {
        this.m_szsubHeaderText = m_szsubHeaderText;
    }

    public String getM_szDealValue() {
        return m_szDealValue;
    }

    public void setM_szDealValue(String m_szDealValue) {
        this.m_szDealValue = m_szDealValue;
    }

    public String getM_szDetails() {
        return m_szDetails;
    }

    public void setM_szDetails(String m_szDetails) {
        this.m_szDetails = m_szDetails;
    }

    public int getM_n_Image() {
        return m_n_Image;
    }

    public void setM_n_Image(int m_n_Image) {
        this.m_n_Image = m_n_Image;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CDealAppDatastorage)) {
            return false;
        }
        String szOtherCode = ((CDealAppDatastorage) o).m_szsubHeaderText;
        return m_szsubHeaderText == null ? szOtherCode == null : m_szsubHeaderText.equals(szOtherCode);
    }

    @Override
    public int hashCode() {
        return m_szsubHeaderText == null ? 0 : m_szsubHeaderText.hashCode();
    }
}
