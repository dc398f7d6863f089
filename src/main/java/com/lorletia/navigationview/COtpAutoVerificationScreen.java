/*
 * Drives automatic OTP verification: on start it reads the stored mobile number and PIN, starts a
 * 30-second countdown and listens for incoming SMS, connectivity changes and airplane-mode
 * changes. When an SMS from the expected sender arrives, the four-character code is cut out of the
 * message, saved to preferences under "OTP", the countdown is cancelled, and the code is checked
 * either by OTPIntentService (app in background) or by verifyOTP posting it to the server
 * (foreground). A timeout, airplane mode, a network error or most server rejections send the user
 * to COtpManualVerificationScreen. Success starts CTaskStartStatus and opens CLoginScreen. The
 * three receivers are registered on the application context in onCreate and must all be
 * unregistered in onDestroy.
 */
package com.lorletia.navigationview;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.ProgressBar;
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
import com.lorletia.navigationview.dialogUtils.DialogUtils;
import com.lorletia.navigationview.helper.CRegistrationSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.service.CTaskStartStatus;
import com.lorletia.navigationview.service.OTPIntentService;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pridazo.applnhr.R;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

/**
 * Activity whose receivers, timer and Volley callbacks all end by calling
 * navigateToAnotherActivity, which finishes this screen, so each path leaves the screen at most
 * once it decides the outcome.
 */
