package com.lorletia.navigationview;

public class CCategoryList {
    private static final String m_kTAG = CCategoryList.class.getSimpleName();
    /**
     * m_nBuiltIn is set only through the constructors and has no setter. The item count is kept as
     * a String.
     */
    private int m_nCatID, m_nBuiltIn;
    private String m_szCategoryName, m_szItemCount;

    /**
     * For use when no ID is known yet. The category ID stays 0 until setID is called.
     */
    public CCategoryList(String m_CategoryName, String m_ItemCount,int m_BuiltIn) {
        super();
        m_szCategoryName = m_CategoryName;
        m_szItemCount = m_ItemCount;
        m_nBuiltIn = m_BuiltIn;
    }
    public CCategoryList(int m_LID, String m_CategoryName, String m_ItemCount,int m_BuiltIn) {
        super();
        m_nCatID = m_LID;
        m_szCategoryName = m_CategoryName;
        m_szItemCount = m_ItemCount;
        m_nBuiltIn = m_BuiltIn;
    }
    // getting ID
    public int getID() {
        return this.m_nCatID;
    }
    // setting id
    public void setID(int id) {
        this.m_nCatID = id;
    }
    // getting name
    public String getCategoryName() {
        return this.m_szCategoryName;
    }
    // setting name
    public void setCategoryName(String categoryName) {
        this.m_szCategoryName = categoryName;
    }
    // getting item count
    public String getItemCount() {
        return this.m_szItemCount;
    }
    // setting item count
    public void setItemCount(String Count) {
        this.m_szItemCount = Count;
    }
    public int getBuiltIn() {
        return this.m_nBuiltIn;
    }
}
