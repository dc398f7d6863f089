/*
 * Sends the OTP saved in preferences, together with the registered mobile number and pin, to the
 * server for validation, and opens the next screen according to the answer. onHandleIntent runs on
 * the IntentService worker thread and only queues the request; the outcome arrives later in
 * Volley's listeners. On success it sets "count" to 1, resets "taskStarted" to 0, starts
 * CTaskStartStatus so the task start is reported, and opens CLoginScreen. Every other handled
 * result, any Volley error and being offline all lead to COtpManualVerificationScreen, two of them
 * after a three-second delay.
 */
package com.lorletia.navigationview.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorletia.navigationview.GlobalClass;
import com.lorletia.navigationview.CLoginScreen;
import com.lorletia.navigationview.COtpManualVerificationScreen;
import com.lorletia.navigationview.PreferenceHelper;
import com.lorletia.navigationview.helper.CRegistrationSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

public class OTPIntentService extends IntentService {

    private String TAG = OTPIntentService.class.getSimpleName();
    /**
     * Set again for each intent. The intents built in the listeners use this application context,
     * which is not an Activity.
     */
    private Context m_Context;
    private PreferenceHelper m_oPreferenceHelper;
    public OTPIntentService() {
        // The name given to IntentService labels the worker thread that runs onHandleIntent.
        super("OTPIntentService");
    }
    public static  int value=0;

    @Override
    protected void onHandleIntent(Intent intent) {

        m_Context = getApplicationContext();
        CRegistrationSessionManagement m_oSessionManagement = new CRegistrationSessionManagement(m_Context);
        HashMap<String, String> user = m_oSessionManagement.getRegistrationDetails();

        // The session keys "mobileNumebr" and "pin" must match what registration stored. A missing
        // key makes get return null and trim throw.
        String m_szMobileNumber = user.get("mobileNumebr").trim();

        String m_szEncryptedPassword = user.get("pin").trim();

        m_oPreferenceHelper = new PreferenceHelper(m_Context);

        // This is whatever was last saved under "OTP". An OTP read here from an earlier run is
        // sent unchanged.
        final String otp = m_oPreferenceHelper.getStringPreference("OTP");

        if(NetworkUtil.isConnected(m_Context)){
            try {
                final JSONObject json = new JSONObject();

                json.put("agentCode", m_szMobileNumber);
                json.put("pin", m_szEncryptedPassword);

                // If the stored OTP is null, org.json's put removes the key, so the body carries
                // no "otpCode". The server's "otpCode Can Not Be Empty" reply below is handled for
                // that case.
                json.put("otpCode", otp);

                // The pin and OTP are left out of the log
                System.out.println("Request:-"+m_szMobileNumber);

                // The listeners below fire after onHandleIntent has returned, so they must not
                // depend on the worker thread still running.
                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/validateOTPInJSON", json, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println("Response:-"+response);

                        // Here the result code is read from "resultCode", and getString followed
                        // by parseInt accepts it whether it is sent as a number or as text.
                        try {
                            // Get Result Code
                            int nResultCodeFromServer = Integer.parseInt(response.getString("resultCode"));

                            // Branch order matters. The "resultDesc" text check comes after the
                            // success and mismatch checks, so it only runs when the code is
                            // neither. If "resultDesc" is missing at that point, getString throws
                            // JSONException and none of the later code branches run.
                            if (nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS) {
                                //Success
                                m_oPreferenceHelper.saveIntegerValue("count", 1);
                                // Resetting to 0 is what lets CTaskStartStatus, started next, send
                                // its start request instead of skipping it.
                                m_oPreferenceHelper.saveIntegerValue("taskStarted", 0);

                                Intent oBackground = new Intent(getApplicationContext(), CTaskStartStatus.class);

                                getApplicationContext().startService(oBackground);

                                Intent login = new Intent(OTPIntentService.this, CLoginScreen.class);
                                // With CLEAR_TOP plus NEW_TASK, an existing CLoginScreen in the
                                // task is brought forward and the activities above it are closed,
                                // so the OTP screens do not stay on the back stack.
                                login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(login);
                            }  else if (nResultCodeFromServer == CStaticVar.m_kOTP_MISMATCH) {
                                Intent i = new Intent(m_Context, COtpManualVerificationScreen.class);
                                // NEW_TASK is required because the activity is started from a
                                // service, not from an Activity.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                            else if (response.getString("resultDesc").equalsIgnoreCase("otpCode Can Not Be Empty")) {
                                // Field validation failed
                                Intent i = new Intent(m_Context, COtpManualVerificationScreen.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            } else if (nResultCodeFromServer == CStaticVar.m_kOTP_NOT_FOUND) {
                                // Waits 3000 ms, that is three seconds, before sending the user to
                                // manual entry, instead of switching screens at once as the
                                // mismatch branch does.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This method will be executed once the timer is over
                                       Intent i = new Intent(m_Context, COtpManualVerificationScreen.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                    }
                                }, 3000);

                            } else if (nResultCodeFromServer == CStaticVar.m_kOTP_EXPIRED) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This method will be executed once the timer is over
                                        Intent i = new Intent(m_Context, COtpManualVerificationScreen.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                    }
                                }, 3000);
                            } else if (nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE) {
                                Intent i = new Intent(m_Context, COtpManualVerificationScreen.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            } else if (nResultCodeFromServer == CStaticVar.m_kCONNECTION_NOT_AVAILABLE) {
                                Intent i = new Intent(m_Context, COtpManualVerificationScreen.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // A result code that matches no branch starts no screen, and the
                                // user stays on whatever is showing.
                                startActivity(i);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        System.out.println("Error:-"+error);

                        // Both branches open the manual screen, so every Volley error leads to
                        // manual OTP entry.
                        if (error instanceof TimeoutError) {
                            Intent i = new Intent(m_Context, COtpManualVerificationScreen.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } else {
                            // no network, a server error or an unreadable answer: the code is typed in by hand
                            Intent i = new Intent(m_Context, COtpManualVerificationScreen.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    }
                });

                // The request goes on the shared queue from GlobalClass, which sends it off the
                // worker thread.
                RequestQueue requestQueue = GlobalClass.getRequestQueue(m_Context);
                requestQueue.add(jsonRequest);
            } catch (JSONException e) {
                // If building the JSON fails, no request is sent and no screen is opened.
                e.printStackTrace();
            }
        }
        else {
            // Offline, no request is attempted and the user goes straight to manual entry.
            Intent i = new Intent(m_Context, COtpManualVerificationScreen.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }
}