public class COtpAutoVerificationScreen extends AppCompatActivity {
    private static final String TAG = COtpAutoVerificationScreen.class.getSimpleName();
    private String m_szMobileNumber, m_szOtpCode, m_szEncryptedPassword;
    public SharedPreferences.Editor m_Editor ;
    public static int value = 0 ;
    private PreferenceHelper m_oPreferenceHelper;
    private RelativeLayout m_MainLayout;
    private AlertDialog m_AlertDialog;
    private TextView m_TimerText;
    private CountDownTimer m_oTimer;
    /**
     * Countdown length in milliseconds; it starts at 30000 and onTick overwrites it with the time
     * still remaining.
     */
    private long m_MillisInFuture = 30000;
    private ProgressBar m_TimerProgressBar;
    /**
     * Tick counter pushed to the progress bar; with a 1000 ms interval over 30000 ms it reaches
     * about 30 by the end.
     */
    private int m_nProgress=0;
    private ProgressDialog m_Dialog ;
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window exits.
     */
    private boolean doubleBackToExitPressedOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_auto_verified);
        Log.i(TAG, "onCreate......." );
        m_MainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        //-------------Object Creation---------------//
        m_oPreferenceHelper = new PreferenceHelper(this.getApplicationContext());
        //--------------Register Broadcast Receiver for airplane mode changer---------------------//
        IntentFilter m_oAirplaneModefilter = new IntentFilter( );
        m_oAirplaneModefilter.addAction( getString(R.string.action_airplane_mode));
        this.getApplicationContext().registerReceiver(m_oAirplaneModeChecker , m_oAirplaneModefilter);
        //------------------Register Broadcast Receiver---------------------------//
        IntentFilter m_internetFilter = new IntentFilter( );
        m_internetFilter.addAction( getString(R.string.connectivity_change_action ));
        this.getApplicationContext().registerReceiver(m_InternetChecker , m_internetFilter);
        //-------------------Function Calling----------------------------------//
        getUserDetails();
        //-----------------------Count Down Timer-----------------------------------------//
        init();
        //-----------------------Broadcast Receiver For SMS-----------------------------------------//
        IntentFilter m_intentFilter = new IntentFilter( );
        m_intentFilter.addAction( getString(R.string.action_sms_received));
        this.getApplicationContext().registerReceiver(m_oOtpReceiver , m_intentFilter);
    }
    /**
     * Loads mobile number and PIN from the registration session and binds the timer views. Both
     * values are trimmed, so each key must be present in the returned map.
     */
    private void getUserDetails(){
        CRegistrationSessionManagement m_oSessionManagement = new CRegistrationSessionManagement(this.getApplicationContext());
        HashMap<String, String> user = m_oSessionManagement.getRegistrationDetails();
        // The key is read with this exact spelling; the session map must use the same one.
        m_szMobileNumber = user.get("mobileNumebr").trim();
        m_szEncryptedPassword = user.get("pin").trim();
        m_TimerProgressBar = (ProgressBar) findViewById(R.id.pb);
        m_TimerProgressBar.setProgress(m_nProgress);
        m_TimerText = (TextView) findViewById(R.id.tv);
    }
    /**
     * Handles the SMS broadcast: each PDU in the "pdus" extra is decoded and only messages whose
     * sender contains "starxs" (case-insensitive) are processed. Any exception while doing so is
     * logged and ends handling of that broadcast.
     */
    private final BroadcastReceiver m_oOtpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    Object[] pdusObj = (Object[]) bundle.get("pdus");
                    assert pdusObj != null;
                    for (Object aPdusObj : pdusObj) {
                        SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) aPdusObj);
                        String phoneNumber = currentMessage.getDisplayOriginatingAddress();
                        String message = currentMessage.getDisplayMessageBody();
                        Log.e(TAG, "Received SMS: " + message + ", Sender: " + phoneNumber);
                        if (phoneNumber.toLowerCase().contains(
                                "StarxS".toLowerCase())) {
                            // The extracted code is kept in the field as well as in preferences;
                            // verifyOTP later reads the preference, not this field.
                            m_szOtpCode = getVerificationCode(message);
                            String input;
                            if (m_szOtpCode != null) {
                                 input = m_szOtpCode.trim();
                            } else {
                                input = null;
                            }
                            Log.e(TAG, "OTP received: " + m_szOtpCode);
                            //----------------save OTP In Pref---------------------------------//
                            m_oPreferenceHelper.saveStringPreference("OTP" , input);
                            Log.e(TAG, "Input::" + input);
//-------   networkutil library method for check internet connection  -------------//
                            if (!NetworkUtil.isConnected(getApplicationContext())) {
                                try {
                                    CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.no_internet_warning) , getApplicationContext());
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // Returning here stops processing of any remaining PDUs in the
                                // same broadcast; the countdown keeps running, so onFinish still
                                // moves the user on.
                                return;
                            }else{
                                if(!m_szOtpCode.equalsIgnoreCase("")){
                                    // Cancelling the countdown first keeps onFinish from also
                                    // opening the manual screen while verification is in progress.
                                    m_oTimer.cancel();
                                    // In background the OTP is verified by a service, otherwise here
                                    if(NetworkUtil.isAppIsInBackground(getApplicationContext())){
                                        // "count" is reset to 0 before verification starts;
                                        // verifyOTP sets it to 1 only when the server reports
                                        // success.
                                        m_oPreferenceHelper.saveIntegerValue("count" , 0);
                                        Intent startService = new Intent(getApplicationContext(), OTPIntentService.class);
                                        getApplicationContext().startService(startService);
                                    }else {
                                        m_oPreferenceHelper.saveIntegerValue("count" , 0);
                                        verifyOTP();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.getMessage());
                }
            }
        }
        // Takes the four characters that start two positions after the first colon, skipping the
        // colon and one following character. For "Your code: 4821 valid" the colon is at index 9,
        // so start is 11 and the result is "4821". With no colon it re-saves the current
        // m_szOtpCode under "OTP" and returns null.
        private String getVerificationCode(String message) {
            int index = message.indexOf(":");
            String verificationCode;
            if (index != -1) {
                int start = index + 2;
                int length = 4;
                verificationCode = message.substring(start, start + length);

            }else{
                m_oPreferenceHelper.saveStringPreference("OTP" ,m_szOtpCode);
                Log.e(TAG, "Otp::" + m_szOtpCode);
                verificationCode = null;
            }
            return verificationCode;
        }
    };
    /**
     * Only shows a no-internet snackbar on connectivity change; it does not restart verification
     * or touch the timer.
     */
    private final BroadcastReceiver m_InternetChecker = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context , Intent intent) {
            netWorkIndicator();
        }
    };
    private void netWorkIndicator(){
        if (!NetworkUtil.isConnected(getApplicationContext())) {
            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getApplicationContext());
        }
    }
    /**
     * Builds the 30-second countdown ticking once per second and starts it immediately.
     */
    @SuppressLint("SetTextI18n")
    private void init() {
        long m_CountDownInterval = 1000;
        m_oTimer = new CountDownTimer(m_MillisInFuture, m_CountDownInterval) {
              @SuppressLint({"SetTextI18n", "DefaultLocale"})
              public void onTick(long millisUntilFinished) {
                  // Formats the remaining time as mm:ss. For 25400 ms left, minutes is 0 and
                  // seconds is 25 minus 0, giving "00:25".
                  String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                  m_TimerText.setText(hms);
                  m_MillisInFuture = millisUntilFinished;
                  System.out.println("Remaining:-" + m_MillisInFuture);
                  m_nProgress++;
                  m_TimerProgressBar.setProgress(m_nProgress);
              }
              // When no code arrived in time: in the background the manual screen opens at once;
              // in the foreground a snackbar is shown first and navigation is delayed 3500 ms so
              // it can be read.
              public void onFinish() {
                  if (NetworkUtil.isAppIsInBackground(getApplicationContext())) {
                      System.out.println("In Background");
                      navigateToAnotherActivity(COtpAutoVerificationScreen.this ,  COtpManualVerificationScreen.class);
                  } else{
                      System.out.println("In Foreground");
                      CSnackBar.showSnackBarError(m_MainLayout,  getString(R.string.otp_no_found) , getApplicationContext());
                      new Handler().postDelayed(new Runnable() {
                          @Override
                          public void run() {
                              navigateToAnotherActivity(COtpAutoVerificationScreen.this ,  COtpManualVerificationScreen.class);
                          }
                      },3500);
                  }
              }
          }.start();
    }
    /**
     * Unregisters the three receivers from the application context; because they were registered
     * there rather than on the activity, they would keep firing after this screen is gone without
     * these calls.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy.......");
        this.getApplicationContext().unregisterReceiver(m_InternetChecker);
        this.getApplicationContext().unregisterReceiver(m_oAirplaneModeChecker);
        this.getApplicationContext().unregisterReceiver(m_oOtpReceiver);
    }
    /**
     * Any airplane-mode broadcast abandons automatic detection and moves to manual entry.
     */
    private  final  BroadcastReceiver m_oAirplaneModeChecker = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context , Intent intent) {
            changeActivityOnAirplaneMode();
        }
    };
    private void changeActivityOnAirplaneMode(){
        // The timer is cancelled before navigating so its onFinish cannot navigate a second time
        // later.
        m_oTimer.cancel();
        navigateToAnotherActivity(COtpAutoVerificationScreen.this ,  COtpManualVerificationScreen.class);
    }
    // ---------------------------------Sending Request OTP To Server-----------------------------------------------------------------//
    private void verifyOTP() {
        try{
            // Read from preferences rather than m_szOtpCode, the same source OTPIntentService uses
            // on the background path.
            String s_szGetOTPfromPref = m_oPreferenceHelper.getStringPreference("OTP");
            Log.e(TAG, "OTP::" + s_szGetOTPfromPref);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("agentCode", m_szMobileNumber);
            jsonObject.put("pin", m_szEncryptedPassword);
            jsonObject.put("otpCode", s_szGetOTPfromPref);
            Log.i(TAG, "Server Request:- agentCode=" + m_szMobileNumber);
            m_Dialog = DialogUtils.showProgressDialog(this, getString(R.string.verifying_phone_number));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/validateOTPInJSON", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i(TAG, "Server Response:-" + response);
                    m_Dialog.dismiss();
                    try {
                        // Parsing json object response
                        // response will be a json object
                        int nResultCodeFromServer = Integer.parseInt(response.getString("resultCode"));
                        if (nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS) {
                            CSnackBar.showSnackBarSuccess(m_MainLayout, getString(R.string.otp_verified), COtpAutoVerificationScreen.this);
                            // Mark the OTP as verified in shared preferences
                            m_oPreferenceHelper.saveIntegerValue("count"  , 1);
                            // Both branches do the same thing: reset "taskStarted" to 0 and start
                            // CTaskStartStatus, whether or not the device is connected.
                            if(NetworkUtil.isConnected(getApplicationContext())){
                                m_oPreferenceHelper.saveIntegerValue("taskStarted" , 0);
                                Intent oTaskStartStatus = new Intent( getApplicationContext(), CTaskStartStatus.class ) ;
                                getApplicationContext( ).startService( oTaskStartStatus ) ;
                            }else{
                                m_oPreferenceHelper.saveIntegerValue("taskStarted" , 0);
                                Intent oTaskStartStatus = new Intent( getApplicationContext(), CTaskStartStatus.class ) ;
                                getApplicationContext( ).startService( oTaskStartStatus ) ;
                            }
                            // After a successful check the flow moves on to the login screen
                            // instead of the manual OTP screen.
                            navigateToAnotherActivity(COtpAutoVerificationScreen.this ,  CLoginScreen.class);
                        } else if (nResultCodeFromServer == CStaticVar.m_kOTP_MISMATCH) {
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.invalid_otp), COtpAutoVerificationScreen.this);
                            // Error branches that navigate after a delay wait 3000 ms so the
                            // snackbar stays visible before this screen finishes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    navigateToAnotherActivity(COtpAutoVerificationScreen.this ,  COtpManualVerificationScreen.class);
                                }
                            },3000);
                        } else if (nResultCodeFromServer == CStaticVar.m_kOTP_NOT_FOUND1) {
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.otp_mismatch), COtpAutoVerificationScreen.this);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    navigateToAnotherActivity(COtpAutoVerificationScreen.this ,  COtpManualVerificationScreen.class);
                                }
                            },3000);
                        }else if ((response.getString("resultDesc")).equalsIgnoreCase("otpCode Can Not Be Empty")) {
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.otp_not_empty), COtpAutoVerificationScreen.this);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    navigateToAnotherActivity(COtpAutoVerificationScreen.this ,  COtpManualVerificationScreen.class);
                                }
                            },3000);
                        } else if (nResultCodeFromServer == CStaticVar.m_kOTP_NOT_FOUND) {
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.otp_not_found), COtpAutoVerificationScreen.this);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    navigateToAnotherActivity(COtpAutoVerificationScreen.this ,  COtpManualVerificationScreen.class);
                                }
                            },3000);
                        } else if (nResultCodeFromServer == CStaticVar.m_kOTP_EXPIRED) {
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.otp_expired), COtpAutoVerificationScreen.this);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    navigateToAnotherActivity(COtpAutoVerificationScreen.this ,  COtpManualVerificationScreen.class);
                                }
                            },3000);
                        } else if (nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE) {
                            // Unlike the branches above, this branch and the next navigate at
                            // once, so the snackbar is shown only briefly before this screen
                            // finishes.
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.technical_failure), COtpAutoVerificationScreen.this);
                            navigateToAnotherActivity(COtpAutoVerificationScreen.this ,  COtpManualVerificationScreen.class);
                        }else if (nResultCodeFromServer == CStaticVar.m_kCONNECTION_NOT_AVAILABLE) {
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_not_available), COtpAutoVerificationScreen.this);
                            // A result code matching none of the branches leaves the user on this
                            // screen with the countdown already cancelled.
                            navigateToAnotherActivity(COtpAutoVerificationScreen.this ,  COtpManualVerificationScreen.class);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "Server Error:-" + error);
                    m_Dialog.dismiss();
                    if (error instanceof TimeoutError) {
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out), getApplicationContext());
                        navigateToAnotherActivity(COtpAutoVerificationScreen.this ,  COtpManualVerificationScreen.class);
                    } else if (error instanceof NetworkError) {
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getApplicationContext());
                        navigateToAnotherActivity(COtpAutoVerificationScreen.this ,  COtpManualVerificationScreen.class);
                    } else {
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.technical_failure), getApplicationContext());
                        navigateToAnotherActivity(COtpAutoVerificationScreen.this ,  COtpManualVerificationScreen.class);
                    }
                }
            });
            // Uses the application-wide queue from GlobalClass instead of creating a queue for
            // each request.
            RequestQueue requestQueue = GlobalClass.getRequestQueue(getApplicationContext());
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    @Override
    public void onBackPressed(){
        // Second press inside the 2000 ms window: the activity finishes and the timer is cancelled
        // so onFinish cannot start another screen afterwards.
        if(doubleBackToExitPressedOnce){
            super.onBackPressed();
            finish();
            m_oTimer.cancel();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.pressagaintoexit) , Toast.LENGTH_SHORT).show();
        // Clears the flag after 2000 ms, so a press after that starts the two-press sequence
        // again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        },2000);
    }
    /**
     * Starts the target with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity; the context
     * argument is used only to build the intent, and startActivity runs on this activity.
     */
    public void navigateToAnotherActivity(Context context , Class targetActivity){
        Intent intent = new Intent(context , targetActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
