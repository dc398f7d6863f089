package com.lorletia.navigationview;

public class CCallLog extends CPersonalData {

    private CBrowserCache m_oBrowserCache;

    public void setCallType(int CallType) {
    }

    public void setCallID(String CallID) {
    }

    /**
     * Creates the cache object on the first call and returns that same instance afterwards.
     */
    public CBrowserCache getBrowserCacheObject() {
        if (m_oBrowserCache == null) {
            m_oBrowserCache = new CBrowserCache();
        }
        return m_oBrowserCache;
    }
}
