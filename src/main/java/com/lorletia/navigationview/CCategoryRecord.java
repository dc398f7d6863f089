package com.lorletia.navigationview;

/**
 * One record in a category: record ID, column ID, phone number, count and thread ID. Count and
 * thread ID are kept as strings.
 */
public class CCategoryRecord {

    private static final String m_kTAG = CCategoryRecord.class.getSimpleName();
    private int m_nRecID, m_nColumn_ID;
    private String m_szPhoneNumber, m_szCount, m_thread_ID;

    /**
     * The record ID stays 0 here until setID runs. Use the other constructor when the ID is
     * already known.
     */
    public CCategoryRecord(int n_Column_ID, String sz_PhoneNumber, String sz_Count,String sz_ThreadID) {
        super();
        m_nColumn_ID = n_Column_ID;
        m_szPhoneNumber = sz_PhoneNumber;
        m_szCount = sz_Count;
        m_thread_ID = sz_ThreadID;
    }
    public CCategoryRecord(int n_RID, int n_Column_ID, String sz_PhoneNumber, String sz_Count,String sz_ThreadID) {
        super();
        m_nRecID = n_RID;
        m_nColumn_ID = n_Column_ID;
        m_szPhoneNumber = sz_PhoneNumber;
        m_szCount = sz_Count;
        m_thread_ID = sz_ThreadID;
    }

    // setting thread id
    public void setThreadID(String sz_ThreadID) {
        this.m_thread_ID = sz_ThreadID;
    }
    // setting id
    public void setID(int n_RID) {
        this.m_nRecID = n_RID;
    }
    // getting id
    public int getID() {
        return this.m_nRecID;
    }
    // getting column ID
    public int getColumnID() {
        return this.m_nColumn_ID;
    }
    // setting column ID
    public void setColumnID(int nId) {
        this.m_nColumn_ID = nId;
    }

    // getting phone number
    public String getPhoneNumber() {
        return this.m_szPhoneNumber;
    }
    // setting phone number
    public void setPhoneNumber(String szAddress) {
        this.m_szPhoneNumber = szAddress;
    }
    // getting item count
    public String getItemCount() {
        return this.m_szCount;
    }
    // setting item count
    public void setItemCount(String szCount) {
        this.m_szCount = szCount;
    }
    // getting thread id
    public String getThreadID() {
        return this.m_thread_ID;
    }
}
