package com.lorletia.navigationview;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

/**
 * Keeps the latest battery reading and, once on a worker thread, fills StorageMolecule with the
 * media files, call log and browser data of the device. MainActivity reads both after the
 * broadcasts below. The scan waits for the first bind: MainActivity binds after CPermissions asked
 * for the permissions and after it registered its receiver, which a scan at start-up would miss.
 */
public class CSysScanService extends Service {

    private static final String TAG = CSysScanService.class.getSimpleName();
    private static final String ACTION_SCAN_COMPLETED = "com.lorvarel.system.com.android4dev.navigationview.scan.SCAN_COMPLETED";
    private static final String ACTION_BATTERY_INFO_DETECTED = "com.lorvarel.system.com.android4dev.navigationview.action.BATTERY_INFO_DETECTED";

    private final IBinder m_oBinder = new CScanBinder();
    private final BatteryStats m_oBatteryStats = new BatteryStats();
    // The battery broadcast is held back until the scan has filled StorageMolecule, because
    // MainActivity counts the lists when it gets it.
    private volatile boolean m_bScanDone = false;

    /**
     * Local binder: works only because the service runs in the caller's process.
     */
    public class CScanBinder extends Binder {
        public CSysScanService getService() {
            return CSysScanService.this;
        }
    }

    private final BroadcastReceiver m_oBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Level as a percent of the scale; temperature in tenths of a degree; voltage in mV.
            m_oBatteryStats.setbLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
            m_oBatteryStats.setbTemperature(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
            m_oBatteryStats.setbVoltage(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
            m_oBatteryStats.setbTechnology(intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
            m_oBatteryStats.setbHealth(String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)));
            m_oBatteryStats.setbStatus(String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)));
            m_oBatteryStats.setbPlugged(String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)));
            m_oBatteryStats.setIsBatPresent(intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false));

            if (m_bScanDone) {
                sendBroadcast(new Intent(ACTION_BATTERY_INFO_DETECTED));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_BATTERY_CHANGED is sticky, so the current reading arrives right after this.
        registerReceiver(m_oBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(m_oBatteryReceiver);
        super.onDestroy();
    }

    /**
     * Called for the first bind only: Android keeps the binder for later binds and calls onRebind
     * for them.
     */
    @Override
    public IBinder onBind(Intent intent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan();
                m_bScanDone = true;
                sendBroadcast(new Intent(ACTION_SCAN_COMPLETED));
                sendBroadcast(new Intent(ACTION_BATTERY_INFO_DETECTED));
            }
        }).start();
        return m_oBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    /**
     * A home screen shown again binds again: it gets the results of the scan once more.
     */
    @Override
    public void onRebind(Intent intent) {
        if (m_bScanDone) {
            sendBroadcast(new Intent(ACTION_SCAN_COMPLETED));
            sendBroadcast(new Intent(ACTION_BATTERY_INFO_DETECTED));
        }
    }

    public BatteryStats getBatteryStats() {
        return m_oBatteryStats;
    }

    private void scan() {
        StorageMolecule oMolecule = StorageMolecule.getInstance();

        for (CPersonalData oData : readMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null)) {
            oMolecule.addAudioAtom(oData);
        }
        for (CPersonalData oData : readMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null)) {
            oMolecule.addVideoAtom(oData);
        }
        for (CPersonalData oData : readMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)) {
            oMolecule.addImageAtom(oData);
        }
        // Other files: rows that are not media; folders have no MIME type.
        for (CPersonalData oData : readMedia(MediaStore.Files.getContentUri("external"),
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
                        + " AND " + MediaStore.Files.FileColumns.MIME_TYPE + " IS NOT NULL")) {
            oMolecule.addFileAtom(oData);
        }

        Cursor oCalls = query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID, CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION}, null);
        if (oCalls != null) {
            while (oCalls.moveToNext()) {
                CCallLog oCall = new CCallLog();
                oCall.setCallID(oCalls.getString(0));
                oCall.setTitle(oCalls.getString(1));
                oCall.getBrowserCacheObject().setNumber(oCalls.getString(2));
                oCall.setCallType(oCalls.getInt(3));
                oCall.getBrowserCacheObject().setDate(oCalls.getString(4));
                oCall.getBrowserCacheObject().setDuration(oCalls.getString(5));
                oMolecule.addCalllogAtom(oCall);
            }
            oCalls.close();
        }

        // The old browser provider keeps bookmarks and history in one table, told apart by
        // "bookmark"; most devices no longer have it, and then the query returns null or throws.
        Cursor oBookmarks = query(Uri.parse("content://browser/bookmarks"), new String[]{"title", "url", "bookmark"}, null);
        if (oBookmarks != null) {
            while (oBookmarks.moveToNext()) {
                CBrowserCache oEntry = new CBrowserCache();
                oEntry.setNumber(oBookmarks.getString(0));
                oEntry.setDate(oBookmarks.getString(1));
                if (oBookmarks.getInt(2) == 1) {
                    oMolecule.addBookmarkAtom(oEntry);
                } else {
                    oMolecule.addHistoryAtom(oEntry);
                }
            }
            oBookmarks.close();
        }

        Cursor oSearches = query(Uri.parse("content://browser/searches"), new String[]{"search", "date"}, null);
        if (oSearches != null) {
            while (oSearches.moveToNext()) {
                CBrowserCache oEntry = new CBrowserCache();
                oEntry.setNumber(oSearches.getString(0));
                oEntry.setDate(oSearches.getString(1));
                oMolecule.addSearchAtom(oEntry);
            }
            oSearches.close();
        }
    }

    /**
     * One titled atom per row of a MediaStore table; empty when the table cannot be read.
     */
    private ArrayList<CPersonalData> readMedia(Uri uri, String selection) {
        ArrayList<CPersonalData> vecData = new ArrayList<>();
        Cursor oCursor = query(uri, new String[]{MediaStore.MediaColumns.TITLE}, selection);
        if (oCursor != null) {
            while (oCursor.moveToNext()) {
                CPersonalData oData = new CPersonalData();
                oData.setTitle(oCursor.getString(0));
                vecData.add(oData);
            }
            oCursor.close();
        }
        return vecData;
    }

    /**
     * Returns null when the source is missing or its READ permission was not granted, so that
     * source is skipped.
     */
    private Cursor query(Uri uri, String[] projection, String selection) {
        try {
            return getContentResolver().query(uri, projection, selection, null, null);
        } catch (Exception e) {
            Log.w(TAG, "Skipped " + uri + ": " + e);
            return null;
        }
    }
}
