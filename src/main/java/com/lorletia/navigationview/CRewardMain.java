/*
 * Runs the main rewards screen: a navigation drawer, two tabs backed by a CDealMainListingPager,
 * and a toolbar whose title shows the wallet balance in points. On every onResume it checks
 * connectivity and, if online, posts the agent code and pin from the login session to the server.
 * A successful reply's balance is cut to its integer part, stored in the CWalletDataModel
 * singleton and written to the toolbar title. The drawer opens the wallet, refer, profile and
 * settings screens or a logout confirmation. The Pollfish listener callbacks mostly log, and the
 * latest instance is kept in the static m_RewardMain.
 */
package com.lorletia.navigationview;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorletia.navigationview.datastorage.CWalletDataModel;
import com.lorletia.navigationview.datastorage.ServerResponseStorage;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;
import com.pollfish.main.PollFish;
import com.pridazo.applnhr.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

/**
 * <h1>Shows the MainReward Screen</h1>
 */
public class CRewardMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, PollfishSurveyCompletedListener, PollfishOpenedListener, PollfishClosedListener, PollfishSurveyReceivedListener, PollfishSurveyNotAvailableListener, PollfishUserNotEligibleListener {

    private CLoginSessionManagement s_oCloginSession;

    /**
     * Public so code outside this activity can switch pages; the tab listener in init also drives
     * it.
     */
    public ViewPager m_ViewPager;

    private DrawerLayout m_Drawer;

    /**
     * Raw balance string from the last successful reply, before the decimal part is dropped.
     */
    private String s_szWalletBalance;

    /**
     * Holds the logout dialog so its button listeners, created before the dialog exists, can
     * dismiss it.
     */
    private AlertDialog m_AlertDialog;

    private boolean doubleBackToExitPressedOnce;

    /**
     * Shared queue from GlobalClass, fetched again on each balance request.
     */
    RequestQueue requestQueue;

    private Toolbar m_Toolbar;

    /**
     * Static reference to the most recently created instance. It is assigned at the start of
     * onCreate and never cleared in this class.
     */
    public static CRewardMain m_RewardMain;

