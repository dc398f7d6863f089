/*
 * Posts a send-once earn-points request for the current deal and records the outcome in
 * preferences. Each start reads the agent code and pin from the login session and the deal code
 * from the deal-buy preferences, then posts them through the shared Volley queue only when the
 * device is online and dealDownloadedcount is still 0. On a success result code the wallet
 * balance, cut to its whole part, goes into the wallet data model, the flag becomes 1, and
 * CTaskCompleteStatus is started to report the task as completed. Handled failures set
 * CreditRequestSend to false.
 */
package com.lorletia.navigationview.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorletia.navigationview.GlobalClass;
import com.lorletia.navigationview.PreferenceHelper;
import com.lorletia.navigationview.datastorage.CWalletDataModel;
import com.lorletia.navigationview.helper.CDealBuySharedPreference;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

public class CDealIntentService extends IntentService {
    private final  String                TAG = CDealIntentService.class.getSimpleName();
    private Context                      m_Context;
    private PreferenceHelper             m_oPreferenceHelper;
    /**
     * Written from the response callback after onHandleIntent has already returned; holds the raw
     * balance string before its decimal part is cut off.
     */
    private String                       s_szWalletBalance;

         public CDealIntentService(){
             super("CDealIntentService");
        }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent runs on the IntentService worker thread, while the Volley callbacks below
        // run later, after this method has returned, and rely on the fields set here.
        m_Context = getApplicationContext();
        CLoginSessionManagement                       m_oSessionManagement = new CLoginSessionManagement(m_Context);
        HashMap<String, String> user                = m_oSessionManagement.getLoginDetails();
        // Both login keys must be present: HashMap.get returns null for a missing key, and trim
        // would then throw NullPointerException before any request is built.
        final   String m_szMobileNumber             = user.get("agentcode").trim();
        final   String m_szEncryptedPassword        = user.get("pin").trim();

        CDealBuySharedPreference m_oDealBuySession  = new CDealBuySharedPreference(m_Context);
        HashMap<String, String> dealDetails            = m_oDealBuySession.getDealUrlDetails();
        // The same holds for DealCode in the deal-buy preferences.
        final   String m_szDealCode                = dealDetails.get("DealCode").trim();


        /* create object for preference helper class*/
        m_oPreferenceHelper                 = new PreferenceHelper(m_Context);


        // Send-once guard: 0 lets the request go out, any other value skips it. It is raised to 1
        // only in the success branch, so a second start that arrives while a request is still in
        // flight also reads 0 and sends again.
        int nDealDownloadedCount = m_oPreferenceHelper.getIntPreference("dealDownloadedcount");
        Log.e(TAG,"Length::"+nDealDownloadedCount);


