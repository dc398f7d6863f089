/*
 * Debits the points of a recharge from the agent's wallet on the server until one success is
 * recorded. Each start reads the agent code and pin from the login session and the points from the
 * DebitPoints preference, negates the amount, and posts it through the shared Volley queue when
 * online and while DebitCount is 0. On success the new balance, cut to its whole part, goes into
 * the wallet data model, DebitCount becomes 1, DebitRequest becomes true and a notification that
 * opens the wallet screen is shown. Handled failures set DebitRequest to false.
 */
package com.lorletia.navigationview.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorletia.navigationview.GlobalClass;
import com.lorletia.navigationview.CMyWalletScreen;
import com.lorletia.navigationview.Notification;
import com.lorletia.navigationview.PreferenceHelper;
import com.lorletia.navigationview.datastorage.CWalletDataModel;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

public class CRechargeIntent extends IntentService
{
        private static final String TAG = CRechargeIntent.class.getSimpleName();
        /**
         * Kept as a field because the response listeners use it after onHandleIntent has returned.
         */
        private PreferenceHelper    m_oPreferenceHelper;
    public CRechargeIntent() {
        super("CRechargeIntent");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread; the request callbacks below run later, after
        // this method has returned.
        final Context m_Context = getApplicationContext();
        CLoginSessionManagement s_oSessionManagement          = new CLoginSessionManagement(m_Context);
        HashMap<String, String> user                          = s_oSessionManagement.getLoginDetails();
        // A missing agentcode or pin key makes trim throw NullPointerException before any request
        // is built.
        final   String m_szMobileNumber                       = user.get("agentcode").trim();
        final   String m_szEncryptedPassword                  = user.get("pin").trim();

        m_oPreferenceHelper                                   = new PreferenceHelper(m_Context);


        String m_GetAmt    =m_oPreferenceHelper.getStringPreference("DebitPoints");
        // The server receives the debit as a negative amount: DebitPoints "50" becomes "-50".
        final String m_szDebitAmount="-"+m_GetAmt;
        Log.e(TAG,"debit Wallet::"+m_szDebitAmount);

        // Send-once guard: only 0 lets the debit go out, and it is raised to 1 only after a
        // success response, so a start during an in-flight request also sends.
        int nDebitCount = m_oPreferenceHelper.getIntPreference("DebitCount");
        Log.e(TAG,"Length"+nDebitCount);


        if(NetworkUtil.isConnected(m_Context))
        {

            if(nDebitCount==0)
            {

                    try {
                        /*create object for json object */
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("agentCode", m_szMobileNumber);
                        jsonObject.put("pin", m_szEncryptedPassword);
                        // trim only strips trailing whitespace here, since the string always
                        // begins with the minus sign: "50 " becomes "-50 " and then "-50".
                        jsonObject.put("mrp", m_szDebitAmount.trim());

                        // the pin is kept out of the log
                        JSONObject logObject = new JSONObject(jsonObject.toString());
                        // The copy made through toString is separate, so removing pin from it
                        // leaves the request body intact.
                        logObject.remove("pin");
                        Log.i(TAG, "Server request::" + logObject);

                    /* ----------Send request to the server*/


                        RequestQueue debitRequestQueue                 = GlobalClass.getRequestQueue(m_Context);
                        JsonObjectRequest debitJsonObjectRequest       = null;


                            debitJsonObjectRequest = new JsonObjectRequest(
                                    Request.Method.POST,
                                    CStaticVar.s_szLoginServerUrl + "/ireward/rest/json/metallica/getDebitWalletInJSON", jsonObject, new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {

                                    Log.e(TAG, "Server Response::" + response);

                                    try {
                                        // A missing or unreadable resultcode goes to the
                                        // JSONException catch; a code outside the listed cases
                                        // leaves DebitCount and DebitRequest unchanged.
                                        int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));
                                        switch (nResultCodeFromServer)
                                        {

                                            case CStaticVar.m_kTRANSACTION_SUCCESS:
                                                String s_szWalletBalance = response.getString("walletbalance").trim();
                                                int nDotIndex = s_szWalletBalance.indexOf(".");
                                                // Worked example: "980.00" has its dot at index 3,
                                                // so "980" is stored; a balance without a dot is
                                                // kept whole.
                                                String trimWalletBalance = nDotIndex >= 0 ? s_szWalletBalance.substring(0, nDotIndex) : s_szWalletBalance;
                                                Log.e(TAG, "New Wallet Balance:-" + trimWalletBalance);
                                                // set wallet balance in wallet Data model



                                                CWalletDataModel datamodel = CWalletDataModel.getInstance();
                                                datamodel.setS_szWalletBalance(trimWalletBalance);


                                                // Read again at response time rather than reusing
                                                // m_GetAmt, so the notification shows whatever
                                                // DebitPoints holds when the response arrives.
                                                String szDebitPoints=m_oPreferenceHelper.getStringPreference("DebitPoints");
                                                // Raising DebitCount makes later starts only log
                                                // instead of debiting again.
                                                m_oPreferenceHelper.saveIntegerValue("DebitCount", 1);
                                                m_oPreferenceHelper.saveStringPreference("DebitRequest", "true");

                                                Intent   resultIntent =new Intent(m_Context,CMyWalletScreen.class);
                                                TaskStackBuilder stackBuilder = TaskStackBuilder.create(m_Context);
                                                // addParentStack adds the parent activities declared
                                                // for CMyWalletScreen, so going back from the wallet
                                                // screen opened through the notification passes
                                                // through them.
                                                stackBuilder.addParentStack(CMyWalletScreen.class);
                                                stackBuilder.addNextIntent(resultIntent);
                                                // FLAG_UPDATE_CURRENT with request code 0 reuses a
                                                // matching pending intent and replaces its extras
                                                // with those of the new intent.
                                                PendingIntent resultPendingIntent =stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
                                                Notification.showNotification(m_Context, "Wallet debited", "Point"+szDebitPoints+ "has been debited from your wallet for recharge done using PridaZo Reward.", resultPendingIntent, 100);


                                                break;

                                            case CStaticVar.m_kUNEXPECTED_ERROR:
                                                m_oPreferenceHelper.saveStringPreference("DebitRequest", "false");
                                                break;
                                            // Unlike the other failure codes, this one leaves
                                            // DebitRequest as it was.
                                            case CStaticVar.m_kTHRESHOLD:
                                                // nothing is stored for this code

                                                break;


                                            case CStaticVar.m_kINTERNAL_SERVER_ERROR:
                                                m_oPreferenceHelper.saveStringPreference("DebitRequest", "false");

                                                break;

                                            case CStaticVar.m_kOPERATOR_BLOCKED:
                                                m_oPreferenceHelper.saveStringPreference("DebitRequest", "false");
                                                break;

                                            case CStaticVar.m_kTIMED_OUT:
                                                m_oPreferenceHelper.saveStringPreference("DebitRequest", "false");

                                                break;

                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e(TAG, "Server Error:-" + error);
                                    // Timeouts and network errors mark the debit as not sent;
                                    // other Volley errors leave DebitRequest unchanged.
                                    if (error instanceof TimeoutError) {
                                        m_oPreferenceHelper.saveStringPreference("DebitRequest", "false");

                                    } else if (error instanceof NetworkError) {
                                        m_oPreferenceHelper.saveStringPreference("DebitRequest", "false");
                                    }

                                }
                            });



                        // Queued asynchronously; onHandleIntent returns right after, before any
                        // callback runs.
                        debitRequestQueue.add(debitJsonObjectRequest);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


            }
            else
            {
                Log.e(TAG, "Already sent server request" );
            }

        }
        else
        {
            // Offline starts send nothing and leave DebitCount as it was, so the debit can be
            // retried on a later online start.
            m_oPreferenceHelper.saveStringPreference("DebitRequest", "false");
        }
    }
}
