/*
 * Shows a dashboard of five cards, filled from an SMS inbox total, storage sizes, battery readings
 * and stored personal-data counts, plus three reward buttons whose action depends on the login
 * session. onCreate starts InitAsyncTask, which sums inbox message counts off the UI thread,
 * writes per-thread and category records through CSMSDatabaseManager, then puts the total on the
 * SMS card. While the activity is resumed, scanReceiver listens for scan-completed and
 * battery-info broadcasts and the activity binds CSysScanService. The receiver edits params in the
 * shared cCards list and asks the adapter to redraw. onPause undoes exactly what onResume sets up,
 * so the two must stay paired.
 */
package com.lorletia.navigationview;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Telephony;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.navigationview.datastorage.CStaticVar;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pridazo.applnhr.R;
import com.supersonic.mediationsdk.integration.IntegrationHelper;
import com.supersonic.mediationsdk.logger.LogListener;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.supersonicads.sdk.agent.SupersonicAdsAdvertiserAgent;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements View.OnClickListener so that a single onClick serves all three reward buttons,
 * telling them apart by comparing view identity.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = MainActivity.class.getSimpleName();

    private Button mTranslucentBtn;
    private DrawerLayout drawerLayout;
    private ListView mCardList;
    private CCardAdapter cCardAdapter;
    private ArrayList<CCarddata> cCards;

    private AppCompatButton m_dailyReward;
    private AppCompatButton m_FreeRecharge;
    private AppCompatButton m_Refer;

    /**
     * Set by mConnection when the bind connects and cleared on disconnect; the battery branch of
     * scanReceiver is skipped while it is null.
     */
    private CSysScanService mScanService;
    /**
     * String form of the inbox total. It stays null until InitAsyncTask's onPostExecute runs, and
     * string concatenation turns that null into the text "null" on the SMS card.
     */
    String total_countvalue;
    /**
     * Written on the background thread by doInBackground and read later on the UI thread by
     * onPostExecute. It starts at zero and is only ever added to.
     */
    int m_nTotalCount = 0;
    private Boolean b_doubleBackToExitPressedOnce = false;
    private RelativeLayout m_MainLayout;
    // configuring alert dialog and initializing button's obj
    private AlertDialog.Builder m_Builder;
    /**
     * Holds whichever dialog was built last. Every negative button dismisses through this field,
     * so each builder method assigns it before calling show.
     */
    private AlertDialog m_AlertDialog;
    private ImageView m_TickerDeals;
    private LinearLayout m_ToolTipLayout;
    private TextView m_ToolTipText;
    private HorizontalScrollView m_BottomBar;
    private StorageMolecule m_oStorageMoleculeInstance;
    /**
     * Static, so the instance set in onCreate is the one any other code in the process reaches
     * through this class.
     */
    public static Supersonic mSupersonicInstance;
    private CLoginSessionManagement s_oCloginSession;
    private String s_szMobileNumber;
    private PreferenceHelper oPreferenceHelper;
    private Handler m_oHandler;

    /**
     * Called once, from onCreate. onPostExecute needs the main thread, which onCreate is still
     * holding, so cCards and cCardAdapter exist before the task touches them.
     */
    public void runNow() {
        InitAsyncTask mInitTask = new InitAsyncTask(this);
        mInitTask.execute();
    }

    /**
     * A non-static inner class, so it reads and writes the activity's m_nTotalCount, cCards and
     * cCardAdapter directly. Its own fields hold only the values of the last cursor row read.
     */
    class InitAsyncTask extends AsyncTask<Void, Void, Void> {

        String m_szPhoneNum;
        String m_szMsgCount;
        Context m_oContext;
        int m_nCount;
        String m_thread_id;

        public InitAsyncTask(Context context) {
            this.m_oContext = context;
        }

        /**
         * Runs on the UI thread after doInBackground, so total_countvalue stays null until the
         * task has finished; the SMS card gets the count here if the scan's broadcasts filled the
         * cards first.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // With three inbox rows whose COUNT values are 4, 2 and 5, m_nTotalCount reaches 11
            // and the card text becomes "11".
            total_countvalue = String.valueOf(m_nTotalCount);
            for (CCarddata oCCard : cCards) {
                if (oCCard.getCardType() == 3 && oCCard.getParam1() != null) {
                    oCCard.setParam1(total_countvalue);
                    oCCard.setParam2(total_countvalue);
                    cCardAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Opens the database connection on the UI thread before doInBackground runs. A
         * SQLException is only printed, and the background work still goes ahead against the same
         * manager.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                CSMSDatabaseManager.getInstance(m_oContext).openDBConnection();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * Makes two passes. The first walks the inbox cursor from CSMSProviderManager.getInbox,
         * summing COUNT and collecting distinct thread ids. The second queries each thread and
         * stores one category-1 record per thread. Finally the category-1 row is rewritten with
         * the total.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            Cursor mInbox;
            ArrayList<String> thread_list = new ArrayList<String>();
            mInbox = CSMSProviderManager.getInbox(m_oContext);
            // A null or empty inbox cursor skips every database write. An empty cursor that is not
            // null is still closed in the else branch.
            if (mInbox != null && mInbox.getCount() > 0) {
                mInbox.moveToFirst();
                do {
                    m_szPhoneNum = mInbox.getString(mInbox.getColumnIndex("ADDRESS"));
                    m_szMsgCount = mInbox.getString(mInbox.getColumnIndex("COUNT"));
                    m_thread_id = mInbox.getString(mInbox.getColumnIndex("thread_id"));

                    // Integer.parseInt throws on a null or non-numeric COUNT value, and nothing in
                    // this method catches it.
                    m_nCount = Integer.parseInt(m_szMsgCount);
                    m_nTotalCount = m_nTotalCount + m_nCount;

                    // The list lookup keeps each thread id only once, and null ids are never
                    // stored.
                    if (!thread_list.contains(m_thread_id)) {
                        if (m_thread_id != null) {
                            thread_list.add(m_thread_id);
                        }
                    }
                } while (mInbox.moveToNext());
                // The inbox cursor is closed before the per-thread queries start, so only one
                // cursor from this method is open at a time.
                mInbox.close();
                for (int i = 0; i < thread_list.size(); i++) {
                    String count = null;
                    String address = null;
                    String thread_id1 = null;

                    // The rows come sorted oldest first and the loop below walks to the last one,
                    // so address and thread_id1 end up holding the newest message's values.
                    Cursor thread_cursor = getContentResolver().query(CSMSProviderManager.m_s_okSMS_URI, null, "thread_id=?", new String[]{thread_list.get(i)}, "date asc");
                    // This array is used only for column-name lookups: index 0 is the address, 3
                    // the body and 6 the thread id.
                    final String[] columns = new String[]{Telephony.Sms.Inbox.ADDRESS, Telephony.Sms.Inbox.PERSON, Telephony.Sms.Inbox.DATE, Telephony.Sms.Inbox.BODY, Telephony.Sms.Inbox.TYPE, Telephony.Sms.Inbox._ID, Telephony.Sms.Inbox.THREAD_ID};
                    if (thread_cursor != null && thread_cursor.getCount() > 0) {
                        // This is the number of rows returned for the thread, not the COUNT column
                        // from the inbox cursor.
                        count = Integer.toString(thread_cursor.getCount());
                        while (thread_cursor.moveToNext()) {
                            address = thread_cursor.getString(thread_cursor.getColumnIndex(columns[0]));
                            thread_cursor.getString(thread_cursor.getColumnIndex(columns[3]));
                            thread_id1 = thread_cursor.getString(thread_cursor.getColumnIndex(columns[6]));
                        }
                    }
                    if (thread_cursor != null) {
                        thread_cursor.close();
                    }
                    // When the thread cursor is null or empty, address, count and thread_id1 are
                    // still null, and a record holding those nulls is added anyway.
                    CCategoryRecord cCategoryRecord = new CCategoryRecord(1, address, count, thread_id1);
                    CSMSDatabaseManager.getInstance(m_oContext).addCategoryRecord(cCategoryRecord);
                }

                int category_id = 1;
                // Looks up the category with id 1, then keeps its name and built-in flag so they
                // can be carried into the updated row.
                CCategoryList cCategoryList = CSMSDatabaseManager.getInstance(m_oContext).findCategoryBy(String.valueOf(category_id), 0);
                String catName = cCategoryList.getCategoryName();
                int built = cCategoryList.getBuiltIn();
                // The second constructor argument carries the summed total, for example "11", and
                // UpdateTable matches the row by the category name just read.
                CCategoryList cCategoryList1 = new CCategoryList(catName, String.valueOf(m_nTotalCount), built);
                CSMSDatabaseManager.getInstance(m_oContext).UpdateTable(cCategoryList1, catName);
            } else if (mInbox != null) {
                mInbox.close();
            }
            return null;
        }
    }

    /**
     * The order of steps matters here. The login session is read first because its agent code
     * becomes the Supersonic user id. runNow starts early. The card list and adapter must exist
     * before onResume, which sets the adapter again and registers the receiver that edits the
     * cards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initializing preference helper
        oPreferenceHelper = new PreferenceHelper(this);

        // Initializing xml id's'
        m_MainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        //initializing login obj
        s_oCloginSession = new CLoginSessionManagement(this);
        HashMap<String, String> user = s_oCloginSession.getLoginDetails();
        // HashMap.get returns null when the key is absent, and that null would be passed on as the
        // rewarded-video user id.
        s_szMobileNumber = user.get("agentcode");

        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        runNow();

        // Initializing button id and setting up on click event..
        m_dailyReward = (AppCompatButton) findViewById(R.id.btn_dailyReward);
        // The inbox total is filled in on another thread, so it may not be ready when onCreate
        // returns.
        m_dailyReward.setEnabled(true);
        m_dailyReward.setOnClickListener(this);

        /*
        * The activity gets the instance of the SupersonicFactory and sets the Log Listener to see the
        * log messages
        */
        mSupersonicInstance = SupersonicFactory.getInstance();
        mSupersonicInstance.setLogListener(new LogListener() {
            @Override
            public void onLog(SupersonicLogger.SupersonicTag tag, String message, int logLevel) {
                Log.d(tag.name(), message);
            }
        });

        /**
         * Here we declare the user id to be tracked
         */
        String userId = s_szMobileNumber;

        // Initializing Supersonic Ad
        SupersonicAdsAdvertiserAgent.getInstance().reportAppStarted(this);
        // The video listener is attached right after initialisation. CRewardVideoMaker receives
        // this activity as its context.
        mSupersonicInstance.initRewardedVideo(this,CStaticVar.SUPERSONIC_KEY , userId);
        mSupersonicInstance.setRewardedVideoListener(new CRewardVideoMaker(this));
        //Validating integration rules
        IntegrationHelper.validateIntegration(this);

        // This always logs null. onPostExecute cannot set total_countvalue until onCreate returns
        // and frees the main thread.
        Log.d("TOTAL COUNT VALUE", "SMS_MANAGER: Total count value is" + total_countvalue);
        // getCalllogCount, getBrowsingCount and getPersonalDataCount need this field to be set
        // before a battery broadcast arrives.
        m_oStorageMoleculeInstance = StorageMolecule.getInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Sets the title after setSupportActionBar, on the toolbar that now serves as the action
        // bar.
        toolbar.setTitle(getString(R.string.Control_Centre));

        m_FreeRecharge = (AppCompatButton) findViewById(R.id.btn_freeRecharge);
        m_FreeRecharge.setOnClickListener(this);

        m_Refer = (AppCompatButton) findViewById(R.id.btn_ReferAndEarn);
        m_Refer.setOnClickListener(this);

        // Run here on the main thread: onResume and the receivers use the list and its adapter.
        new Runnable() {
            @Override
            public void run() {
                // Each card's type byte equals its position in cCards. The addCard layouts are
                // added in the same order, and onItemClick switches on that same position, so
                // reordering one of these means reordering all three.
                mCardList = (ListView) findViewById(R.id.id_list_cards);
                cCards = new ArrayList<CCarddata>();
                CCarddata cDrive = new CCarddata();
                cDrive.setCardType((byte) 0);
                cCards.add(cDrive);

                CCarddata cPrvcy = new CCarddata();
                cPrvcy.setCardType((byte) 1);
                cCards.add(cPrvcy);

                CCarddata cBat = new CCarddata();
                cBat.setCardType((byte) 2);
                cCards.add(cBat);

                CCarddata cMsg = new CCarddata();
                cMsg.setCardType((byte) 3);
                cCards.add(cMsg);

                CCarddata cSecurity = new CCarddata();
                cSecurity.setCardType((byte) 4);
                cCards.add(cSecurity);

                cCardAdapter = new CCardAdapter(MainActivity.this, cCards);
                cCardAdapter.addCard(R.layout.lyt_card_drive);
                cCardAdapter.addCard(R.layout.lyt_card_privy);
                cCardAdapter.addCard(R.layout.lyt_card_battery);
                cCardAdapter.addCard(R.layout.lyt_card_sms);
                cCardAdapter.addCard(R.layout.lyt_card_security);

                mCardList.setAdapter(cCardAdapter);

                mCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Each of positions 0 to 4 opens its own package through startNewActivity.
                        // Any other position matches no case and does nothing.
                        switch (i) {
                            case 0: //Drive Card
                                startNewActivity(MainActivity.this, "com.pridazo.driveanalyzer");
                                break;

                            case 1: //Privacy Card
                                startNewActivity(MainActivity.this, "com.pridazo.privacycleaner");
                                break;

                            case 2: //Battery Card
                                startNewActivity(MainActivity.this, "com.pridazo.batterybooster");
                                break;

                            case 3:
                                startNewActivity(MainActivity.this, "com.pridazo.mskblkr");
                                break;

                            case 4:
                                startNewActivity(MainActivity.this, "com.pridazo.secanzlr");
                                break;


                        }

                    }
                });
            }
        }.run();

        // The snackbar appears only when the extra is present and true. hasExtra guards against
        // getExtras returning null when the intent carries no extras.
        if(getIntent().hasExtra("instantRewardClick") == true){
            if(getIntent().getExtras().getBoolean("instantRewardClick")){
                CSnackBar.showSnackBarSuccess(m_MainLayout, getString(R.string.login_success), getApplicationContext());
            }
        }
    }

    /**
     * Uses the installed app's launch intent when one exists. Otherwise it opens the store's
     * market: URI, and if starting that throws, for example because no activity handles it, it
     * falls back to the store's web page for the same package id.
     */
    private void startNewActivity(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                context.startActivity(intent);
            } catch (Exception e) {
                // Google Market is not Installed, open details page of
                // the app via browser
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                context.startActivity(intent);
            }
        } else {
            // FLAG_ACTIVITY_NEW_TASK is added only on the installed-app path, so the other app
            // starts in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * The settings item is consumed and performs no action; every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Registered on the application context in onResume with both actions, and unregistered in
     * onPause. Actions are matched ignoring case.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.lorvarel.system.com.android4dev.navigationview.scan.SCAN_COMPLETED".equalsIgnoreCase(intent.getAction())) {
                Log.i("ScanReceiver", "Broadcast msg: Scan process ended.");

                // The storage scan runs on a new thread so that size lookups stay off the main
                // thread. Only the adapter refresh is posted back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The colour is split into channels and rebuilt with Color.rgb, which
                        // gives the same RGB colour with full alpha.
                        int nColor_Code = getResources().getColor(R.color.starx);
                        int nBlue = Color.blue(nColor_Code);
                        int nGreen = Color.green(nColor_Code);
                        int nRed = Color.red(nColor_Code);

                        // Measures the data directory path. getUsedPercent supplies both the
                        // percentage text and the progress value below.
                        Storage o_storage = new Storage(
                                Environment.getDataDirectory().getPath(), false, false, 0
                                , Color.rgb(nRed, nGreen, nBlue));
                        double perc = o_storage.getUsedPercent();

                        for (CCarddata oCCard : cCards) {
                            if (oCCard.getCardType() == 0) {
                                // The static Storage size fields are reset to zero before the
                                // category getters run on each scan-completed broadcast.
                                Storage.appsize = 0;
                                Storage.musicappsize = 0;
                                Storage.vedioappsize = 0;
                                Storage.imageappsize = 0;
                                Storage.otherappsize = 0;


                                oCCard.setParam1(Format.formatByte(Storage.getApkCateSize(getApplicationContext()), getApplicationContext()));
                                oCCard.setParam2(Format.formatByte(Storage.getMusicCateSize(getApplicationContext()), getApplicationContext()));
                                oCCard.setParam3(Format.formatByte(Storage.getVideoCateSize(getApplicationContext()), getApplicationContext()));
                                oCCard.setParam4(Format.formatByte(Storage.getImageCateSize(getApplicationContext()), getApplicationContext()));
                                oCCard.setParam5(Format.formatByte(Storage.getDocCateSize(getApplicationContext()), getApplicationContext()));
                                // If perc is 63.456, the text becomes "63.46%" and the int cast
                                // makes the progress value 63.
                                oCCard.setParam6(new DecimalFormat("##.##").format(perc) + "%");
                                oCCard.setParam7((int) perc);

                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CCardAdapter cAdapter = (CCardAdapter) mCardList.getAdapter();
                                        cAdapter.notifyDataSetChanged();
                                    }
                                });

                            }

                        }
                    }
                }).start();
            }
            /*************** To Set the Battery Status on Main Screen **************/
            else if ("com.lorvarel.system.com.android4dev.navigationview.action.BATTERY_INFO_DETECTED".equalsIgnoreCase(intent.getAction())
                    && mScanService != null) {

                // This branch runs on the main thread and needs m_oStorageMoleculeInstance set already;
                // news that comes before the bind connects waits for the next, which the bind sends.
                int calllog = getCalllogCount();
                // These three counts are read from m_oStorageMoleculeInstance on the main thread.
                // They are computed once per broadcast and reused for the privacy card.
                int browseCount = getBrowsingCount();

                int privacyCount = getPersonalDataCount();

                BatteryStats batteryStats = mScanService.getBatteryStats();
                String bTechnology = batteryStats.getbTechnology();
                // The reading is divided by 10 for degrees and the voltage by 1000 for volts: 315
                // gives "31.5° C" and 4123 gives "4.123 V".
                float t = batteryStats.getbTemperature()/10.0f;
                float v = batteryStats.getbVoltage()/1000.0f;

                // Every card is checked. The battery, SMS and privacy cards each trigger their own
                // adapter refresh, while cards of types 0 and 4 are left unchanged.
                for (CCarddata oCCard : cCards) {
                    if (oCCard.getCardType() == 2) {
                        oCCard.setParam1(batteryStats.getbLevel() + "%");
                        oCCard.setParam2(t + "° C");
                        oCCard.setParam3(v + " V");
                        oCCard.setParam4(bTechnology);
                        oCCard.setParam7(batteryStats.getbLevel());

                        CCardAdapter cAdapter = (CCardAdapter) mCardList.getAdapter();
                        cAdapter.notifyDataSetChanged();
                    }
                    // code for updating sms card on main activity
                    else if (oCCard.getCardType() == 3) {

                        // String concatenation shows the text "null" here if InitAsyncTask has not
                        // finished yet; its onPostExecute puts the count on the card then.
                        oCCard.setParam1("" + total_countvalue);
                        oCCard.setParam2("" + total_countvalue);

                        CCardAdapter cAdapter = (CCardAdapter) mCardList.getAdapter();
                        cAdapter.notifyDataSetChanged();
                    }

                    if (oCCard.getCardType() == 1) {
                        oCCard.setParam1(String.valueOf(privacyCount));
                        oCCard.setParam2(String.valueOf(browseCount));
                        oCCard.setParam3(String.valueOf(calllog));

                        // With 5 personal files, 7 browsing entries and 3 call-log entries, param4
                        // becomes "15".
                        int total = privacyCount + browseCount + calllog;
                        oCCard.setParam4(total + "");

                        CCardAdapter cAdapter = (CCardAdapter) mCardList.getAdapter();
                        cAdapter.notifyDataSetChanged();
                    }

                }
            }
        }

    };

    /**
     * Sets the adapter again, registers the receiver for both actions, and binds the scan service.
     * BIND_AUTO_CREATE creates the service if it is not already running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "OnresumeCalled");
        mCardList.setAdapter(cCardAdapter);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.lorvarel.system.com.android4dev.navigationview.scan.SCAN_COMPLETED");
        iFilter.addAction("com.lorvarel.system.com.android4dev.navigationview.action.BATTERY_INFO_DETECTED");
        getApplicationContext().registerReceiver(scanReceiver, iFilter);
        bindService(new Intent(this, CSysScanService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // call relies on onResume having registered it.
        getApplicationContext().unregisterReceiver(scanReceiver);
        unbindService(mConnection);

    }

    /**
     * The bind is made in onResume and released in onPause, so mScanService is set only between a
     * successful connect and a disconnect.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       final IBinder service) {
            // The cast to CScanBinder works only for a service running in this process.
            mScanService = ((CSysScanService.CScanBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the field makes the battery branch of scanReceiver skip its work until the
            // service connects again.
            mScanService = null;

        }
    };

    /**
     * A dialog that cannot be cancelled by tapping outside it. OK opens CSplashScreen with no
     * extras, and Cancel dismisses through m_AlertDialog.
     */
    private void confirmationDialog(String message) {
        m_Builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        m_Builder.setMessage(message);
        m_Builder.setCancelable(false);
        m_Builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(MainActivity.this, CSplashScreen.class);
                MainActivity.this.startActivity(i);
            }
        });
        m_Builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_AlertDialog.dismiss();
            }
        });

        m_AlertDialog = m_Builder.create();
        m_AlertDialog.show();

    }

    /**
     * Works like confirmationDialog, but OK adds the instantRewardClick extra set to true to the
     * intent it sends to CSplashScreen.
     */
    private void instantRewardsDialog(String message) {
        m_Builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        m_Builder.setMessage(message);
        m_Builder.setCancelable(false);
        m_Builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(MainActivity.this, CSplashScreen.class);
                i.putExtra("instantRewardClick", true);
                MainActivity.this.startActivity(i);
            }
        });
        m_Builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_AlertDialog.dismiss();
            }
        });

        m_AlertDialog = m_Builder.create();
        m_AlertDialog.show();

    }

    /**
     * Uses a fixed message, and OK adds the Referclick extra set to true to the intent it sends to
     * CSplashScreen.
     */
    private void referDialog() {
        m_Builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        m_Builder.setMessage("You are not logged in. Tap OK to start earning rewards points.");
        m_Builder.setCancelable(false);
        m_Builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(MainActivity.this, CSplashScreen.class);
                i.putExtra("Referclick", true);
                MainActivity.this.startActivity(i);
            }
        });
        m_Builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_AlertDialog.dismiss();
            }
        });

        m_AlertDialog = m_Builder.create();
        m_AlertDialog.show();

    }

    /**
     * A null call-log list counts as zero, so the privacy card can show values before any lists
     * have been stored.
     */
    private int getCalllogCount(){
        int nCalllogSize = 0;
        if(m_oStorageMoleculeInstance.getCalllogArray() == null){
            nCalllogSize = 0;
        }
        else{
            nCalllogSize = m_oStorageMoleculeInstance.getCalllogArray().size();
        }
        return nCalllogSize;
    }

    /**
     * Sums the bookmark, history and search list sizes, with a null list counting as zero. For
     * example, 3 bookmarks, 10 history entries and no search list return 13.
     */
    private int getBrowsingCount(){
        // initializing all private lists size
        int nBookmarkSize = 0, nHistorySize = 0, nSearchSize = 0;

        if(m_oStorageMoleculeInstance.getBookmarkArray() == null){
            nBookmarkSize = 0;
        }
        else{
            nBookmarkSize = m_oStorageMoleculeInstance.getBookmarkArray().size();
        }

        if(m_oStorageMoleculeInstance.getHistorylist() == null){
            nHistorySize = 0;
        }
        else{
            nHistorySize = m_oStorageMoleculeInstance.getHistoryArray().size();
        }

        if(m_oStorageMoleculeInstance.getSearchArray() == null){
            nSearchSize = 0;
        }
        else{
            nSearchSize = m_oStorageMoleculeInstance.getSearchArray().size();
        }
        return nBookmarkSize + nHistorySize + nSearchSize;
    }

    /**
     * Sums the audio, video, image and file list sizes, with each null list counting as zero. For
     * example, 2, 0, 5 and 1 return 8.
     */
    private int getPersonalDataCount(){
        // initializing all private lists size
        int nAudioSize = 0, nVideoSize = 0, nImageSize = 0, nFileSize = 0;

        if(m_oStorageMoleculeInstance.getAudioArray() == null){
            nAudioSize = 0;
        }
        else{
            nAudioSize = m_oStorageMoleculeInstance.getAudioArray().size();
        }

        if(m_oStorageMoleculeInstance.getVideoArray() == null){
            nVideoSize = 0;
        }
        else{
            nVideoSize = m_oStorageMoleculeInstance.getVideoArray().size();
        }

        if(m_oStorageMoleculeInstance.getImageArray() == null){
            nImageSize = 0;
        }
        else{
            nImageSize = m_oStorageMoleculeInstance.getImageArray().size();
        }

        if(m_oStorageMoleculeInstance.getFileArray() == null){
            nFileSize = 0;
        }
        else{
            nFileSize = m_oStorageMoleculeInstance.getFileArray().size();
        }

        return nAudioSize + nVideoSize + nImageSize + nFileSize;
    }

    @Override
    public void onClick(View view) {
            // The daily reward plays a video only when the user is logged in, the network is
            // connected and a video is available. Each failing check gets its own message, in that
            // order.
            if (view == m_dailyReward) {
                if (s_oCloginSession.isLogin()) {
                    if (NetworkUtil.isConnected(getApplicationContext())) {
                        if (mSupersonicInstance.isRewardedVideoAvailable()) {
                            mSupersonicInstance.showRewardedVideo();
                        } else {
                            Toast.makeText(this, "No video available", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "No internet available", Toast.LENGTH_LONG).show();
                    }
                } else {
                    instantRewardsDialog("You are not logged in. Tap OK to start earning rewards point.");
                }
            } else if (view == m_FreeRecharge) {
                if (s_oCloginSession.isLogin()) {
                    Intent showDeal = new Intent(this, CRewardMain.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing CRewardMain by removing the
                    // activities above it rather than stacking a second copy.
                    showDeal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(showDeal);
                } else {
                    confirmationDialog("You are not logged in. Tap OK to start earning rewards points.");
                }
            } else if (view == m_Refer) {
                if (s_oCloginSession.isLogin()) {
                    Intent i = new Intent(MainActivity.this, CReferAndEarnScreen.class);
                    MainActivity.this.startActivity(i);
                } else {
                    referDialog();
                }

            }

}

    /**
     * Replaces the default back behaviour with a confirmation dialog. YES finishes this activity,
     * and NO dismisses the dialog through m_AlertDialog.
     */
    @Override
    public void onBackPressed() {
        m_Builder = new AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyle);
        m_Builder.setTitle("Confirmation");
        m_Builder.setMessage("Are you sure want to exit?");
        m_Builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MainActivity.this.finish();
            }
        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                m_AlertDialog.dismiss();
            }
        });

        m_AlertDialog = m_Builder.create();
        // The builder's cancelable setting is left at its default, so this dialog can also be
        // dismissed with back or by tapping outside it.
        m_AlertDialog.show();
    }
}
