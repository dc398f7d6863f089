/*
 * Shows an agent's recent wallet transactions. On creation it reads the agent code and PIN from
 * the login session and, if the device is online, posts them to the server with Volley while a
 * progress dialog is shown. The response listener fills the ListView through
 * CWalletTransactionAdapter on success or shows the server's result in a snackbar, and the error
 * listener reports timeouts and network failures. Both listeners dismiss the dialog, and onDestroy
 * dismisses it too if the screen closes first.
 */
package com.lorletia.navigationview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorletia.navigationview.adapter.CWalletTransactionAdapter;
import com.lorletia.navigationview.datastorage.CWalletTransactionStorage;
import com.lorletia.navigationview.dialogUtils.DialogUtils;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pridazo.applnhr.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

public class CWalletTransactionScreen extends AppCompatActivity {
    /**
     * Kept in a field so both listeners and onDestroy dismiss the same dialog; null until a
     * request starts.
     */
    private ProgressDialog m_Dialog;
    private ListView m_List;
    /**
     * A new list is built on each successful response.
     */
    private ArrayList<CWalletTransactionStorage> m_oDataList;
    private CWalletTransactionStorage item;
    private CWalletTransactionAdapter m_oAdapter;
    private RelativeLayout m_MainLayout;
    /**
     * Trimmed agent code and PIN from the session, sent as the request body.
     */
    private String m_szMobileNumber, m_szEncryptedPassword;
    /**
     * Hidden at first and shown only when the server reports that no records were found.
     */
    private TextView m_transactionText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_tansaction_screen);

        // Looked up before getDetails because the offline snackbar is anchored to this layout.
        m_MainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        // getDetails runs before init, yet m_List is set only in init; Volley delivers its
        // response on the main thread after onCreate returns, so the list exists by then.
        getDetails();
        init();

    }

    private void getDetails()
    {
        CLoginSessionManagement m_oSessionManagement = new CLoginSessionManagement(getApplicationContext());
        HashMap<String, String> user = m_oSessionManagement.getLoginDetails();

        // Both keys must be in the session, since trimming a missing value would throw.
        m_szMobileNumber = user.get("agentcode").trim();
        m_szEncryptedPassword = user.get("pin").trim();

        m_transactionText = (TextView) findViewById(R.id.notransaction_message);
        m_transactionText.setVisibility(TextView.GONE);

        // When offline, no request is sent and the list stays empty; nothing retries later.
        if (NetworkUtil.isConnected(getApplicationContext()))
        {
            getTransactionHistory();
        }
        else
        {
            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getApplicationContext());
        }
    }

    private void init()
    {
        //Toolbar.
        Toolbar m_Toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(m_Toolbar);
        // setSupportActionBar must come first, or getSupportActionBar would return null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        m_Toolbar.setTitle(getString(R.string.transcation_history));

        m_List = (ListView) findViewById(R.id.list);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The up arrow just closes this screen.
                finish();
                break;

            case R.id.action_settings:
                Intent setting = new Intent(this, CSettingScreen.class);
                startActivity(setting);
                break;

            default:
                // Other items go to the superclass, and its answer is returned instead of true.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onDestroy()
    {
        // closed with the screen: dismissing it once its window is gone would throw
        if (m_Dialog != null)
            m_Dialog.dismiss();
        super.onDestroy();
    }

    private void getTransactionHistory()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("agentCode", m_szMobileNumber);
            jsonObject.put("pin", m_szEncryptedPassword);
            // Asks the server for a record count of 5.
            jsonObject.put("recordcount", 5);

            // The dialog is shown before the request is queued, so either listener can dismiss it.
            m_Dialog = DialogUtils.showProgressDialog(this, getString(R.string.fetching_wallet_transaction));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getWalletTransactionInJSON",
                    jsonObject,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            System.out.println("Response:-" + response);
                            m_Dialog.dismiss();
                            try
                            {
                                // resultcode arrives as a string and is parsed; if the key is
                                // missing, getString throws a JSONException, caught below, and
                                // nothing more is shown.
                                int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));

                                if (nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS)
                                {
                                    // optJSONArray gives null when transactionset is absent; the
                                    // loop guard then leaves an empty list and an empty adapter.
                                    JSONArray posts = response.optJSONArray("transactionset");
                                    m_oDataList = new ArrayList<CWalletTransactionStorage>();

                                    for (int i = 0; posts != null && i < posts.length(); i++)
                                    {
                                        JSONObject post = posts.getJSONObject(i);
                                        item = new CWalletTransactionStorage();

                                        // Each entry needs transtype, transid and amount; one
                                        // missing key throws and drops the whole list.
                                        item.setS_szTransactionType(post.getString("transtype"));
                                        item.setS_szTransactionId(post.getString("transid"));
                                        item.setS_szTransactionAmt(post.getString("amount"));

                                        m_oDataList.add(item);
                                    }

                                    m_oAdapter = new CWalletTransactionAdapter(getApplicationContext(), m_oDataList);
                                    m_List.setAdapter(m_oAdapter);
                                }

                                // Runs even after a success and reads resultdescription with
                                // getString, so a response without that key goes to the catch;
                                // this case-insensitive text match is checked before the result
                                // codes below.
                                if(response.getString("resultdescription").equalsIgnoreCase("Records Not found"))
                                {
                                    m_transactionText.setVisibility(TextView.VISIBLE);
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_transaction_found), getApplicationContext());
                                }
                                else if (nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE)
                                {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.technical_failure), getApplicationContext());
                                }
                                else if(nResultCodeFromServer == CStaticVar.m_kCONNECTION_NOT_AVAILABLE)
                                {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getApplicationContext());
                                }
                                else if(nResultCodeFromServer == CStaticVar.m_kTIMED_OUT)
                                {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.times_out), getApplicationContext());
                                }

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            System.out.println("Error:-" + error);
                            m_Dialog.dismiss();
                            // Errors other than timeouts and network failures only close the
                            // dialog, with no message.
                            if(error instanceof TimeoutError)
                            {
                                CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out), getApplicationContext());
                            }
                            else if(error instanceof NetworkError)
                            {
                                CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getApplicationContext());
                            }
                        }
                    });
            // The request goes on the shared queue from GlobalClass rather than one owned by this
            // screen.
            RequestQueue requestQueue = GlobalClass.getRequestQueue(getApplicationContext());
            requestQueue.add(jsonObjectRequest);
        }
        catch (JSONException e) {
            // Only the JSON puts can throw here, and they run before the dialog is shown, so no
            // dialog is left open.
            e.printStackTrace();
        }
    }

}
