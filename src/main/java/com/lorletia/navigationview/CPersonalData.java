/*
 * Holds a title string for a personal-data item and implements Parcelable with a creator that
 * builds a fresh instance and a write method that puts nothing into the parcel.
 */
package com.lorletia.navigationview;

import android.os.Parcel;
import android.os.Parcelable;

public class CPersonalData extends CStorageAtomAbstract implements Parcelable {


    /**
     * createFromParcel reads nothing, so a rebuilt object starts with a null title. newArray only
     * sizes the array.
     */
    public static final Parcelable.Creator<CPersonalData> CREATOR = new Parcelable.Creator<CPersonalData>() {
        public CPersonalData createFromParcel(Parcel in) {
            return new CPersonalData();
        }

        public CPersonalData[] newArray(int size) {
            return new CPersonalData[size];
        }
    };
    private String m_szTitle;

        String getTitle () {
            return m_szTitle;
        }

        public void setTitle (String Title) {
            m_szTitle = Title;
        }
        public int describeContents() {
            return 0;
        }
        public void writeToParcel(Parcel dest, int flags) {
        }

}
