/*
 * A parcelable contact that keeps its title and check state in CPersonalData and its number, URI
 * and ID in a CBrowserCache. The URI is stored in the cache's date slot and the ID in its duration
 * slot. CREATOR reads the values back in the order writeToParcel writes them.
 */
package com.lorletia.navigationview;

import android.os.Parcel;
import android.os.Parcelable;

public class CContact extends CPersonalData implements Parcelable {

    public void setURI(String uri) {
        m_oBrowserCache.setDate(uri);
    }
    private String getURI() {
        return m_oBrowserCache.getDate();
    }

    public void setID(String ID) {
        m_oBrowserCache.setDuration(ID);
    }
    private String getID() {
        return m_oBrowserCache.getDuration();
    }

    public CBrowserCache getBrowserCacheObject() {
        // Recreates the cache if it has been set to null, so callers always get an object.
        if (m_oBrowserCache == null)
            m_oBrowserCache = new CBrowserCache();
        return m_oBrowserCache;
    }

    private CBrowserCache m_oBrowserCache = new CBrowserCache();

    public static final Creator<CContact> CREATOR = new Creator<CContact>() {

        @Override
        public CContact createFromParcel(Parcel in) {
            // Reads back in the order writeToParcel writes.
            CContact oContact = new CContact();
            oContact.setTitle(in.readString());
            // The check state is written as one byte: 1 for true and 0 for false.
            oContact.setCheckState(in.readByte() != 0);
            oContact.getBrowserCacheObject().setNumber(in.readString());
            oContact.setURI(in.readString());
            oContact.setID(in.readString());
            return oContact;
        }

        @Override
        public CContact[] newArray(int size) {
            return new CContact[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getTitle());
        dest.writeByte((byte) (getCheckState() ? 1 : 0));
        dest.writeString(m_oBrowserCache.getNumber());
        dest.writeString(getURI());
        dest.writeString(getID());
    }
}
