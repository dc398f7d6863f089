/*
 * Reports to the server, once, that the registered agent's task has started. When the service is
 * started it reads the "taskStarted" flag from preferences, and only when that flag is 0 and the
 * device is online does it post an "action":"start" request through the shared Volley queue. A
 * success result sets "taskStarted" to 1 so later starts skip the request, stores "true" under
 * "TaskStatusCount" and calls Calender to work out and schedule the run seven days on. Known
 * failure codes, timeouts, network errors and having no connection store "false" instead. The
 * request finishes in Volley's callbacks after onStart has already returned.
 */
package com.lorletia.navigationview.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorletia.navigationview.GlobalClass;
import com.lorletia.navigationview.Calender;
import com.lorletia.navigationview.PreferenceHelper;
import com.lorletia.navigationview.helper.CRegistrationSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

public class CTaskStartStatus extends Service {

    private final String s_szTAG = CTaskStartStatus.class.getSimpleName();
    /**
     * Kept as a field because the response and error listeners write through it after onStart has
     * returned.
     */
    private PreferenceHelper m_oPreferenceHelper;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);

        // The keys "pin" and "mobileNumebr" must match, spelling included, the keys the session
        // class stores. If either key is missing, get returns null and trim throws, which ends
        // onStart before any request is built.
        CRegistrationSessionManagement m_oSessionManagement = new CRegistrationSessionManagement(getApplicationContext());
        HashMap<String, String> user = m_oSessionManagement.getRegistrationDetails();

        final String m_szEncryptedPassword = user.get("pin").trim();
        final String m_szMobileNumber = user.get("mobileNumebr").trim();

        m_oPreferenceHelper = new PreferenceHelper(CTaskStartStatus.this);

        // Previous Details
        int nTaskStarted = m_oPreferenceHelper.getIntPreference("taskStarted");

        // A stored 0 means the start has not been reported yet. OTPIntentService writes 0 after a
        // successful OTP check, and this service writes 1 once the server accepts the start.
        Log.e(s_szTAG,"Previous result::" + nTaskStarted);

        // The connection check comes first, so an offline start only records "false" and never
        // builds a request.
        if (NetworkUtil.isConnected(CTaskStartStatus.this)) {

            if(nTaskStarted == 0) {

                try {
                    final JSONObject json = new JSONObject();

                    json.put("agentCode", m_szMobileNumber);
                    json.put("pin", m_szEncryptedPassword);
                    json.put("action", "start");

                    // The pin is left out of the log
                    Log.e(s_szTAG, "Server Request::" + m_szMobileNumber);

                    // The callbacks below run later, on Volley's delivery thread, so onStart does
                    // not wait for the answer.
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getTaskStatusInJSON", json, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e(s_szTAG, "Server Response::" + response);

                            // getString returns the value as text whether the server sent a number
                            // or a string, and parseInt turns it into the int compared below. A
                            // missing "resultcode" key throws JSONException, which is caught, and
                            // the preferences stay as they were.
                            try {
                                // Get Result Code
                                int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));

                                if (nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS) {
                                    // Success
                                    m_oPreferenceHelper.saveIntegerValue("taskStarted", 1);
                                    // On this path "TaskStatusCount" becomes "true", and together
                                    // with "taskStarted" = 1 this records the accepted start.
                                    m_oPreferenceHelper.saveStringPreference("TaskStatusCount","true");

                                    //calculate another 7 days
                                    Calender.calculate7days();

                                    // Runs only after the success result, so a failed report never
                                    // schedules the next seven-day run.
                                    Calender.executeAfter7Days(getApplicationContext());
                                } else if (nResultCodeFromServer == CStaticVar.m_kCONNECTION_NOT_AVAILABLE) {
                                    m_oPreferenceHelper.saveStringPreference("TaskStatusCount","false");
                                } else if (nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE) {
                                    m_oPreferenceHelper.saveStringPreference("TaskStatusCount","false");
                                } else if (nResultCodeFromServer == CStaticVar.m_kTIMED_OUT) {
                                    // A code that matches none of these branches writes nothing,
                                    // and "TaskStatusCount" keeps its old value.
                                    m_oPreferenceHelper.saveStringPreference("TaskStatusCount","false");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(s_szTAG, "Server Error::" + error);

                            // Only timeouts and network errors write "false". Other Volley errors,
                            // such as server errors, are only logged.
                            if (error instanceof TimeoutError) {
                                m_oPreferenceHelper.saveStringPreference("TaskStatusCount","false");
                            }

                            if (error instanceof NetworkError) {
                                m_oPreferenceHelper.saveStringPreference("TaskStatusCount","false");
                            }
                        }
                    });

                    // The queue comes from GlobalClass, so this request shares its queue with the
                    // app's other requests.
                    RequestQueue requestQueue = GlobalClass.getRequestQueue(CTaskStartStatus.this);
                    requestQueue.add(jsonRequest);
                } catch (Exception e) {
                    // If building the JSON or queueing fails, the stack trace is printed and no
                    // preference is written.
                    e.printStackTrace();
                }
            }else {
                // Reached when "taskStarted" is already 1, so a repeat start sends nothing and
                // changes no preference.
                Log.e(s_szTAG,"No need to send server request");
            }
        } else {
            // No Internet error
            m_oPreferenceHelper.saveStringPreference("TaskStatusCount","false");
        }
    }
}
