/*
 * Shows one deal and lets the logged-in agent buy it through three chained POST requests to the
 * rewards server. onCreate stores the deal code from the launching intent and reads the agent code
 * and pin from the login session. It then fetches the deal detail into a card that stays hidden
 * until a response arrives. Tapping the get button buys the deal, and a successful purchase saves
 * the returned action URL in shared preferences and then reports the task as started. Only when
 * that last call also succeeds is the saved URL opened in another app; every request shares one
 * progress dialog field and the same result-code and network-error handling.
 */
package com.lorletia.navigationview;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.lorletia.navigationview.datastorage.CDealCode;
import com.lorletia.navigationview.datastorage.ServerResponseStorage;
import com.lorletia.navigationview.dialogUtils.DialogUtils;
import com.lorletia.navigationview.helper.CDealBuySharedPreference;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pridazo.applnhr.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

public class CDealAppListingDetails extends AppCompatActivity
{

    private Button m_DealGetBtn;

    /**
     * These deal fields are static, so every instance of this activity shares them and they
     * outlive any one screen within the process; each onCreate overwrites the code and each
     * successful detail response overwrites the text fields.
     */
    private static String s_DealCode ;
    private static String s_szDealName;
    private static String s_szDealDetail;
    private static String s_szDealCategory;
    private static String s_szDealValue;
    private TextView m_DealName;
    private TextView m_Description;
    private TextView m_DealCategory;


    /**
     * A single dialog reference serves all three requests: each request assigns it, and its
     * callbacks dismiss whichever dialog it holds when they run.
     */
    private ProgressDialog m_Dialog;
    private RelativeLayout m_MainLayout;
    private CardView m_CardView;

