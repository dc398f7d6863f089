/*
 * Tells the server that the agent's task is completed; CDealIntentService starts it after a
 * successful earn-points response. Each start reads the agent code and pin from the login session,
 * checks connectivity and the TaskCompleteStatus flag, and posts the completed action through the
 * shared Volley queue only while the flag is 0. A success result code raises the flag to 1 and
 * sets TaskcompleStatusSend to true, while handled failures set TaskcompleStatusSend to false.
 * CDealIntentService resets the flag to 0 before each start, which is what lets a new report go
 * out.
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
import com.lorletia.navigationview.PreferenceHelper;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

public class CTaskCompleteStatus extends Service {

    private final  String               TAG = CTaskCompleteStatus.class.getSimpleName();
    private PreferenceHelper             m_oPreferenceHelper;
    public CTaskCompleteStatus() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service.
        return null;
    }

    @Override
    public void onCreate() {
     super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        CLoginSessionManagement m_oSessionManagement = new CLoginSessionManagement(this);
        HashMap<String, String> user = m_oSessionManagement.getLoginDetails();
        // A missing agentcode or pin key makes trim throw NullPointerException before the flag is
        // even read.
        final   String m_szMobileNumber             = user.get("agentcode").trim();
        final   String m_szEncryptedPassword        = user.get("pin").trim();



        m_oPreferenceHelper                         = new PreferenceHelper(this);


        // Only 0 lets the report go out; it is raised to 1 only after a success response, so a
        // start arriving while a request is in flight also sends.
        int nTaskCompleteStatus = m_oPreferenceHelper.getIntPreference("TaskCompleteStatus");
        Log.e(TAG,"Length::"+nTaskCompleteStatus);
        final String m_szCompleted="completed";
        if(NetworkUtil.isConnected(this))
        {



                if(nTaskCompleteStatus==0) {
                    try {
                        /*create object for json object */
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("agentCode", m_szMobileNumber);
                        jsonObject.put("pin", m_szEncryptedPassword);
                        jsonObject.put("action", m_szCompleted);


                        // the pin is kept out of the log
                        JSONObject logObject = new JSONObject(jsonObject.toString());
                        // The copy made through toString is separate, so removing pin from it
                        // leaves the request body intact.
                        logObject.remove("pin");
                        Log.e(TAG, "Server Request::" + logObject);

                        /* ----------Send request to the server*/
                        JsonObjectRequest taskStatusJsonObjectRequest = new JsonObjectRequest(
                                Request.Method.POST,
                                CStaticVar.s_szLoginServerUrl + "/ireward/rest/json/metallica/getTaskStatusInJSON", jsonObject, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                Log.e(TAG, "Server Response::" + response);


                                try {
                                    // A missing resultcode lands in the catch below; codes outside
                                    // the cases change neither preference.
                                    int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));
                                    switch (nResultCodeFromServer)
                                    {

                                        case CStaticVar.m_kTRANSACTION_SUCCESS:

                                            /*Success in performing task.So make count=1*/
                                            Log.e(TAG,"Task Completed::");
                                            // Setting 1 makes later starts only log until
                                            // CDealIntentService resets the value to 0.
                                            m_oPreferenceHelper.saveIntegerValue("TaskCompleteStatus", 1);
                                            m_oPreferenceHelper.saveStringPreference("TaskcompleStatusSend", "true");
                                            break;

                                        case CStaticVar.m_kCONNECTION_NOT_AVAILABLE:
                                            m_oPreferenceHelper.saveStringPreference("TaskcompleStatusSend", "false");
                                            break;
                                        case CStaticVar.m_kTECHNICAL_FAILURE:

                                            m_oPreferenceHelper.saveStringPreference("TaskcompleStatusSend", "false");
                                            break;
                                        case CStaticVar.m_kTIMED_OUT:
                                            m_oPreferenceHelper.saveStringPreference("TaskcompleStatusSend", "false");
                                            break;
                                    }



                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e(TAG, "Server Error::" + error);


                                // TimeoutError and NetworkError are separate Volley types, so at
                                // most one of these checks fires; other Volley errors leave
                                // TaskcompleStatusSend unchanged.
                                if (error instanceof TimeoutError) {
                                    m_oPreferenceHelper.saveStringPreference("TaskcompleStatusSend", "false");
                                }
                                if (error instanceof NetworkError) {
                                    m_oPreferenceHelper.saveStringPreference("TaskcompleStatusSend", "false");
                                }


                            }
                        });

                        // Queued asynchronously; onStart returns before any response arrives.
                        RequestQueue requestQueue = GlobalClass.getRequestQueue(this);
                        requestQueue.add(taskStatusJsonObjectRequest);
                    } catch (Exception e) {
                        // The broad catch also covers failures while building or queueing the
                        // request; they are only printed.
                        e.printStackTrace();
                    }



                }

                else
                {
                    Log.e(TAG,"Already sent request to server");
                }

        }
        else
        {
            // Offline starts send nothing and leave TaskCompleteStatus as it was, so a later
            // online start can still report.
            m_oPreferenceHelper.saveStringPreference("TaskcompleStatusSend", "false");
        }
}


}
