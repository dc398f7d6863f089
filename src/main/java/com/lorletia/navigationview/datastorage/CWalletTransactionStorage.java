/*
 * Plain holder for one wallet transaction's id, amount and type, each kept as a string exactly as
 * given. Each starts null and nothing is checked or converted, so callers parse the amount
 * themselves.
 */
package com.lorletia.navigationview.datastorage;

public class CWalletTransactionStorage {

    private String s_szTransactionId;
    private String s_szTransactionAmt;
    private String s_szTransactionType;

    /**
     * The no-argument constructor leaves all three fields null, so an object is filled only
     * through the setters.
     */
    public CWalletTransactionStorage()
    {

    }

    public String getS_szTransactionId() {
        return s_szTransactionId;
    }

    public void setS_szTransactionId(String s_szTransactionId) {
        this.s_szTransactionId = s_szTransactionId;
    }

    public String getS_szTransactionAmt() {
        return s_szTransactionAmt;
    }

    public void setS_szTransactionAmt(String s_szTransactionAmt) {
        this.s_szTransactionAmt = s_szTransactionAmt;
    }

    public String getS_szTransactionType() {
        return s_szTransactionType;
    }

    public void setS_szTransactionType(String s_szTransactionType) {
        this.s_szTransactionType = s_szTransactionType;
    }


}