    private final String TAG = CRewardMain.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_main);
        m_RewardMain = this;
        Log.i(TAG, "onCreate..........");

        // Order matters: init passes m_Toolbar to the drawer toggle, so the toolbar must already
        // be set up.
        setupToolbar();

        init();

    }

    private void init() {

        s_oCloginSession = new CLoginSessionManagement(this);


        m_Drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle s_drawerToggle = new ActionBarDrawerToggle(this, m_Drawer, m_Toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        m_Drawer.setDrawerListener(s_drawerToggle);
        m_Drawer.setScrimColor(getResources().getColor(android.R.color.transparent)); //prevents dimming of the content when drawer is opened.
        // syncState runs after the listener is attached so the toolbar icon reflects the drawer's
        // current open or closed state.
        s_drawerToggle.syncState();


        NavigationView m_Navigation = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps are handled in onNavigationItemSelected.
        m_Navigation.setNavigationItemSelectedListener(this);


        final TabLayout m_TabLayout = (TabLayout) findViewById(R.id.tab_layout);
        m_ViewPager = (ViewPager) findViewById(R.id.pager);

        m_TabLayout.addTab(m_TabLayout.newTab().setText(getString(R.string.tab_one_pridazo_deals)));
        m_TabLayout.addTab(m_TabLayout.newTab().setText(getString(R.string.tab_premium_deals)));
        m_TabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        // The pager adapter receives the tab count, which is 2 after the two addTab calls.
        CDealMainListingPager m_oDealMainScreenPager = new CDealMainListingPager(getSupportFragmentManager(), m_TabLayout.getTabCount());
        m_ViewPager.setAdapter(m_oDealMainScreenPager);
        // Syncing runs both ways: swiping the pager selects the matching tab through this
        // listener, and tapping a tab moves the pager in onTabSelected.
        m_ViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(m_TabLayout));

        m_TabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                m_ViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Shows the login snackbar only when the launching intent carries login set to true.
        if (getIntent().hasExtra("login") && getIntent().getExtras().getBoolean("login")) {
            CSnackBar.showSnackBarSuccess(findViewById(R.id.drawer_layout), getString(R.string.login_success), getApplicationContext());
        }


    }


    @Override
    protected void onResume() {

        super.onResume();
        Log.e(TAG, "OnResume............");

        // The balance is fetched again on every resume, so returning from the wallet or any other
        // screen refreshes the toolbar title.
        getWallet();

    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onDestroy Called.....");
    }


    private void getWallet() {
        // When offline, no request is queued and the previous title stays; the snackbar is
        // anchored to the drawer.
        if (NetworkUtil.isConnected(getApplicationContext())) {
            getWalletBalance();

        } else {
            CSnackBar.showSnackBarError(m_Drawer, getString(R.string.no_internet_warning), getApplicationContext());
        }

    }


    private void setupToolbar() {
        m_Toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(m_Toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {


        int id = item.getItemId();

        if (id == R.id.nav_wallet) {


            Intent wallet = new Intent(this, CMyWalletScreen.class);
            startActivity(wallet);

        } else if (id == R.id.referandEarn) {

            Intent refer = new Intent(this, CReferAndEarnScreen.class);
            startActivity(refer);
        } else if (id == R.id.myProfile) {

            Intent profile = new Intent(this, CMyProfile.class);
            startActivity(profile);

        } else if (id == R.id.setting) {

            Intent setting = new Intent(this, CSettingScreen.class);
            // Settings clears the activities above it and then this activity finishes, so this
            // screen is removed rather than left underneath. The other screens open on top of it.
            setting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(setting);
            finish();

        } else if (id == R.id.LogOut) {

            // Logout is only confirmed here; the session is cleared by the dialog's positive
            // button.
            showdialog();

        }


        // The drawer closes for every item, including logout, and true marks the item as handled.
        m_Drawer.closeDrawer(GravityCompat.START);
        return true;

    }


    private void showdialog() {

        AlertDialog.Builder m_Builder = new AlertDialog.Builder(this);
        // Not cancelable, so back presses and outside taps cannot close it; only the two buttons
        // do.
        m_Builder.setCancelable(false);
        m_Builder.setTitle(R.string.log_out_title);

        String sourceString = "Are you sure you want to logout?";
        m_Builder.setMessage(Html.fromHtml(sourceString));
        m_Builder.setPositiveButton(getString(R.string.log_out), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // m_AlertDialog is assigned before show below, so it is set by the time either
                // button can be clicked.
                m_AlertDialog.dismiss();
                s_oCloginSession.logoutUser();
            }
        });

        m_Builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                m_AlertDialog.dismiss();
            }
        });

        m_AlertDialog = m_Builder.create();
        m_AlertDialog.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean flag = false;

        // Only settings is consumed here; every other item goes to the superclass.
        if (id == R.id.action_settings) {
            flag = true;
            Intent setting = new Intent(this, CSettingScreen.class);
            startActivity(setting);

        } else {
            flag = super.onOptionsItemSelected(item);
        }

        return flag;


    }

    /**
     * <h2>getWalletBalance</h2>
     * <p>
     * get wallet balance
     * </p>
     */

    private void getWalletBalance() {

        try {
            CLoginSessionManagement s_oSessionManagement = new CLoginSessionManagement(getApplicationContext());
            HashMap<String, String> user = s_oSessionManagement.getLoginDetails();

            // Both agentcode and pin must be present in the login details, since trim is called on
            // them directly.
            final String m_szMobileNumber = user.get("agentcode").trim();
            final String m_szEncryptedPassword = user.get("pin").trim();


            JSONObject jsonObject = new JSONObject();

            // The request body is a JSON object holding agentCode and pin.
            jsonObject.put("agentCode", m_szMobileNumber);
            jsonObject.put("pin", m_szEncryptedPassword);

            Log.e(TAG, "Server Request:- agentCode=" + m_szMobileNumber);


            // The request is delivered asynchronously, and Volley runs its listeners later on the
            // main thread.
            requestQueue = GlobalClass.getRequestQueue(getApplicationContext());


            // POSTs the JSON body to the wallet-balance path under CStaticVar.s_szLoginServerUrl.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, CStaticVar.s_szLoginServerUrl + "/ireward/rest/json/metallica/getWalletBalanceInJSON", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e(TAG, "Server Response:-" + response);

                            try {
                                // resultcode arrives as a string and is parsed to an int before
                                // being compared with m_kTRANSACTION_SUCCESS. Any other code
                                // leaves the title unchanged.
                                int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));

                                if (nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS) {
                                    s_szWalletBalance = response.getString(ServerResponseStorage.s_szWALLET_BALANCE).trim();
                                    int nDotIndex = s_szWalletBalance.indexOf(".");
                                    // Everything from the first dot onward is dropped: 1250.75
                                    // becomes 1250, and 300 with no dot stays 300.
                                    String trimwalletBalance = nDotIndex >= 0 ? s_szWalletBalance.substring(0, nDotIndex) : s_szWalletBalance;
                                    CWalletDataModel.getInstance().setS_szWalletBalance(trimwalletBalance);
                                    // The title is read back from the singleton, so a balance of
                                    // 1250 shows as 1250 Points.
                                    m_Toolbar.setTitle(CWalletDataModel.getInstance().getS_szWalletBalance() + " " + "Points");
                                    Log.e(TAG, CWalletDataModel.getInstance().getS_szWalletBalance());

                                }
                            } catch (JSONException e1) {
                                // A reply missing resultcode or the balance key ends here with
                                // only a stack trace.
                                e1.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e(TAG, "Server error:-" + error);

                    // Only timeouts and network errors get a snackbar; other Volley errors are
                    // just logged.
                    if (error instanceof TimeoutError) {
                        CSnackBar.showSnackBarError(m_Drawer, getString(R.string.connection_timed_out), getApplicationContext());

                    } else if (error instanceof NetworkError) {
                        CSnackBar.showSnackBarError(m_Drawer, getString(R.string.no_internet_warning), getApplicationContext());

                    }

                }
            });

            requestQueue.add(jsonObjectRequest);

        } catch (JSONException e1) {

            // If building the body fails, the request is never queued and the title stays as it
            // was.
            e1.printStackTrace();
        }

    }


    @Override
    public void onPollfishClosed() {
        Log.e(TAG, "onPollfishClosed()");
        // Hides the Pollfish panel once it reports closed.
        PollFish.hide();
    }

    /**
     * The opened, not-available, not-eligible and received callbacks only log their arguments.
     */
    @Override
    public void onPollfishOpened() {
        Log.e(TAG, "onPollfishOpened()");
    }

    @Override
    public void onPollfishSurveyNotAvailable() {
        Log.e(TAG, "onPollfishSurveyNotAvailable()");
    }

    @Override
    public void onUserNotEligible() {
        Log.e(TAG, "onUserNotEligible()");
    }

    @Override
    public void onPollfishSurveyReceived(boolean playfulSurvey, int surveyPrice) {
        Log.e(TAG, "onPollfishSurveyReceived(" + playfulSurvey + " , " + surveyPrice + ")");
    }

    @Override
    public void onPollfishSurveyCompleted(boolean playfulSurvey, int surveyPrice) {

        Log.e(TAG, "onPollfishSurveyCompleted(" + playfulSurvey + " , " + surveyPrice + ")");
        // Shows a long toast on completion; surveyPrice is only logged.
        Toast.makeText(getApplicationContext(), getString(R.string.survey_completed), Toast.LENGTH_LONG).show();

    }
}
