/*
 * Lets a registered user type a four-character one-time code by hand, checks it with the server
 * and, on success, starts the task status service and moves to the login screen. onCreate reads
 * the stored mobile number and pin from the registration session, wires the resend button and
 * registers a connectivity receiver, which onDestroy unregisters. Every edit of the code field and
 * every connectivity change run the same check, which enables the verify button only when the
 * device is online and the code is exactly four characters. The verify and resend actions post
 * JSON requests through the Volley queue from GlobalClass, and each callback turns the server's
 * result code into a snackbar message.
 */
package com.lorletia.navigationview;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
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
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pridazo.applnhr.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

/**
 * Acts as its own click listener for the resend button only. The verify button gets a new
 * anonymous listener each time the code field passes the check.
 */
public class COtpManualVerificationScreen extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = COtpManualVerificationScreen.class.getSimpleName();
    private EditText m_OtpEditText;
    private AppCompatButton m_Resend;
    private ProgressDialog m_Dialog;

    /**
     * Set by the first back press and cleared two seconds later, so a second press inside that
     * window leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce;
    /**
     * Static and shared between the field check, which fills it, and the verify request, which
     * sends it. The request therefore sends the last value read from the field.
     */
    private static String s_szOTP;

    private ScrollView m_MainLayout;
    /**
     * The pin and mobile number are loaded once in getUserDetails and sent with both the verify
     * request and the resend request.
     */
    private static  String m_szEncryptedPassword;
    private static  String m_szMobileNumber;

    private PreferenceHelper m_oPreferenceHelper;
    public static int value = 0;

    /**
     * This method is the entry point of OTP Manual verification class.
     */

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.otp_manual_verification);

        Log.i(TAG, "onCreate...........");

        // Must be created before any listener can fire, because both the verify click and the
        // success response write counters through it.
        m_oPreferenceHelper = new PreferenceHelper(getApplicationContext());

        m_MainLayout = (ScrollView) findViewById(R.id.mainLayout);

        // This method use to get preference details for sending OTP verification request to server.
        getUserDetails();

        init();

        // The receiver is registered on the application context. Because of that, onDestroy must
        // unregister it from the same context, or it stays registered after the screen is gone.
        IntentFilter m_intentFilter = new IntentFilter();

        m_intentFilter.addAction(getString(R.string.connectivity_change_action));

        getApplicationContext().registerReceiver(m_InternetChecker, m_intentFilter);

    }

    /**
     * Getting user registration details from the registration session.
     */


    private void getUserDetails() {

        // Attaching the watcher here makes every keystroke run the field check with the input
        // error turned on.
        m_OtpEditText =(EditText)findViewById(R.id.OTPEditText);

        //Listening key stoke listener of OTP editText.

        m_OtpEditText.addTextChangedListener(m_oTextWatcher);

        // Both the pin key and the mobile-number key must be present in the session map, because
        // trim is called on their values directly.
        CRegistrationSessionManagement m_oSessionManagement = new CRegistrationSessionManagement(getApplicationContext());

        // Get user data from session
        HashMap<String, String> user = m_oSessionManagement.getRegistrationDetails();

        // get encrypted pin
        m_szEncryptedPassword = user.get("pin").trim();

        //get mobile number
        m_szMobileNumber = user.get("mobileNumebr").trim();

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * method initialize OTP regenerate button.
     */

    private void init() {

        m_Resend = (AppCompatButton) findViewById(R.id.btn_Resend);

        m_Resend.setBackgroundColor(Color.TRANSPARENT);

        m_Resend.setOnClickListener(this);
    }

    /**
     * This method use to check OTP number and enable/disable for quick access.
     * @param fromBroadCast true when called from the connectivity receiver; no input error is shown then
     */
    private void checkForFieldEmpty(final boolean fromBroadCast) {

        // Get the reference of verify button
        final Button m_VerifyBtn = (Button) findViewById(R.id.verifyBtn);

        //get the text from editText
        s_szOTP = m_OtpEditText.getText().toString().trim();

        // The verify button is looked up again on each call. Its state depends on connectivity
        // first: when offline, the button is always disabled, whatever the input.
        if (NetworkUtil.isConnected(getApplicationContext())) {

             /* Checking OTP edittext not empty or not if not empty  check length if 4 then go
              verification button check internet connection or not if it's true then can go to
              server if there is no internet then display alert message */

            if (s_szOTP != null && s_szOTP.length() >= 4 && s_szOTP.length() <= 4 ) {

                //verification button enable with color code.
                m_VerifyBtn.setEnabled(true);

                // Only exactly four characters after trimming reach this branch, because the two
                // length tests bound the length from both sides. For example, "1234" enables the
                // button, while "123" and "12345" fall to the disabled branch. Only the length is
                // tested, not the kind of characters.
                m_VerifyBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                // Each valid check replaces the previous listener. The listener tests connectivity
                // again at click time, because the network may have dropped since the button was
                // enabled.
                m_VerifyBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        //check internet while click on button.

                        if(NetworkUtil.isConnected(getApplicationContext())) {

                            //this method pass OTP number to server for validation.

                            m_oPreferenceHelper.saveIntegerValue("count",0);
                            // The count value is reset to 0 before sending, and set to 1 only
                            // after a successful verify response.
                            otpManualVerificationFromServer();

                        }

                        else {
                            // if there is no internet showing alert message.
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.no_internet_warning),getApplicationContext());
                        }
                    }
                });
            }

            else
            {
                // If OTP not satisfied given condition then disable the verify button.

                m_VerifyBtn.setEnabled(false);

                //verification button disable with color code.

                m_VerifyBtn.setBackgroundColor(Color.rgb(192, 192, 192));

                // Checks driven by the receiver skip the field error, so a connectivity change
                // alone never marks the field. Typed input of the wrong length does show the
                // error.
                if(!fromBroadCast)
                {
                    m_OtpEditText.setError(getString(R.string.otp_input_error));
                }
            }

        }

        else {

            // Any exception from showing the snackbar is only printed, so the button is still
            // disabled below.
            try {

                CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.no_internet_warning),getApplicationContext());

            } catch (Exception e) {

                e.printStackTrace();

            }

            //verification button disable with color code.

            m_VerifyBtn.setEnabled(false);

            m_VerifyBtn.setBackgroundColor(Color.rgb(192, 192, 192));

        }
    }


    // key stoke listener for OTP editText

    private final TextWatcher m_oTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        // Runs after every edit, deletions included, so the button always tracks the current text.
        @Override
        public void afterTextChanged(Editable editable) {

            // pass false so the input error is shown for an invalid OTP.
            checkForFieldEmpty(false);
        }
    };

    /**
     * Destroying the activity and unregister the broadcast.
     */

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy...........");

        // Pairs with the registration in onCreate on the same application context.
        getApplicationContext().unregisterReceiver(m_InternetChecker);
    }

    /**
     * BroadCast Receiver, it's responsible to get network change state.
     * On every network change the OTP verification button state is checked again.
     */

    // Internet checker on/off listener.
    private final BroadcastReceiver m_InternetChecker = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Passing true re-evaluates the button after a network change without flagging the
            // field.
            checkForFieldEmpty(true);
        }

    };

    /**
     * This method responsible to send OTP validation request to server.
     * if it's success navigate to login screen.
     */

    private void otpManualVerificationFromServer() {

        try {

            // The request body carries the mobile number as agentCode, the stored pin, and the OTP
            // last read by the field check.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("agentCode",m_szMobileNumber);
            jsonObject.put("pin",m_szEncryptedPassword);
            jsonObject.put("otpCode",s_szOTP);

            // pin and OTP are kept out of the log
            Log.i(TAG,"Server Request:- agentCode="+m_szMobileNumber);

            // The dialog is kept in a field so that both the response callback and the error
            // callback can dismiss it.
            m_Dialog = DialogUtils.showProgressDialog(this, getString(R.string.verifying_phone_number));

            // Posts to the validate endpoint under the configured server URL. Volley then calls
            // exactly one of the two listeners below, after this method has returned.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/validateOTPInJSON", jsonObject, new Response.Listener<JSONObject>() {

                @Override

                public void onResponse(JSONObject response) {

                    Log.i(TAG,"Server Response:-"+response);

                    // Stop Progress dialog
                    m_Dialog.dismiss();

                        // The resultCode value arrives as a string and is parsed to an int before
                        // it is compared with the constants. A missing key throws a JSONException,
                        // which is only printed, so no message is shown.
                        int nResultCodeFromServer;
                    try {

                        nResultCodeFromServer = Integer.parseInt(response.getString("resultCode"));

                        // Only the success code leaves the screen. Every other code keeps the user
                        // here to retry, and a code that matches none of the branches shows
                        // nothing.
                        if(nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS) {

                            CSnackBar.showSnackBarSuccess(m_MainLayout,getString(R.string.otp_verified), getApplicationContext());

                            m_oPreferenceHelper.saveIntegerValue("count",1);

                            //check if internet connection available or not.

                            if(NetworkUtil.isConnected(getApplicationContext()))
                            {
                                // Both branches clear taskStarted and start the task status
                                // service, so the service starts whether or not the network is up.
                                // The offline branch only adds a warning.
                                m_oPreferenceHelper.saveIntegerValue("taskStarted", 0);

                                // Start the task status service.
                                Intent oTaskStartStatus = new Intent(getApplicationContext(),CTaskStartStatus.class);
                                getApplicationContext().startService(oTaskStartStatus);

                            }
                            else
                            {
                                CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getApplicationContext());
                                m_oPreferenceHelper.saveIntegerValue("taskStarted", 0);

                                // The task status service is started even when offline.
                                Intent oTaskStartStatus = new Intent(getApplicationContext(),CTaskStartStatus.class);
                                getApplicationContext().startService(oTaskStartStatus);

                            }
                            //Navigate to login screen.
                            navigateToAnotherActivity(COtpManualVerificationScreen.this, CLoginScreen.class);
                        }

                        else if(nResultCodeFromServer == CStaticVar.m_kOTP_MISMATCH) {
                            // The mismatch code and the not-found code show the same invalid-OTP
                            // message.
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.invalid_otp), getApplicationContext());
                        }

                        else if(nResultCodeFromServer == CStaticVar.m_kOTP_NOT_FOUND1) {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.invalid_otp), getApplicationContext());
                        }

                        else if(nResultCodeFromServer == CStaticVar.m_kOTP_NOT_VERIFY) {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.otp_not_verified), getApplicationContext());
                        }

                        else if(nResultCodeFromServer == CStaticVar.m_kCONNECTION_NOT_AVAILABLE) {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.connection_not_available), getApplicationContext());
                        }

                        else if(nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE) {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.technical_failure), getApplicationContext());
                        }

                        else if(nResultCodeFromServer == CStaticVar.m_kTIMED_OUT) {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.times_out), getApplicationContext());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {

                @Override 

                public void onErrorResponse(VolleyError error) {

                    // The dialog is dismissed for every error, but only timeout errors and network
                    // errors produce a snackbar. Any other error is only logged.
                    Log.e(TAG,"Server Error:-"+error);
                    m_Dialog.dismiss();

                    if (error instanceof TimeoutError) {
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out),getApplicationContext());
                    }

                    if (error instanceof NetworkError) {

                        // Showing SnackBar alerts for no internet.
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning),getApplicationContext());
                    }
                }
            });

            // The request is queued through GlobalClass with the application context. Its
            // callbacks run later, not inside this method.
            RequestQueue requestQueue = GlobalClass.getRequestQueue(getApplicationContext());
            requestQueue.add(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is responsible for Regenerating method request.
     * It will send Agent Code as mobile number and Pin as Encrypted Password.
     * It will receive success or failure message from the server.
     */
    private void otpRegenrate() {

        try {

            // The resend body has the same agentCode and pin as the verify body, but no otpCode.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("agentCode",m_szMobileNumber);
            jsonObject.put("pin",m_szEncryptedPassword);

            // pin is kept out of the log
            Log.e(TAG,"Server Request:- agentCode="+m_szMobileNumber);

            // Overwrites m_Dialog, the same field that the verify callbacks dismiss.
            m_Dialog = DialogUtils.showProgressDialog(this, getString(R.string.sending_otp_request));

            JsonObjectRequest jsonObjectRequest =  new JsonObjectRequest(Request.Method.POST, CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getOTPInJSON", jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    Log.e(TAG,"Server Response:-"+response);

                    // Dismiss the progress bar
                    m_Dialog.dismiss();

                    int nResultCodeFromServer;
                    try {

                        nResultCodeFromServer = Integer.parseInt(response.getString("resultCode"));

                        // Success shows the sent message, and each listed failure code shows its
                        // own text. Any other code shows nothing, and the user stays on the screen
                        // either way.
                        if(nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS) {
                            CSnackBar.showSnackBarSuccess(m_MainLayout,getString(R.string.otp_sent), getApplicationContext());
                        }

                        else if(nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE) {
                            CSnackBar.showSnackBarSuccess(m_MainLayout,getString(R.string.technical_failure), getApplicationContext());
                        }

                        else if(nResultCodeFromServer == CStaticVar.m_kCONNECTION_LOST) {
                            CSnackBar.showSnackBarSuccess(m_MainLayout,getString(R.string.connection_timed_out), getApplicationContext());
                        }

                        else if(nResultCodeFromServer == CStaticVar.m_kTIMED_OUT) {
                            CSnackBar.showSnackBarSuccess(m_MainLayout,getString(R.string.times_out), getApplicationContext());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i(TAG,"Server error:-"+error);
                    m_Dialog.dismiss();

                    // Handled the same way as the verify error listener: dismiss the dialog, then
                    // show a message only for timeout or network errors.
                    if (error instanceof TimeoutError) {

                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out),getApplicationContext());
                    }

                    if (error instanceof NetworkError) {

                        // Showing SnackBar alerts for no internet.
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning),getApplicationContext());
                    }
                }

            });
            RequestQueue requestQueue = GlobalClass.getRequestQueue(getApplicationContext());
            requestQueue.add(jsonObjectRequest);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method does any work on the back key.
     */

    @Override
    public void onBackPressed() {

        // For example, a press at 0 s shows the toast. A second press at 1.5 s finishes the
        // screen, while a press at 2.5 s finds the flag cleared and shows the toast again.
        if (doubleBackToExitPressedOnce) {

            super.onBackPressed();
            finish();
        } else {

            doubleBackToExitPressedOnce = true;

            Toast.makeText(this,getResources().getString(R.string.pressagaintoexit),Toast.LENGTH_SHORT).show();

            // The Handler is created on the UI thread that delivered the back press, so the flag
            // reset runs there 2000 ms later.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000L);
        }
    }

    /**
     * It's receives a clicks on the views,
     * the resend button requests a new OTP from the server.
     */
    @Override
    public void onClick(View v) {

        // Only the resend button is routed here. When online it asks the server for a new OTP;
        // otherwise it only shows a warning.
        if (v==m_Resend) {
            if (NetworkUtil.isConnected(getApplicationContext())) {
                otpRegenrate();
            } else {

                CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning),getApplicationContext());
            }

        }
    }


    /**
     * This is a generic method used for navigation.
     */
    public void navigateToAnotherActivity(Context context,Class newActivityClass)
    {

        Intent i = new Intent(context, newActivityClass);
        // CLEAR_TOP removes the activities above the target if the target is already in the task.
        // The finish call drops this screen, so the back key cannot return to it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