    /**
     * Agent code and pin come from the login session in getUserDetails and are sent in the body of
     * every request made here.
     */
    private static String m_szMobileNumber;
    private static String m_szEncryptedPassword;
    /**
     * Created in the get button's click handler just before buyDeal is called, and written to by
     * buyDeal's success handler.
     */
    private CDealBuySharedPreference m_oSharedPreference;
    private String m_szDealActionUrl;
    /**
     * Sent as the action field of the taskStarted request.
     */
    private String m_szTASK_STARTED = "start";
    private final String TAG = CDealAppListingDetails.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deal_app_detail);

        // The main layout anchors every snackbar, so it must be looked up before getUserDetails,
        // which can already show the no-internet snackbar.
        m_MainLayout = (RelativeLayout)findViewById(R.id.mainLayout);

        Log.i(TAG, "OnCreate.................");

        //Getting the deal code from previous screen
        s_DealCode = getIntent().getStringExtra("DealCode");

        //Storing the selected deal code to the CDealCode storage class
        CDealCode oDealCodeStorage = CDealCode.getInstance();
        // dealDetail and buyDeal read the code back from this singleton rather than from
        // s_DealCode, while buyDeal's success handler stores s_DealCode itself.
        oDealCodeStorage.setS_szDealCode(s_DealCode);


        // getUserDetails already starts the detail request before initControls assigns the text
        // views. The views are still ready in time because Volley delivers the response on the
        // main thread, which cannot happen until onCreate has returned.
        getUserDetails();
        initControls();
    }

    /*--------Getting user details from session-----------------
    to fetch user details*/
    private void getUserDetails()
    {
        // A new session object is made on each call, and only the agentcode and pin entries of its
        // login map are used.
        CLoginSessionManagement m_oSessionManagement = new CLoginSessionManagement(this);

        //gets user login details from session
        HashMap<String, String> user = m_oSessionManagement.getLoginDetails();

        // The value stored under agentcode is kept as the mobile number and sent to the server as
        // agentCode.
        m_szMobileNumber = user.get("agentcode");

        m_szEncryptedPassword = user.get("pin");

        // The card is hidden before any request; with no connection it stays hidden and only the
        // snackbar appears, because only dealDetail's response handler shows it.
        m_CardView = (CardView)findViewById(R.id.card_view);
        m_CardView.setVisibility(View.GONE);

        //to check if the internet is available
        if(NetworkUtil.isConnected(getApplicationContext()))
        {
            dealDetail();
        }
        else
        {
            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getApplicationContext());
        }
    }

    /*-----------to initialize the controls----------------*/
    private void initControls()
    {
        Toolbar m_Toolbar = (Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(m_Toolbar);
        // The up arrow's tap arrives as android.R.id.home in onOptionsItemSelected, which closes
        // this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        m_DealName = (TextView)findViewById(R.id.dealName);
        m_Description = (TextView)findViewById(R.id.dealDetail);
        m_DealGetBtn = (Button)findViewById(R.id.dealGettBtn);

        m_DealGetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked again on every tap, since it may have changed after the
                // detail was loaded.
                if (NetworkUtil.isConnected(getApplicationContext()))
                {
                    // The preference helper must exist before buyDeal runs, because buyDeal's
                    // success handler writes the action URL through m_oSharedPreference.
                    m_oSharedPreference = new CDealBuySharedPreference(CDealAppListingDetails.this);

                    buyDeal();
                }
                else
                {
                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getApplicationContext());
                }

            }
        });

        ImageView view = (ImageView) findViewById(R.id.appImage);

    }

    /*-------creating the main menu------------*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean bHandled = false;
        // Only the up button is handled here; any other item goes to the superclass, and that
        // result is returned.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                bHandled = true;
                break;

            default:
                bHandled = super.onOptionsItemSelected(item);

        }
        return bHandled;
    }

    /*---------------------------------------------------------------------------------
    Method to fetch the deal detail
    *------------------------------------------------------------------------------*/
    private void dealDetail()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("agentCode",m_szMobileNumber);
            jsonObject.put("pin",m_szEncryptedPassword);

            //Fetching the deal code from CDealCode class to send to server
            CDealCode oDealCodeStorage = CDealCode.getInstance();
            jsonObject.put("dealcode", oDealCodeStorage.getS_szDealCode());

            //the logged copy of the request has the pin masked
            JSONObject oLoggedRequest = new JSONObject(jsonObject.toString());
            oLoggedRequest.put("pin", "****");
            Log.e(TAG, "Server Request:-" + oLoggedRequest);

            //displaying progress
            m_Dialog = DialogUtils.showProgressDialog(this, getString(R.string.fetching_deal_details));

            // The listeners below run on the main thread once Volley completes this POST to the
            // server base URL plus the detail path.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getDealDetailInJSON",
                    jsonObject,
                    new Response.Listener<JSONObject>() {

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e(TAG, "Server Response" + response);

                            //closing the dialog
                            m_Dialog.dismiss();

                            try
                            {
                                // The card is shown for every parsed response, including failure
                                // codes; in that case its views keep whatever text they already
                                // had.
                                m_CardView.setVisibility(View.VISIBLE);

                                // resultcode arrives as a string and is parsed to an int. A code
                                // that matches none of the four constants below closes the dialog
                                // without any message.
                                int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));

                                //for successful deal detail response
                                if(nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS)
                                {
                                    // Each value is trimmed before display. A missing key throws
                                    // JSONException, which is caught below, leaving the views
                                    // unchanged and any later fields unset.
                                    s_szDealName = response.getString(ServerResponseStorage.s_szDEAL_NAME).trim();
                                    s_szDealCategory = response.getString(ServerResponseStorage.s_szDEAL_CATEGORY).trim();
                                    s_szDealDetail = response.getString(ServerResponseStorage.s_szDEAL_DETAILS).trim();
                                    s_szDealValue = response.getString(ServerResponseStorage.s_szDEAL_VALUE).trim();

                                    m_DealName.setText(s_szDealName);
                                    m_Description.setText(s_szDealDetail);
                                    // The label joins three parts with no spaces added here: for a
                                    // deal value of 50 it reads the get_text string, then 50, then
                                    // the points string.
                                    m_DealGetBtn.setText(getString(R.string.get_text)+s_szDealValue+getString(R.string.points));
                                }
                                else if(nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE)
                                {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.technical_failure), CDealAppListingDetails.this);
                                }
                                else if(nResultCodeFromServer == CStaticVar.m_kCONNECTION_NOT_AVAILABLE)
                                {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_not_available), CDealAppListingDetails.this);
                                }
                                else if(nResultCodeFromServer == CStaticVar.m_kTIMED_OUT)
                                {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.times_out), CDealAppListingDetails.this);
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e(TAG, "Server Error" + error);

                    m_Dialog.dismiss();

                    // Only timeouts and network errors show a snackbar; any other VolleyError,
                    // such as a server error status, is only logged.
                    if(error instanceof TimeoutError)
                    {
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out), CDealAppListingDetails.this);
                    }
                    else if (error instanceof NetworkError)
                    {
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), CDealAppListingDetails.this);
                    }
                }
            });

            RequestQueue queue = GlobalClass.getRequestQueue(this);

            // Queuing starts the request asynchronously, so dealDetail returns at once with the
            // progress dialog still showing.
            queue.add(jsObjRequest);
        }
        catch (JSONException e)
        {
            // All JSON building happens before the dialog is shown, so when this catch is reached
            // no dialog is left open.
            e.printStackTrace();
        }
    }

    /*---------------------------------------------------------------------------------
    Method to buy the deals
    *---------------------------------------------------------------------------------*/
    private void buyDeal()
    {
        try
        {
            // The body is the same as dealDetail's: agent code, pin and the deal code held by the
            // CDealCode singleton.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("agentCode",m_szMobileNumber);
            jsonObject.put("pin",m_szEncryptedPassword);

            //Fetching the deal code from CDealCode class to send to server
            CDealCode oDealCodeStorage = CDealCode.getInstance();
            jsonObject.put("dealcode", oDealCodeStorage.getS_szDealCode());

            //the logged copy of the request has the pin masked
            JSONObject oLoggedRequest = new JSONObject(jsonObject.toString());
            // Only the parsed copy is masked, as in dealDetail, so the real pin is still sent.
            oLoggedRequest.put("pin", "****");
            Log.e(TAG, "Server Request:-" + oLoggedRequest);

            //displaying progressing
            m_Dialog = DialogUtils.showProgressDialog(this, getString(R.string.please_wait));

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getBuyDealInJSON",
                    jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response)
                        {
                            Log.e(TAG, "Server Response" + response);

                            //closing the dialog
                            m_Dialog.dismiss();

                            try
                            {
                                int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));

                                //for successful deal buy
                                if(nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS)
                                {
                                    // The dialog was already dismissed above, so taskStarted can
                                    // safely put its own dialog in m_Dialog. The trimmed URL is
                                    // also saved to preferences together with s_DealCode before
                                    // taskStarted reads it back.
                                    m_szDealActionUrl = response.getString(ServerResponseStorage.s_szDEAL_ACTION_URL).trim();

                                    //Storing deal code and url to shared preference
                                    m_oSharedPreference.setDealData(m_szDealActionUrl, s_DealCode);

                                    //method for starting the task and hit server for redirecting url
                                    taskStarted();
                                }
                                else if(nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE)
                                {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.technical_failure), CDealAppListingDetails.this);
                                }
                                else if(nResultCodeFromServer == CStaticVar.m_kCONNECTION_NOT_AVAILABLE)
                                {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_not_available), CDealAppListingDetails.this);
                                }
                                else if(nResultCodeFromServer == CStaticVar.m_kTIMED_OUT)
                                {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.times_out), CDealAppListingDetails.this);
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Log.e(TAG, "Server Error" + error);

                    m_Dialog.dismiss();

                    // As in dealDetail, only timeout and network errors reach the user, so a
                    // failed purchase of any other kind shows nothing and the button can simply be
                    // tapped again.
                    if(error instanceof TimeoutError)
                    {
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out), CDealAppListingDetails.this);
                    }
                    else if (error instanceof NetworkError)
                    {
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), CDealAppListingDetails.this);
                    }
                }
            });

            RequestQueue queue = GlobalClass.getRequestQueue(this);

            // The purchase result arrives later on the main thread, and only a success there leads
            // on to taskStarted.
            queue.add(jsObjRequest);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /*------------------------------------------------------------------------
    Method to start the task and hit server to receive the URL for redirection
    *--------------------------------------------------------------------------*/

    private void taskStarted()
    {
        try
        {
            //action=start
            JSONObject jsonObject = new JSONObject();
            // Unlike the other two requests, this body carries no deal code, only the agent
            // credentials and the action value start.
            jsonObject.put("agentCode",m_szMobileNumber);
            jsonObject.put("pin",m_szEncryptedPassword);
            jsonObject.put("action",m_szTASK_STARTED);

            //the logged copy of the request has the pin masked
            JSONObject oLoggedRequest = new JSONObject(jsonObject.toString());
            oLoggedRequest.put("pin", "****");
            Log.e(TAG, "Server Request::" + oLoggedRequest);

            //show the progress while redirecting to the link
            m_Dialog = DialogUtils.showProgressDialog(this, getString(R.string.redirecting_tolink));

            // POSTs to the task status path; this step is reached only from a successful buyDeal
            // response.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getTaskStatusInJSON",
                    jsonObject,
                    new Response.Listener<JSONObject>()
                    {

                        @Override
                        public void onResponse(JSONObject response)
                        {
                            Log.e(TAG, "Server Response::" + response);

                            //closing the dialog
                            m_Dialog.dismiss();

                            try {

                                int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));

                                if(nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS)
                                {
                                    //Accessing the shared preference
                                    m_oSharedPreference = new CDealBuySharedPreference(getApplicationContext());
                                    // Preferences are reopened with the application context, and
                                    // the URL is read back from storage under dealactionUrl rather
                                    // than taken from m_szDealActionUrl.
                                    HashMap<String, String> dealDetails = m_oSharedPreference.getDealUrlDetails();

                                    //Retrieving redirecting url and deal code from the shared preference
                                    String s_szDealUrl = dealDetails.get("dealactionUrl");
                                    String dealcode = dealDetails.get("DealCode");

                                    Log.e(TAG, "DealCode2:-" + dealcode);
                                    Log.e(TAG,"Deal url:-"+ s_szDealUrl);

                                    //show the final url received from shared preference
                                    if (s_szDealUrl != null)
                                    {
                                        // The stored URL is opened with ACTION_VIEW, leaving it to
                                        // whichever installed app handles its scheme.
                                        Uri uri = Uri.parse(s_szDealUrl);
                                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(i);
                                    }
                                    else
                                    {
                                        // A null URL, for example when nothing was stored under
                                        // dealactionUrl, shows a long toast instead of starting an
                                        // activity.
                                        Toast.makeText(getApplicationContext(),R.string.no_link_found,Toast.LENGTH_LONG).show();
                                    }

                                }
                                else if(nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE)
                                {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.technical_failure), CDealAppListingDetails.this);
                                }
                                else if(nResultCodeFromServer == CStaticVar.m_kCONNECTION_NOT_AVAILABLE)
                                {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_not_available), CDealAppListingDetails.this);
                                }
                                else if(nResultCodeFromServer == CStaticVar.m_kTIMED_OUT)
                                {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.times_out), CDealAppListingDetails.this);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e(TAG, "Server Error::" + error);

                    // The dialog is dismissed before any message, so a failed task call never
                    // leaves the progress dialog on screen.
                    m_Dialog.dismiss();

                    if(error instanceof TimeoutError)
                    {
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out), CDealAppListingDetails.this);
                    }
                    else if (error instanceof NetworkError)
                    {
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), CDealAppListingDetails.this);
                    }
                }
            });

            RequestQueue queue = GlobalClass.getRequestQueue(this);
            queue.add(jsObjRequest);
        }
        catch (Exception e)
        {
            // This catch takes any Exception raised while building or queuing the request, wider
            // than the JSONException catches in dealDetail and buyDeal.
            e.printStackTrace();
        }
    }

}
