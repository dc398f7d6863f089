/*
 * Holds a single process-wide collection of CStorageAtomAbstract items sorted into twelve category
 * lists. Each add method creates its list on first use and appends to it, while the get...Array
 * accessors return the field as it is, which is null until something has been added. Parceling
 * writes all twelve lists in a fixed order, and the Parcel constructor reads them back in that
 * same order, so the two must change together. An instance rebuilt from a Parcel is a separate
 * object from the one getInstance returns.
 */
package com.lorletia.navigationview;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import junit.framework.Assert;

public class StorageMolecule implements Parcelable {

    /**
     * Created lazily by getInstance, which uses no locking.
     */
    private static StorageMolecule m_oStorageInstance;
    /**
     * Each list stays null until the first add for its category; writeList records a null list as
     * a marker and readArrayList returns null for it, so null survives a parcel round trip.
     */
    private ArrayList<CStorageAtomAbstract> m_vecAudiolist = null;
    private ArrayList<CStorageAtomAbstract> m_vecImagelist = null;
    private ArrayList<CStorageAtomAbstract> m_vecVideolist = null;
    private ArrayList<CStorageAtomAbstract> m_vecFilelist = null;
    private ArrayList<CStorageAtomAbstract> m_vecCallloglist = null;
    private ArrayList<CStorageAtomAbstract> m_vecContactlist = null;
    private ArrayList<CStorageAtomAbstract> m_vecBookmarklist = null;
    private ArrayList<CStorageAtomAbstract> m_vecHistorylist = null;
    private ArrayList<CStorageAtomAbstract> m_vecSearchlist = null;
    private ArrayList<CStorageAtomAbstract> m_vecAdultlist = null;
    private ArrayList<CStorageAtomAbstract> m_vecTempAndJunkFilelist = null;
    private ArrayList<CStorageAtomAbstract> m_vecWeekdayslist = null;

    /**
     * Private, so instances come only from getInstance or from CREATOR.
     */
    private StorageMolecule() {
    }

    /**
     * Reads follow exactly the order of writeToParcel; swapping any two would put atoms in the
     * wrong category. The CStorageAtomAbstract class loader is used to load the element classes.
     */
    private StorageMolecule(Parcel in) {
        m_vecAudiolist = in.readArrayList(CStorageAtomAbstract.class.getClassLoader());
        m_vecImagelist = in.readArrayList(CStorageAtomAbstract.class.getClassLoader());
        m_vecVideolist = in.readArrayList(CStorageAtomAbstract.class.getClassLoader());
        m_vecFilelist = in.readArrayList(CStorageAtomAbstract.class.getClassLoader());
        m_vecCallloglist = in.readArrayList(CStorageAtomAbstract.class.getClassLoader());
        m_vecContactlist = in.readArrayList(CStorageAtomAbstract.class.getClassLoader());
        m_vecBookmarklist = in.readArrayList(CStorageAtomAbstract.class.getClassLoader());
        m_vecHistorylist = in.readArrayList(CStorageAtomAbstract.class.getClassLoader());
        m_vecSearchlist = in.readArrayList(CStorageAtomAbstract.class.getClassLoader());
        m_vecAdultlist = in.readArrayList(CStorageAtomAbstract.class.getClassLoader());
        m_vecTempAndJunkFilelist = in.readArrayList(CStorageAtomAbstract.class.getClassLoader());
        m_vecWeekdayslist = in.readArrayList(CStorageAtomAbstract.class.getClassLoader());
    }

    /**
     * createFromParcel returns a fresh instance and does not replace m_oStorageInstance.
     */
    public static final Creator<StorageMolecule> CREATOR = new Creator<StorageMolecule>() {
        @Override
        public StorageMolecule createFromParcel(Parcel in) {
            return new StorageMolecule(in);
        }

        @Override
        public StorageMolecule[] newArray(int size) {
            return new StorageMolecule[size];
        }
    };

    public static StorageMolecule getInstance() {
        if (m_oStorageInstance == null) {
            m_oStorageInstance = new StorageMolecule();
        }
        return m_oStorageInstance;
    }

    /**
     * Called only from getAudiolist when the field is null; the assert guards against a second
     * call replacing a filled list. Each list category follows this same init, get and add
     * pattern.
     */
    private void initAudioList() {
        assert m_vecAudiolist == null;
        m_vecAudiolist = new ArrayList<>();
        Log.d(toString(), "123123123");
    }