        if(NetworkUtil.isConnected(m_Context))
        {

            if(nDealDownloadedCount==0) {


                    try {
                        /*create object for json object */
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("agentCode",m_szMobileNumber);
                        jsonObject.put("pin", m_szEncryptedPassword);
                        jsonObject.put("dealcode",m_szDealCode);


                        // the pin is kept out of the log
                        JSONObject logObject = new JSONObject(jsonObject.toString());
                        // The copy made through toString is a separate object, so removing pin
                        // from it leaves the request body intact.
                        logObject.remove("pin");

                        Log.e(TAG, "............Intent Request...............");
                        Log.e(TAG, "Mobile Number:-" + m_szMobileNumber);
                        Log.e(TAG, "pin:- [hidden]");
                        Log.e(TAG, "dealcode:-" +m_szDealCode);
                        Log.e(TAG, "..................Intent finished..........................");
                        Log.i(TAG, "Server Request:-" + logObject);

                        /* ----------Send request to the server*/
                        JsonObjectRequest earnPointsJsonObjectRequest = new JsonObjectRequest(
                                Request.Method.POST,
                                CStaticVar.s_szLoginServerUrl + "/ireward/rest/json/metallica/getEarnPointsInJSON", jsonObject, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {


                                Log.i(TAG, "Server Response" + response);

                                try {
                                    // Only a missing or unreadable resultcode lands in the
                                    // JSONException catch below; a code matching none of the cases
                                    // falls through the switch and leaves every preference as it
                                    // was.
                                    int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));


                                    switch (nResultCodeFromServer)
                                    {
                                        case CStaticVar.m_kTRANSACTION_SUCCESS:
                                            s_szWalletBalance = response.getString("walletbalance").trim();
                                            int nDotIndex = s_szWalletBalance.indexOf(".");
                                            // Worked example: walletbalance "1250.75" gives
                                            // nDotIndex 4 and the stored value "1250"; "300" has
                                            // no dot, indexOf returns -1 and the string is kept
                                            // whole.
                                            String trimWalletBalance = nDotIndex >= 0 ? s_szWalletBalance.substring(0, nDotIndex) : s_szWalletBalance;
                                            Log.e(TAG, "........Intent wallet request.......");

                                            /*-------set wallet balance in wallet Data model-----*/
                                            CWalletDataModel datamodel = CWalletDataModel.getInstance();
                                            datamodel.setS_szWalletBalance(trimWalletBalance);
                                            // Raising the flag here is what makes later starts log
                                            // "Already sent request to Server" instead of posting
                                            // again.
                                            m_oPreferenceHelper.saveIntegerValue("dealDownloadedcount",1);
                                            m_oPreferenceHelper.saveStringPreference("CreditRequestSend", "true");


                                            if(NetworkUtil.isConnected(m_Context))
                                            {
                                                // TaskCompleteStatus is reset to 0 before the start
                                                // because CTaskCompleteStatus sends its completed
                                                // report only when it reads 0 for this key; both
                                                // branches do the same, so the report is started
                                                // whether or not the device is online here, and
                                                // CTaskCompleteStatus makes its own connectivity
                                                // check.
                                                m_oPreferenceHelper.saveIntegerValue("TaskCompleteStatus", 0);
                                                Intent msgIntent =new Intent(getApplicationContext(),CTaskCompleteStatus.class);
                                                m_Context.startService(msgIntent);
                                            }
                                            else
                                            {
                                                m_oPreferenceHelper.saveIntegerValue("TaskCompleteStatus", 0);
                                                Intent msgIntent =new Intent(getApplicationContext(),CTaskCompleteStatus.class);
                                                m_Context.startService(msgIntent);
                                            }



                                            break;

                                        // Every handled failure code only sets CreditRequestSend
                                        // to false; dealDownloadedcount stays 0, so the next start
                                        // tries again.
                                        case CStaticVar.m_kCONNECTION_NOT_AVAILABLE:
                                            m_oPreferenceHelper.saveStringPreference("CreditRequestSend", "false");
                                            break;

                                        case CStaticVar.m_kTECHNICAL_FAILURE:
                                            m_oPreferenceHelper.saveStringPreference("CreditRequestSend", "false");


                                            break;
                                        case CStaticVar.m_kTIMED_OUT:
                                            m_oPreferenceHelper.saveStringPreference("CreditRequestSend", "false");
                                            break;
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i(TAG, "Server Error" + error);


                                // TimeoutError and NetworkError, which in Volley also covers
                                // NoConnectionError, mark the credit as not sent; other Volley
                                // errors, such as a server or parse error, leave CreditRequestSend
                                // unchanged.
                                if (error instanceof TimeoutError) {
                                    m_oPreferenceHelper.saveStringPreference("CreditRequestSend", "false");
                                }
                                if (error instanceof NetworkError) {
                                    m_oPreferenceHelper.saveStringPreference("CreditRequestSend", "false");
                                }


                            }
                        });

                        // The request is handed to the app-wide queue and runs asynchronously;
                        // onHandleIntent returns right after add, before any response arrives.
                        RequestQueue requestQueue = GlobalClass.getRequestQueue(this);
                        requestQueue.add(earnPointsJsonObjectRequest);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }



            }
            else
            {
                Log.e(TAG, "Already sent request to Server");
            }

        }
        else
        {
            // Offline starts send nothing and leave dealDownloadedcount untouched, so a later
            // online start can still post the request.
            m_oPreferenceHelper.saveStringPreference("CreditRequestSend", "false");
        }



    }
}
