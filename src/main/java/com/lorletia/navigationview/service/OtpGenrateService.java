/*
 * Asks the server to generate an OTP for the registered agent and, when the server reports
 * success, opens the automatic verification screen. onHandleIntent reads the mobile number and pin
 * from the registration session, posts them to the OTP endpoint through the shared Volley queue,
 * and returns; the answer arrives later in the listener. Success is judged by the text of
 * "resultDesc", not by a numeric code, and errors are ignored, so any other outcome opens no
 * screen.
 */
package com.lorletia.navigationview.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorletia.navigationview.GlobalClass;
import com.lorletia.navigationview.COtpAutoVerificationScreen;
import com.lorletia.navigationview.helper.CRegistrationSessionManagement;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

public class OtpGenrateService extends IntentService {
    public OtpGenrateService() {
        // The name labels the worker thread that runs onHandleIntent.
        super("OtpGenrateService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {

        // Final because the response listener, which runs after this method returns, builds its
        // intent from this context.
        final Context m_Context = getApplicationContext();

        CRegistrationSessionManagement s_oSessionManagement = new CRegistrationSessionManagement(m_Context);

        HashMap<String, String> user = s_oSessionManagement.getRegistrationDetails();

        // The keys "pin" and "mobileNumebr" must match the session's stored keys. A missing one
        // makes trim throw before any request.
        final String m_szEncryptedPassword = user.get("pin").trim();

        final String m_szMobileNumber = user.get("mobileNumebr").trim();

        try
        {
            final JSONObject json = new JSONObject();

            json.put("agentCode", m_szMobileNumber);
            json.put("pin", m_szEncryptedPassword);

            // The pin is left out of the log
            System.out.println("Server Request:-"+m_szMobileNumber);

            // No connectivity check is made before queueing, unlike OTPIntentService, so an
            // offline device just gets a Volley error.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getOTPInJSON", json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    System.out.println("Server Response:-"+response);

                    try {
                        // The comparison ignores case, so "transaction successful" also matches. A
                        // missing "resultDesc" throws JSONException, which is caught, and no
                        // screen opens.
                        if (response.getString("resultDesc").equalsIgnoreCase("Transaction Successful")) {
                            // Success
                            Intent i = new Intent(m_Context, COtpAutoVerificationScreen.class);
                            // NEW_TASK is needed because the activity is launched from a service
                            // context.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // Errors are dropped, so after a timeout or network failure the user stays on the
                // current screen with no message.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

            // The request shares the app-wide queue from GlobalClass with the other services'
            // requests.
            RequestQueue requestQueue = GlobalClass.getRequestQueue(m_Context);
            requestQueue.add(jsonRequest);

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
