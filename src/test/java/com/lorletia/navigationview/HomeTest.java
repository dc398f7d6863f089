/*
 * Robolectric tests of MainActivity, the home screen, run 2000dp tall so every card lays out.
 * Before each test, DeviceTables is installed under the media, call_log and sms authorities, so
 * the scan service and the inbox count read rows the test inserted. CSysScanService is created and
 * its CScanBinder registered for binding. Tests build MainActivity, call scan.bind() to deliver
 * the connection, then read the screen's text with texts and compare it to the cards' labels and
 * values. Other tests cover card-row launches, package broadcasts, the reward buttons, back, the
 * category table, parcels, and the crash handler loaded afresh from its class bytes.
 */
package com.lorletia.navigationview;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Parcel;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.lorletia.navigationview.receiver.CAppInstallationReceiver;
import com.pridazo.applnhr.R;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.Supersonic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its cards from the scan service, the card launches, its reward buttons, back, and the crash log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeTest extends AppTestSupport {

    /**
     * The controller rather than the service, so each test chooses when bind, unbind and rebind
     * reach the activity.
     */
    private ServiceController<CSysScanService> scan;
    private ActivityController<MainActivity> homeController;
    /**
     * The sms authority's provider, kept to inspect the cursors it handed out.
     */
    private DeviceTables sms;

    @Before
    public void scanServiceAndDeviceTables() throws Exception {
        // Resets the Supersonic class's static state so video availability set in one test does
        // not carry into the next.
        Supersonic.reset();
        for (String authority : new String[]{"media", "call_log"}) {
            // setupContentProvider makes a new instance per authority, and each onCreate makes its
            // own in-memory database.
            Robolectric.setupContentProvider(DeviceTables.class, authority);
        }
        sms = Robolectric.setupContentProvider(DeviceTables.class, "sms");
        // GlobalClass started the service. MainActivity's bind gets this binder, and scan.bind() then
        // plays the system's onBind for it.
        scan = Robolectric.buildService(CSysScanService.class).create();
        // Replaces the binder the base class registered, so the activity is bound to the service
        // created here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CSysScanService.class), scan.get().new CScanBinder());
    }

    private MainActivity home() {
        // setup runs the full start-up, including the bind that only connects once scan.bind() is
        // called.
        homeController = Robolectric.buildActivity(MainActivity.class).setup();
        return homeController.get();
    }

    private String screen(MainActivity home) {
        // 100 ms of looper time lets posted view updates land before the text is read.
        idle(100);
        return texts(home.getWindow().getDecorView());
    }

    @Test
    public void cardsShowTheDevicesValues() throws Exception {
        // Clears the StorageMolecule singleton so this test's scan fills a fresh one.
        Field molecule = StorageMolecule.class.getDeclaredField("m_oStorageInstance");
        molecule.setAccessible(true);
        molecule.set(null, null);
        // The scan service that GlobalClass started is still queued, as nothing in this class
        // cleared it.
        assertEquals(CSysScanService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Sizes chosen for each unit: 2048 is 2 KB, 3 MB, 3 GB, 512 Bytes and 1024 is 1 KB; media
        // types 1, 2 and 3 put rows into the image, audio and video queries.
        addFile("/sdcard/a.apk", "a", 2048, 0, "application/vnd.android.package-archive");
        addFile("/sdcard/b.mp3", "b", 3 * 1024 * 1024, 2, "audio/mpeg");
        addFile("/sdcard/c.mp4", "c", 3L << 30, 3, "video/mp4");
        addFile("/sdcard/d.jpg", "d", 512, 1, "image/jpeg");
        addFile("/sdcard/e.pdf", "e", 1024, 0, "application/pdf");
        addFile("/sdcard/Music", "Music", 0, 0, null);
        // Three messages over two threads.
        for (String[] sms : new String[][]{{"+911", "1"}, {"+911", "1"}, {"+922", "2"}}) {
            ContentValues row = new ContentValues();
            row.put(Telephony.Sms.ADDRESS, sms[0]);
            row.put(Telephony.Sms.THREAD_ID, sms[1]);
            app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, row);
        }
        for (String number : new String[]{"+933", "+944"}) {
            ContentValues row = new ContentValues();
            row.put(CallLog.Calls.NUMBER, number);
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
        }
        // 100 blocks with 25 free and 25 available, so 75% used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 25, 25);
        // Sticky, so it is read later without a receiver being registered now; 312 and 4012 show
        // as 31.2° C and 4.012 V.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 87)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));

        MainActivity home = home();
        // Waits until the inbox count has filled total_countvalue before the scan connects.
        await(() -> home.total_countvalue != null);
        // Delivers the CScanBinder to the activity's pending bind, and the scan results follow.
        scan.bind();
        // Storage and battery are checked separately because they arrive separately.
        await(() -> screen(home).contains("Storage used\n75%") && screen(home).contains("Li-ion"));

        String cards = screen(home);
        assertTrue(cards, cards.startsWith("Control Centre\nStorage\nApps\n2 KB\nAudio\n3 MB\nVideo\n3 GB\nImages\n512 Bytes\nDocuments\n1 KB\n"));
        // Total traces 7 is the sum of the three counts above it: 5, 0 and 2.
        assertTrue(cards, cards.contains("Personal data\n5\nBrowser data\n0\nCall log\n2\nTotal traces\n7\n"));
        assertTrue(cards, cards.contains("87%\nTemperature\n31.2° C\nVoltage\n4.012 V\nTechnology\nLi-ion\n"));
        assertTrue(cards, cards.contains("Total SMS\n3\nInbox\n3\n"));
        // The inbox count also lands in the category table's Inbox row with id 1.
        assertEquals("3", CSMSDatabaseManager.getInstance(app).findCategoryBy("Inbox", 1).getItemCount());

        // Shown again (after a login, say), the home screen gets the results of the scan once more.
        homeController.pause();
        // Unbind and rebind play the system's disconnect and reconnect, so the new screen gets the
        // existing service's results.
        scan.unbind();
        MainActivity again = home();
        scan.rebind();
        await(() -> screen(again).contains("Storage used\n75%") && screen(again).contains("Total traces\n7\nGet App\nBattery\nLevel\n87%"));
    }

    @Test
    public void batteryNewsBeforeTheScanServiceConnectsWaitsForIt() {
        // Makes the bind fail, so the scan service never connects.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, CSysScanService.class));
        MainActivity home = home();
        app.sendBroadcast(new Intent("com.lorvarel.system.com.android4dev.navigationview.action.BATTERY_INFO_DETECTED"));
        // The battery news arrives with no service: the card shows its labels with empty values.
        assertTrue(screen(home).contains("Battery\nLevel\nTemperature\n"));
    }

    @Test
    public void smsCardTakesTheInboxCountThatArrivesAfterTheScan() {
        ContentValues row = new ContentValues();
        row.put(Telephony.Sms.ADDRESS, "+911");
        row.put(Telephony.Sms.THREAD_ID, "1");
        app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, row);
        // Holds AsyncTask work so the inbox count is not ready when the scan connects.
        PausedExecutorService inbox = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(inbox);
        MainActivity home = home();
        scan.bind();
        // Until the count arrives the card shows the literal text null.
        await(() -> screen(home).contains("Total SMS\nnull\nInbox\nnull\n"));
        // Running the held task fills both values with 1.
        inbox.runAll();
        await(() -> screen(home).contains("Total SMS\n1\nInbox\n1\n"));
    }

    @Test
    public void inboxCountClosesEveryCursor() {
        for (String thread : new String[]{"1", "2"}) {
            ContentValues row = new ContentValues();
            row.put(Telephony.Sms.ADDRESS, "+91" + thread);
            row.put(Telephony.Sms.THREAD_ID, thread);
            app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, row);
        }
        MainActivity home = home();
        await(() -> home.total_countvalue != null);
        // One query for the inbox plus one per thread: 1 + 2 = 3.
        assertEquals("the inbox and one per thread", 3, sms.handedOut.size());
        for (Cursor cursor : sms.handedOut) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void renameToAnotherCategorysNameIsRefused() throws Exception {
        CSMSDatabaseManager db = CSMSDatabaseManager.getInstance(app);
        db.openDBConnection();
        db.addCategory(new CCategoryList("Work", "0", 1));
        db.addCategory(new CCategoryList("Family", "0", 1));
        // Renaming to a name already taken returns 0 and shows a toast; a free name returns 1.
        assertEquals(0, db.getCategoryNameUpdate("Work", "Family"));
        assertEquals("Sorry! Category Already Exist", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getCategoryNameUpdate("Work", "Office"));
    }

    @Test
    public void privacyDataComesBackFromAParcel() throws Exception {
        CContact contact = new CContact();
        contact.setTitle("Asha");
        contact.setCheckState(true);
        contact.setURI("content://com.android.contacts/contacts/7");
        contact.setID("7");
        contact.getBrowserCacheObject().setNumber("+919876500001");
        Parcel parcel = Parcel.obtain();
        contact.writeToParcel(parcel, 0);
        // Rewound so createFromParcel reads from the start, in the order writeToParcel wrote.
        parcel.setDataPosition(0);
        CContact copy = CContact.CREATOR.createFromParcel(parcel);
        assertEquals("Asha", copy.getTitle());
        assertTrue(copy.getCheckState());
        assertEquals("+919876500001", copy.getBrowserCacheObject().getNumber());
        assertEquals("content://com.android.contacts/contacts/7", copy.getBrowserCacheObject().getDate());
        assertEquals("7", copy.getBrowserCacheObject().getDuration());

        // Scan results rebuilt in a process where getInstance was never called take new atoms.
        Field instance = StorageMolecule.class.getDeclaredField("m_oStorageInstance");
        instance.setAccessible(true);
        // Cleared before writing and again before reading, so the CREATOR runs with no instance
        // from getInstance; the rebuilt molecule must still take an atom.
        instance.set(null, null);
        parcel = Parcel.obtain();
        StorageMolecule.getInstance().writeToParcel(parcel, 0);
        instance.set(null, null);
        parcel.setDataPosition(0);
        StorageMolecule molecule = StorageMolecule.CREATOR.createFromParcel(parcel);
        molecule.addAudioAtom(copy);
        assertEquals(1, molecule.getAudioArray().size());
    }

    @Test
    public void wordListMatchesPastItsFirstEntry() {
        assertTrue(new UrlPatternMatch().containsubstring("alcohol", "https://example.com/", app));
    }

    private void addFile(String path, String title, long size, int mediaType, String mime) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.DATA, path);
        row.put(MediaStore.Files.FileColumns.TITLE, title);
        row.put(MediaStore.Files.FileColumns.SIZE, size);
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
        row.put(MediaStore.Files.FileColumns.MIME_TYPE, mime);
        // Files.getContentUri("external") has the media authority, so rows go into DeviceTables'
        // media table.
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
    }

    @Test
    public void cardRowOpensTheAppOrItsStorePage() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.pridazo.driveanalyzer");
        ResolveInfo app1 = new ResolveInfo();
        app1.activityInfo = new ActivityInfo();
        app1.activityInfo.packageName = "com.pridazo.driveanalyzer";
        app1.activityInfo.name = "com.pridazo.driveanalyzer.Main";
        // Only the first card's app is made launchable.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, app1);
        ListView cards = (ListView) home().findViewById(R.id.id_list_cards);

        // Row 0's app resolves and is launched; row 4's package does not, so its store page opens.
        shadowOf(cards).performItemClick(0);
        assertEquals("com.pridazo.driveanalyzer.Main", nextStarted().getComponent().getClassName());
        shadowOf(cards).performItemClick(4);
        assertEquals("market://details?id=com.pridazo.secanzlr", nextStarted().getDataString());
        // Exactly one start per click.
        assertNull(nextStarted());
    }

    @Test
    public void launchButtonOpensTheStoreOnceAndReadsLaunchOnceInstalled() {
        MainActivity home = home();
        assertTrue(screen(home).contains("Messages\nTotal SMS\nInbox\nGet App\n"));
        // Not installed: the button reads Get App and opens the store once.
        home.findViewById(R.id.launch_sms).performClick();
        assertEquals("market://details?id=com.pridazo.mskblkr", nextStarted().getDataString());
        assertNull(nextStarted());

        // Installed from the store, the user comes back to the home screen.
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED);
        // After the install, resuming reads the install state again and the button reads Launch.
        homeController.pause().resume();
        assertTrue(screen(home).contains("Messages\nTotal SMS\nInbox\nLaunch\n"));

        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED);
        homeController.pause().resume();
        assertTrue(screen(home).contains("Messages\nTotal SMS\nInbox\nGet App\n"));
    }

    /** Delivers it to the manifest receiver as Android does: Robolectric registers that without its data scheme. */
    private void packageBroadcast(String action) {
        // Calls each matching receiver directly with a package URI, since its registered filter
        // has no scheme for a real broadcast to match.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.getBroadcastReceiver() instanceof CAppInstallationReceiver && receiver.getIntentFilter().hasAction(action)) {
                receiver.getBroadcastReceiver().onReceive(app, new Intent(action, Uri.parse("package:com.pridazo.mskblkr")));
            }
        }
    }

    @Test
    public void loggedOutButtonsAskToLogInFirst() {
        MainActivity home = home();
        // Each logged-out button's OK leads to CSplashScreen with its own extra; free recharge
        // carries none.
        assertTrue(splashAfterOk(home, R.id.btn_dailyReward).getBooleanExtra("instantRewardClick", false));
        assertNull(splashAfterOk(home, R.id.btn_freeRecharge).getExtras());
        assertTrue(splashAfterOk(home, R.id.btn_ReferAndEarn).getBooleanExtra("Referclick", false));
    }

    private Intent splashAfterOk(MainActivity home, int button) {
        home.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs the start posted by the OK click.
        idle(0);
        Intent splash = nextStarted();
        assertEquals(CSplashScreen.class.getName(), splash.getComponent().getClassName());
        return splash;
    }

    @Test
    public void dailyRewardNeedsNetworkAndVideoThenRewards() throws Exception {
        loggedInAgent("9876500001", "1234");
        MainActivity home = home();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network: a toast, and no video is asked for.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.btn_dailyReward).performClick();
        assertEquals("No internet available", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        home.findViewById(R.id.btn_dailyReward).performClick();
        assertEquals("No video available", ShadowToast.getTextOfLatestToast());

        // With a video and a placement of 25 Coins, the dialog shows the placement's amount and
        // name.
        Supersonic.setRewardedVideoAvailable(true);
        Supersonic.setRewardedVideoPlacement(new Placement("Coins", 25));
        home.findViewById(R.id.btn_dailyReward).performClick();
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(texts(reward.getWindow().getDecorView()).contains("Video Rewarded\nYou have been rewarded 25 Coins\n"));
    }

    @Test
    public void loggedInButtonsOpenRechargeAndRefer() throws Exception {
        loggedInAgent("9876500002", "1234");
        MainActivity home = home();
        home.findViewById(R.id.btn_freeRecharge).performClick();
        assertEquals(CRewardMain.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.btn_ReferAndEarn).performClick();
        assertEquals(CReferAndEarnScreen.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity home = home();
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Confirmation\nAre you sure want to exit?\n"));
        // OK on the exit dialog finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void crashLogIsWrittenAndPassedOn() throws Exception {
        // A fresh copy of the handler class, loaded as GlobalClass loads it on a device: with the
        // runtime's handler in place, which it keeps as the previous one.
        ClassLoader sandbox = UnhandledExceptionHandler.class.getClassLoader();
        byte[] code;
        try (InputStream in = sandbox.getResourceAsStream("com/lorletia/navigationview/UnhandledExceptionHandler.class")) {
            code = in.readAllBytes();
        }
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] passedOn = new Throwable[1];
        // Installed before the fresh class loads, so its handler takes this lambda as the previous
        // one.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        // defineClass with a null name takes the name from the bytes; the sandbox loader as parent
        // resolves the other app classes.
        Constructor<?> fresh = new ClassLoader(sandbox) {
            final Class<?> c = defineClass(null, code, 0, code.length);
        }.c.getDeclaredConstructor();
        fresh.setAccessible(true);
        Thread.UncaughtExceptionHandler handler = (Thread.UncaughtExceptionHandler) fresh.newInstance();
        // Restored at once so later tests keep the runtime's handler.
        Thread.setDefaultUncaughtExceptionHandler(installed);

        // On a phone set to Japanese, whose dates read 2026/12/16 2:58:30.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        RuntimeException crash = new RuntimeException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        // Locale set only around the call, then restored for later tests.
        Locale.setDefault(locale);
        // The handler passes the same throwable on to the previous handler.
        assertEquals(crash, passedOn[0]);
        // The log is written under DriveXLogs on external storage and begins with the exception's
        // toString.
        File[] logs = new File(Environment.getExternalStorageDirectory(), "DriveXLogs").listFiles();
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).startsWith("java.lang.RuntimeException: boom"));
    }

    /** The device's MediaStore, SMS and call-log tables, read with the app's own selections. */
    public static class DeviceTables extends ContentProvider {
        /**
         * In-memory and owned by this provider instance.
         */
        private SQLiteDatabase db;
        /**
         * Every cursor returned, kept so tests can check that each one was closed; copy-on-write
         * because queries may come from background threads.
         */
        final List<Cursor> handedOut = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database.
            db = SQLiteDatabase.create(null);
            // Columns follow the platform contracts the app queries; each table is named after its
            // authority.
            db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data, title, _size, media_type, mime_type)");
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address, person, date, body, type, thread_id)");
            db.execSQL("CREATE TABLE call_log (_id INTEGER PRIMARY KEY, name, number, type, date, duration)");
            return true;
        }

        /** A table per authority; MediaStore's audio, video and image tables are its files of that media type. */
        private SQLiteQueryBuilder table(Uri uri) {
            SQLiteQueryBuilder table = new SQLiteQueryBuilder();
            // The table is the authority: media, sms or call_log.
            table.setTables(uri.getAuthority());
            int mediaType = Arrays.asList("file", "images", "audio", "video").indexOf(
                    uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "");
            if (mediaType > 0) {
                table.appendWhere("media_type=" + mediaType);
            }
            return table;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Copied as a cursor from another process is: its column names match in any case.
            Cursor rows = table(uri).query(db, projection, selection, args, null, null, order);
            // Integers are kept as longs and everything else as strings, so a null column stays
            // null.
            MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
            while (rows.moveToNext()) {
                Object[] row = new Object[rows.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
                }
                copy.addRow(row);
            }
            // The SQLite cursor is closed here; only the copy is handed out and tracked.
            rows.close();
            handedOut.add(copy);
            return copy;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Values go into the authority's table as given; the URI passed in is returned, not a
            // row URI.
            db.insert(uri.getAuthority(), null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change no rows and report 0.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
