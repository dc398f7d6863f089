/*
 * Shows the signed-in agent's wallet balance above a three-row menu of wallet actions. onCreate
 * reads the country code from the login session, requests the balance if the device is online,
 * then sets up the toolbar, the list and swipe-to-refresh. The balance request is a Volley JSON
 * POST carrying the session's agentcode and pin. Its success and error callbacks both stop the
 * refresh spinner or the progress dialog before handling the result. The country code chosen at
 * start decides both the first row's label and which screen that row opens.
 */
package com.lorletia.navigationview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorletia.navigationview.adapter.CWalletAdapter;
import com.lorletia.navigationview.datastorage.CWalletDataModel;
import com.lorletia.navigationview.datastorage.ServerResponseStorage;
import com.lorletia.navigationview.dialogUtils.DialogUtils;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pridazo.applnhr.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

public class CMyWalletScreen extends AppCompatActivity {

    /**
     * Row labels used when the session country code is IND; here the first row opens the mobile
     * recharge screen.
     */
    private final String[] m_s_Itemname            = {"GET MOBILE RECHARGES", "EARNING HISTORY", "REDEMPTION HISTORY"};
    /**
     * Labels for every other country: only the first row differs, and there it opens the
     * redeemed-points screen.
     */
    private final String[] m_s_Itemname2            = {"REDEEMED POINTS", "EARNING HISTORY", "REDEMPTION HISTORY"};
    private final String TAG = CMyWalletScreen.class.getSimpleName();
    /**
     * Row icons in row order, shared by both label sets.
     */
    private final Integer[] m_s_Thumbnail = new Integer[]{R.drawable.mobile_recharge,
            R.drawable.earning_history,
            R.drawable.redemption};
    private final Integer[] m_s_ArrowImg = new Integer[]{R.drawable.arrow,
            R.drawable.arrow,
            R.drawable.arrow,
            R.drawable.arrow};