    /**
     * junit's Assert throws AssertionFailedError whatever the JVM assertion setting, unlike the
     * plain assert in init; the message names m_vecFilelist for every list.
     */
    private ArrayList<CStorageAtomAbstract> getAudiolist() {
        if (m_vecAudiolist == null) {
            initAudioList();
        }
        Assert.assertNotNull("Assertion Failure: m_vecFilelist must not be null", m_vecAudiolist);
        return m_vecAudiolist;
    }

    /**
     * A null atom fails the assertion before getAudiolist runs, so a null add never creates the
     * list.
     */
    public void addAudioAtom(CStorageAtomAbstract oAudioAtom) {
        Assert.assertNotNull(oAudioAtom);
        getAudiolist().add(oAudioAtom);
    }

    /**
     * Returns the live list, so callers' changes affect the singleton; it is null if no audio atom
     * was added.
     */
    public ArrayList<CStorageAtomAbstract> getAudioArray() {
        return m_vecAudiolist;
    }

    private void initImageList() {
        assert m_vecImagelist == null;
        m_vecImagelist = new ArrayList<>();
    }

    private ArrayList<CStorageAtomAbstract> getImagelist() {
        if (m_vecImagelist == null) {
            initImageList();
        }
        Assert.assertNotNull("Assertion Failure: m_vecFilelist must not be null", m_vecImagelist);
        return m_vecImagelist;
    }

    public void addImageAtom(CStorageAtomAbstract oImageAtom) {
        Assert.assertNotNull(oImageAtom);
        getImagelist().add(oImageAtom);
    }

    /**
     * Null until addImageAtom has been called once.
     */
    public ArrayList<CStorageAtomAbstract> getImageArray() {
        return m_vecImagelist;
    }

    private void initFileList() {
        assert m_vecFilelist == null;
        m_vecFilelist = new ArrayList<>();
    }

    private ArrayList<CStorageAtomAbstract> getFilelist() {
        if (m_vecFilelist == null) {
            initFileList();
        }
        Assert.assertNotNull("Assertion Failure: m_vecFilelist must not be null", m_vecFilelist);
        return m_vecFilelist;
    }

    public void addFileAtom(CStorageAtomAbstract oFileAtom) {
        Assert.assertNotNull(oFileAtom);
        getFilelist().add(oFileAtom);
    }

    /**
     * Null until addFileAtom has been called once.
     */
    public ArrayList<CStorageAtomAbstract> getFileArray() {
        return m_vecFilelist;
    }

    private void initVideoList() {
        assert m_vecVideolist == null;
        m_vecVideolist = new ArrayList<>();
    }

    private ArrayList<CStorageAtomAbstract> getVideolist() {
        if (m_vecVideolist == null) {
            initVideoList();
        }
        Assert.assertNotNull("Assertion Failure: m_vecFilelist must not be null", m_vecVideolist);
        return m_vecVideolist;
    }

    public void addVideoAtom(CStorageAtomAbstract oVideoAtom) {
        Assert.assertNotNull(oVideoAtom);
        getVideolist().add(oVideoAtom);
    }

    /**
     * Null until addVideoAtom has been called once.
     */
    public ArrayList<CStorageAtomAbstract> getVideoArray() {
        return m_vecVideolist;
    }

    private void initCalllogList() {
        assert m_vecCallloglist == null;
        m_vecCallloglist = new ArrayList<>();
    }

    private ArrayList<CStorageAtomAbstract> getCallloglist() {
        if (m_vecCallloglist == null) {
            initCalllogList();
        }
        Assert.assertNotNull("Assertion Failure: m_vecFilelist must not be null", m_vecCallloglist);
        return m_vecCallloglist;
    }

    public void addCalllogAtom(CStorageAtomAbstract oCalllogAtom) {
        Assert.assertNotNull(oCalllogAtom);
        getCallloglist().add(oCalllogAtom);
    }

    /**
     * Null until addCalllogAtom has been called once.
     */
    public ArrayList<CStorageAtomAbstract> getCalllogArray() {
        return m_vecCallloglist;
    }

    private void initContactList() {
        assert m_vecContactlist == null;
        m_vecContactlist = new ArrayList<>();
    }

    private ArrayList<CStorageAtomAbstract> getContactlist() {
        if (m_vecContactlist == null) {
            initContactList();
        }
        Assert.assertNotNull("Assertion Failure: m_vecFilelist must not be null", m_vecContactlist);
        return m_vecContactlist;
    }

    /**
     * Adds to a list that is still written to and read from the parcel.
     */
    public void addContactAtom(CStorageAtomAbstract oContactAtom) {
        Assert.assertNotNull(oContactAtom);
        getContactlist().add(oContactAtom);
    }

