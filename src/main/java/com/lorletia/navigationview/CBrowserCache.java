package com.lorletia.navigationview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The date getter and setter hold a date or URI, and the duration pair holds a duration or ID, as
 * the field names say.
 */
public class CBrowserCache extends CStorageAtomAbstract implements Parcelable {
    private String m_szNumber, m_szDate_Or_URI, m_szDuration_Or_ID;

    /*
     * Getter and Setter Section For Browser Cache
     */
    public String getNumber() {
        return m_szNumber;
    }
    public void setNumber(String Number) {
        m_szNumber = Number;
    }
    public String getDate() {
        return m_szDate_Or_URI;
    }
    public void setDate(String Date) {
        m_szDate_Or_URI = Date;
    }
    public String getDuration() {
        return m_szDuration_Or_ID;
    }
    public void setDuration(String Duration) {
        m_szDuration_Or_ID = Duration;
    }

    /**
     * Android uses CREATOR to rebuild this type from a Parcel.
     */
    public static final Creator<CBrowserCache> CREATOR = new Creator<CBrowserCache>() {
        @Override
        public CBrowserCache createFromParcel(Parcel in) {
            return new CBrowserCache();
        }

        @Override
        public CBrowserCache[] newArray(int size) {
            return new CBrowserCache[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