    /**
     * Static, so the last fetched balance is shared by every instance of this screen, kept exactly
     * as the server sent it, decimal part included.
     */
    private static String s_szWalletBalance;                //Wallet Balance
    private TextView m_WalletText;
    private RelativeLayout m_MainLayout;
    private ProgressDialog m_Dialog;
    /**
     * Decides whether getWalletBalance opens a progress dialog. It starts true for the first load,
     * and the swipe listener sets it false; nothing sets it back, so every later fetch relies on
     * the swipe spinner instead.
     */
    private boolean isShowProgressDialog = true;
    private String m_szGetUserCountry;                          //Country code
    private SwipeRefreshLayout m_swipeToRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet);
        Log.i(TAG,"onCreate............");

        m_MainLayout    = (RelativeLayout)findViewById(R.id.mainLayout);
        m_swipeToRefresh= (SwipeRefreshLayout)findViewById(R.id.swipe);

        // Order matters: init reads m_szGetUserCountry to pick the labels, so the country must be
        // loaded first. The balance request is queued before init runs, but Volley delivers its
        // callbacks on the main thread, so they only run after onCreate returns and m_WalletText
        // is assigned.
        getCountryCode();
        checkNetworkState();
        init();
    }

    //Check NetWork State
    private void checkNetworkState(){
        // When offline, no request is sent and the balance text keeps its layout default until a
        // swipe refresh succeeds.
        if(NetworkUtil.isConnected(getApplicationContext())){
            getWalletBalance();
        }else {
            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getApplicationContext());
        }
    }

    //Get Country code
    public void getCountryCode(){
        CLoginSessionManagement m_oLoginSession = new CLoginSessionManagement(getApplicationContext());
        HashMap<String, String> userDetails     = m_oLoginSession.getLoginDetails();
        // init calls equalsIgnoreCase on this value, so the session must hold a countrycode entry.
        m_szGetUserCountry = userDetails.get("countrycode");
    }

    //Init
    private void init(){
        Toolbar m_Toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(m_Toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ListView m_listView = (ListView) findViewById(R.id.list);

        // The comparison ignores case, so "ind" or "Ind" also selects the recharge labels.
        if(m_szGetUserCountry.equalsIgnoreCase("IND")){
            CWalletAdapter m_Adapter = new CWalletAdapter(CMyWalletScreen.this, m_s_Thumbnail, m_s_Itemname, m_s_ArrowImg);
            m_listView.setAdapter(m_Adapter);
        }else{
            CWalletAdapter m_Adapter = new CWalletAdapter(CMyWalletScreen.this, m_s_Thumbnail, m_s_Itemname2, m_s_ArrowImg);
            m_listView.setAdapter(m_Adapter);
        }

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to the array row, because this list has no header
                // view.
                switch (position) {
                    case 0:
                        // Connectivity is checked again at tap time, not just at screen start,
                        // before opening another network-backed screen.
                        if(NetworkUtil.isConnected(getApplicationContext())){
                            // This is the same country test used to choose the labels, so the
                            // screen opened always matches the first row's label.
                            if(m_szGetUserCountry.equalsIgnoreCase("IND")){
                                //Mobile recharge
                                startActivity(new Intent(CMyWalletScreen.this, CMobileRecharge.class));
                            }else{
                                //Redeemed Points
                                startActivity(new Intent(CMyWalletScreen.this, CRedeemedPointsScreens.class));
                            }
                        }else{
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning),
                                    getApplicationContext());
                        }
                        break;
                    case 1:
                        if(NetworkUtil.isConnected(getApplicationContext())){
                            //Wallet History
                            startActivity(new Intent(CMyWalletScreen.this, CWalletTransactionScreen.class));
                        }else{
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning),
                                    getApplicationContext());
                        }
                        break;
                    case 2:
                        if(NetworkUtil.isConnected(getApplicationContext())){
                            Toast.makeText(getApplicationContext(),"This feature is underdevelopment", Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;

                }

            }
        });

        m_WalletText = (TextView)findViewById(R.id.WalletBalance);

        m_swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No dialog is shown because the swipe layout already shows its own spinner; the
                // flag stays false afterwards.
                isShowProgressDialog = false;
                getWalletBalance();
            }
        });
    }

    //Get Wallet Balance
    private void getWalletBalance(){
        //SessionManagement
        CLoginSessionManagement s_oSessionManagement = new CLoginSessionManagement(getApplicationContext());

        HashMap<String, String> user   = s_oSessionManagement.getLoginDetails();
        // Requires agentcode and pin entries in the session; both are trimmed before being sent as
        // agentCode and pin.
        String m_szMobileNumber        = user.get("agentcode").trim();
        String m_szEncryptedPassword   = user.get("pin").trim();

        try {
            JSONObject jsonObject    = new JSONObject();
            jsonObject.put("agentCode",m_szMobileNumber);
            jsonObject.put("pin",m_szEncryptedPassword);

            Log.i(TAG,"Server request for agent:-"+m_szMobileNumber);

            // The dialog opens only for fetches not started by a swipe, such as the first load
            // from onCreate.
            if(isShowProgressDialog) {
                isShowProgressDialog = true;
                m_Dialog = DialogUtils.showProgressDialog(CMyWalletScreen.this, getString(R.string.fetching_wallet_details));
            }

            // Uses the queue shared through GlobalClass; the JSON body built above is posted to
            // the wallet-balance path appended to s_szServerUrl.
            RequestQueue requestQueue = GlobalClass.getRequestQueue(getApplicationContext());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getWalletBalanceInJSON", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e(TAG,"Server Response:-" + response);
                            // Only the active indicator is stopped: the spinner if this was a
                            // swipe refresh, otherwise the dialog if one was opened.
                            if(m_swipeToRefresh.isRefreshing()){
                                m_swipeToRefresh.setRefreshing(false);
                            }else{
                                if(m_Dialog!=null && m_Dialog.isShowing()){
                                    m_Dialog.dismiss();
                                }
                            }

                            try {
                                // resultcode arrives as a string and is parsed, then compared with
                                // the CStaticVar codes. A code that matches none of the four
                                // branches leaves the screen unchanged.
                                int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));
                                if(nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS){
                                    //Success
                                    s_szWalletBalance = response.getString(ServerResponseStorage.s_szWALLET_BALANCE).trim();
                                    //Drop the decimal part, if any
                                    int nDotIndex = s_szWalletBalance.indexOf(".");
                                    // Keeps only the part before the first dot. For example,
                                    // "125.50" becomes "125", and "80" with no dot stays "80".
                                    String trimwalletBalance = nDotIndex >= 0 ? s_szWalletBalance.substring(0,nDotIndex) : s_szWalletBalance;
                                    // The whole-number balance is stored in the CWalletDataModel
                                    // singleton, then read back from it to fill the text view.
                                    CWalletDataModel.getInstance().setS_szWalletBalance(trimwalletBalance);
                                    m_WalletText.setText(CWalletDataModel.getInstance().getS_szWalletBalance());
                                }else if(nResultCodeFromServer == CStaticVar.m_kCONNECTION_LOST){
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out),
                                            getApplicationContext());
                                }else if(nResultCodeFromServer == CStaticVar.m_kTIMED_OUT){
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out),
                                            getApplicationContext());
                                }else if(nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE){
                                    //TECHNICAL FAILURE
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.technical_failure),
                                            getApplicationContext());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG,"Server Error:-" + error);
                    if(m_swipeToRefresh.isRefreshing()){
                        m_swipeToRefresh.setRefreshing(false);
                    }else{
                        if(m_Dialog!=null && m_Dialog.isShowing()){
                            m_Dialog.dismiss();
                        }
                    }
                    // Only timeouts and network errors get a snackbar; any other VolleyError, such
                    // as a server error, is only logged.
                    if (error instanceof TimeoutError) {
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out), getApplicationContext());
                    } else if (error instanceof NetworkError) {
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning),
                                getApplicationContext());
                    }
                }
            });
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu appear in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handleSuccessValue;
        switch (item.getItemId()){
            case R.id.action_settings:
                startActivity(new Intent(CMyWalletScreen.this, CSettingScreen.class));
                handleSuccessValue = true;
                break;
            // The Up arrow enabled in init arrives as android.R.id.home, and it simply closes this
            // screen.
            case android.R.id.home:
                finish();
                handleSuccessValue = true;
                break;
            default:
                // Unhandled items go to the superclass, which decides the returned value.
                handleSuccessValue = super.onOptionsItemSelected(item);
                break;
        }
        return handleSuccessValue;
    }

    @Override
    protected void onDestroy() {
        // closed with the screen: dismissing it once its window is gone would throw
        if(m_Dialog!=null && m_Dialog.isShowing()){
            m_Dialog.dismiss();
        }
        super.onDestroy();
    }

}