    private void initBookmarkList() {
        assert m_vecBookmarklist == null;
        m_vecBookmarklist = new ArrayList<>();
    }

    private ArrayList<CStorageAtomAbstract> getBookmarklist() {
        if (m_vecBookmarklist == null) {
            initBookmarkList();
        }
        Assert.assertNotNull("Assertion Failure: m_vecFilelist must not be null", m_vecBookmarklist);
        return m_vecBookmarklist;
    }

    public void addBookmarkAtom(CStorageAtomAbstract oBookmarkAtom) {
        Assert.assertNotNull(oBookmarkAtom);
        getBookmarklist().add(oBookmarkAtom);
    }

    /**
     * Null until addBookmarkAtom has been called once.
     */
    public ArrayList<CStorageAtomAbstract> getBookmarkArray() {
        return m_vecBookmarklist;
    }

    private void initHistoryList() {
        assert m_vecHistorylist == null;
        m_vecHistorylist = new ArrayList<>();
    }

    /**
     * Unlike the other list getters this one is public; calling it creates the list, after which
     * getHistoryArray returns an empty list instead of null.
     */
    public ArrayList<CStorageAtomAbstract> getHistorylist() {
        if (m_vecHistorylist == null) {
            initHistoryList();
        }
        Assert.assertNotNull("Assertion Failure: m_vecFilelist must not be null", m_vecHistorylist);
        return m_vecHistorylist;
    }

    public void addHistoryAtom(CStorageAtomAbstract oHistoryAtom) {
        Assert.assertNotNull(oHistoryAtom);
        getHistorylist().add(oHistoryAtom);
    }

    public ArrayList<CStorageAtomAbstract> getHistoryArray() {
        return m_vecHistorylist;
    }

    private void initSearchList() {
        assert m_vecSearchlist == null;
        m_vecSearchlist = new ArrayList<>();
    }

    private ArrayList<CStorageAtomAbstract> getSearchlist() {
        if (m_vecSearchlist == null) {
            initSearchList();
        }
        Assert.assertNotNull("Assertion Failure: m_vecFilelist must not be null", m_vecSearchlist);
        return m_vecSearchlist;
    }

    public void addSearchAtom(CStorageAtomAbstract oSearchAtom) {
        Assert.assertNotNull(oSearchAtom);
        getSearchlist().add(oSearchAtom);
    }

    /**
     * Null until addSearchAtom has been called once.
     */
    public ArrayList<CStorageAtomAbstract> getSearchArray() {
        return m_vecSearchlist;
    }

    private void initAdultList() {
        assert m_vecAdultlist == null;
        m_vecAdultlist = new ArrayList<>();
    }

    private ArrayList<CStorageAtomAbstract> getAdultlist() {
        if (m_vecAdultlist == null) {
            initAdultList();
        }
        Assert.assertNotNull("Assertion Failure: m_vecFilelist must not be null", m_vecAdultlist);
        return m_vecAdultlist;
    }

    /**
     * Like the other categories, the list is created here on first add.
     */
    public void addAdultAtom(CStorageAtomAbstract oAdultAtom) {
        Assert.assertNotNull(oAdultAtom);
        getAdultlist().add(oAdultAtom);
    }

    private void initTempAndJunkFileList() {
        assert m_vecTempAndJunkFilelist == null;
        m_vecTempAndJunkFilelist = new ArrayList<>();
    }

    private ArrayList<CStorageAtomAbstract> getTempAndJunkFilelist() {
        if (m_vecTempAndJunkFilelist == null) {
            initTempAndJunkFileList();
        }
        Assert.assertNotNull("Assertion Failure: m_vecFilelist must not be null", m_vecTempAndJunkFilelist);
        return m_vecTempAndJunkFilelist;
    }

    public void addTempAndJunkFileAtom(CStorageAtomAbstract oTempAndJunkFileAtom) {
        Assert.assertNotNull(oTempAndJunkFileAtom);
        getTempAndJunkFilelist().add(oTempAndJunkFileAtom);
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the twelve lists in the same order the Parcel constructor reads them, including lists
     * that are null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(m_vecAudiolist);
        dest.writeList(m_vecImagelist);
        dest.writeList(m_vecVideolist);
        dest.writeList(m_vecFilelist);
        dest.writeList(m_vecCallloglist);
        dest.writeList(m_vecContactlist);
        dest.writeList(m_vecBookmarklist);
        dest.writeList(m_vecHistorylist);
        dest.writeList(m_vecSearchlist);
        dest.writeList(m_vecAdultlist);
        dest.writeList(m_vecTempAndJunkFilelist);
        dest.writeList(m_vecWeekdayslist);
    }
}
