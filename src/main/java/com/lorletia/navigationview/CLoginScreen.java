/*
 * Runs a login screen that enables its login button only when the trimmed mobile number has 8 to
 * 14 characters, the password is non-empty and a network connection is present. Text changes,
 * focus loss, keyboard actions, keyboard hiding and connectivity broadcasts all funnel into
 * checkFieldsForEmpty, which keeps the button state current. A login click posts the captured
 * number and password as JSON through a shared Volley queue. On a success result code it stores
 * the returned account data in the login session and moves to one of three screens chosen by the
 * launching intent's extras. Other result codes and network errors are reported in a snackbar.
 */
package com.lorletia.navigationview;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorletia.navigationview.datastorage.ServerResponseStorage;
import com.lorletia.navigationview.dialogUtils.DialogUtils;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pridazo.applnhr.R;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

public class CLoginScreen extends AppCompatActivity implements View.OnClickListener {

    private final String TAG= CLoginScreen.class.getSimpleName();

    private AppCompatButton m_LoginBtn ,m_RegisterBtn,m_forgotPass;

    /**
     * Static, so these are shared by every instance of this screen; each validation pass
     * overwrites them, and postLoginDataToServer sends whatever they last held.
     */
    private static String s_szMobileNumber, s_szPassword;
    /**
     * Filled only from a successful server response and then handed to the login session.
     */
    private String s_szResponseMobile, s_szResponsePassword, s_szReferCode,s_szCountryCode;
    private EditText m_InputPassword, m_InputMobile;
    private CLoginSessionManagement m_oLoginSession;
    private ScrollView m_MainLayout;

    /**
     * Created for each login request and dismissed in both the response and error listeners before
     * any other handling.
     */
    private ProgressDialog m_Dialog;

    /**
     * Re-runs the field check on every matching broadcast, so losing the connection disables the
     * button and shows the no-internet snackbar, and regaining it re-enables the button if the
     * fields are valid.
     */
    private final BroadcastReceiver m_InternetChecker = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkFieldsForEmpty();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.login_screen);
        Log.i(TAG,"onCreate.........");
        // Creates the login session and sets resize mode first; resize mode makes the window
        // shrink when the keyboard opens, and the layout listener in init relies on that height
        // change.
        defaultConfiguration();
        init();
        IntentFilter m_intentFilter = new IntentFilter();
        m_intentFilter.addAction(getString(R.string.connectivity_change_action));
        // Registered only after init has bound the views, since onReceive reads the input fields
        // and the button; it is registered on the application context and unregistered in
        // onDestroy.
        getApplicationContext().registerReceiver(m_InternetChecker, m_intentFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just on first creation.
        clearAllTask();
    }

    private void clearAllTask() {
        // Reads a static instance held by CRewardMain and finishes it only when it is set.
        if (CRewardMain.m_RewardMain != null) {
            CRewardMain.m_RewardMain.finish();
        }

    }


    //Initializing basic objects
    private void defaultConfiguration(){
        m_oLoginSession= new CLoginSessionManagement(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    //Initializing UI objects
    private void init(){
        m_MainLayout=(ScrollView)findViewById(R.id.mainLayout);
        // Fires on every layout pass; m_InputPassword is assigned further down in init, but it is
        // set before the first layout pass runs.
        m_MainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = m_MainLayout.getRootView().getHeight() - m_MainLayout.getHeight();
                // The code treats a gap of 100 or less between the root view and the scroll view
                // as the keyboard being closed, then drops password focus and re-checks the
                // fields. Example: a root of 1920 and a scroll view of 1900 gives 20, so the
                // branch runs; with the keyboard open the gap is larger and it is skipped.
                if (heightDiff <= 100) {
                    m_InputPassword.clearFocus();
                    checkFieldsForEmpty();
                }
            }
        });
        m_LoginBtn=(AppCompatButton)findViewById(R.id.btn_Login);
        m_InputMobile=( EditText)findViewById(R.id.input_mobile);
        // Both fields share one watcher, so each keystroke re-evaluates the login button.
        m_InputMobile.addTextChangedListener(m_TextWatcher);
        m_InputMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Validates only when focus leaves the field, so the length error does not show
                // while the user is still typing.
                if (!b) {
                    isValidMobile();
                }
            }
        });
        m_InputMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Moving focus here makes the mobile field lose focus, which triggers its
                    // validation listener.
                    m_InputPassword.requestFocus();
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
        m_InputPassword=(EditText)findViewById(R.id.input_password);
        m_InputPassword.addTextChangedListener(m_TextWatcher);
        m_InputPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if (!b) {
                    isValidPassword();
                }
            }
        });
        m_InputPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Clearing focus fires the password focus listener, which shows an error when
                    // the password is empty, before the button state is refreshed.
                    m_InputPassword.clearFocus();
                    checkFieldsForEmpty();
                }
                return false;
            }
        });
        m_forgotPass=(AppCompatButton)findViewById(R.id.btn_forgotPassword);
        // The forgot-password and register buttons are drawn with no background and route clicks
        // to onClick.
        m_forgotPass.setBackgroundColor(Color.TRANSPARENT);
        m_forgotPass.setOnClickListener(this);
        m_RegisterBtn=(AppCompatButton)findViewById(R.id.btn_Register);
        m_RegisterBtn.setBackgroundColor(Color.TRANSPARENT);
        m_RegisterBtn.setOnClickListener(this);

    }

    //Check Mobile number Validation
    private void isValidMobile() {
        s_szMobileNumber = m_InputMobile.getText().toString().trim();
        // Accepts 8 to 14 characters after trimming. Example: "1234567" (7) and a 15-character
        // number both get the error, while "12345678" (8) passes and goes on to the full field
        // check.
        if (s_szMobileNumber.length()<= 7 || s_szMobileNumber.length() >= 15) {
            m_InputMobile.setError(getString(R.string.mobile_number_length_error));
        }else{
            checkFieldsForEmpty();
        }
    }

    //Check Password Validation
    private void isValidPassword() {
        s_szPassword = m_InputPassword.getText().toString().trim();

        // Only emptiness after trimming is checked here; a password of spaces alone trims to
        // length 0 and gets the error.
        if (s_szPassword.length() == 0) {
            m_InputPassword.setError(getString(R.string.password_length_error));
        } else {
            checkFieldsForEmpty();
        }
    }

    @Override
    public void onDestroy() {
        Log.e(TAG,"onDestroy.......");
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver is held by the application
        // context, so this is what stops it running after the screen is gone.
        getApplicationContext().unregisterReceiver(m_InternetChecker);
    }

    private final TextWatcher m_TextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Compares the hash of each field's Editable with the changed Editable to tell which
            // field was edited; both branches run the same check.
            if (m_InputMobile.getText().hashCode() == s.hashCode()) {
                checkFieldsForEmpty();
            } else if (m_InputPassword.getText().hashCode() == s.hashCode()) {
                checkFieldsForEmpty();
            }

        }
    };

    //Check All Fields are Empty or not
    private void checkFieldsForEmpty() {
        // Refreshes the shared static values, so a login click always sends the text as it stood
        // at the last check.
        s_szMobileNumber = m_InputMobile.getText().toString().trim();
        s_szPassword = m_InputPassword.getText().toString().trim();


        // Connectivity is checked first; without it the button is disabled no matter what the
        // fields contain.
        if (NetworkUtil.isConnected(getApplicationContext())) {
            // Same length rules as isValidMobile and isValidPassword; any failure greys the button
            // out and disables it.
            if (s_szMobileNumber.length() <= 7 || s_szMobileNumber.length() >= 15 || s_szPassword.length() == 0) {
                m_LoginBtn.setEnabled(false);
                m_LoginBtn.setBackgroundColor(Color.rgb(192, 192, 192));

            } else {
                m_LoginBtn.setEnabled(true);
                m_LoginBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                // The click listener is attached only in this branch, so the login button does not
                // reach onClick until the fields have passed this check once.
                m_LoginBtn.setOnClickListener(this);
            }

        } else {
            try {
                // Any exception thrown while showing the snackbar is caught and printed, so the
                // button is still disabled below.
                CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            m_LoginBtn.setEnabled(false);
            m_LoginBtn.setBackgroundColor(Color.rgb(192, 192, 192));

        }
    }

    //Post User Login data to server
    private void postLoginDataToServer() {

        try {
            // The request body has three keys: the mobile number as agentCode, the password as
            // pin, and the session's isLogin value as firstloginflag.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("agentCode", s_szMobileNumber);
            jsonObject.put("pin", s_szPassword);
            jsonObject.put("firstloginflag", m_oLoginSession.isLogin());

            // Only the agent code is logged, not the pin.
            Log.e(TAG, "Server Request: agentCode=" + s_szMobileNumber);
            // Shown before the request is queued so that it is always present for the dismiss
            // calls in both listeners.
            m_Dialog = DialogUtils.showProgressDialog(this, getString(R.string.logging));
            RequestQueue requestQueue = GlobalClass.getRequestQueue(this);

            // The endpoint path is appended to the server base URL held in CStaticVar.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,CStaticVar.s_szLoginServerUrl + "/ireward/rest/json/metallica/getLoginInJSON", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e(TAG, "Server Response: resultcode=" + response.optString("resultcode"));
                            // Dismissed first so that the progress dialog closes whatever the
                            // result code turns out to be.
                            m_Dialog.dismiss();
                            try {
                                // The result code arrives as a string and is parsed to an int
                                // before it is compared with the CStaticVar constants; a code
                                // matching none of them shows nothing.
                                int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));
                                if (nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS) {
                                    // Each field is read with getString, so a success response
                                    // missing any of the four keys throws JSONException, is caught
                                    // below, and no session data is stored and no navigation
                                    // happens.
                                    s_szResponseMobile = response.getString(ServerResponseStorage.s_szAGENT_CODE).trim();
                                    s_szResponsePassword = response.getString(ServerResponseStorage.s_szPASSWORD).trim();
                                    s_szReferCode = response.getString(ServerResponseStorage.s_szREFER_CODE).trim();
                                    s_szCountryCode=response.getString(ServerResponseStorage.s_szCOUNTRY_CODE).trim();

                                    // The session is written before navigation starts, so the next
                                    // screen can read the stored login data.
                                    m_oLoginSession.setLoginData(s_szResponseMobile, s_szResponsePassword, s_szReferCode,s_szCountryCode);
                                    // starting a thread to go to next screen
                                    Thread timer = new Thread(new Runnable() {
                                        public void run() {
                                            try {

                                                // Extras are checked in order: instantRewardClick
                                                // wins over Referclick, and when neither is set to
                                                // true the default reward screen opens with a login
                                                // flag. In each case the same flag is passed on and
                                                // this screen finishes.
                                                if(getIntent().hasExtra("instantRewardClick")&&getIntent().getExtras().getBoolean("instantRewardClick"))
                                                {
                                                    Intent i = new Intent(CLoginScreen.this, MainActivity.class);
                                                    i.putExtra("instantRewardClick",true);
                                                    // CLEAR_TOP removes activities above an existing
                                                    // instance of the target from the back stack, and
                                                    // finish then closes this login screen.
                                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(i);
                                                    finish();
                                                }
                                                else if(getIntent().hasExtra("Referclick")&&getIntent().getExtras().getBoolean("Referclick"))
                                                {
                                                    Intent m_ReferScreen=new Intent(CLoginScreen.this,CReferAndEarnScreen.class);
                                                    m_ReferScreen.putExtra("Referclick",true);
                                                    m_ReferScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(m_ReferScreen);
                                                    finish();

                                                }else
                                                {
                                                    Intent i = new Intent(CLoginScreen.this, CRewardMain.class);
                                                    i.putExtra("login", true);
                                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(i);
                                                    finish();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // Navigation runs on this new thread rather than inside the
                                    // response callback.
                                    timer.start();
                                } else if (nResultCodeFromServer == CStaticVar.m_kINVALID_PIN) {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.invalid_password), getApplicationContext());
                                } else if (nResultCodeFromServer == CStaticVar.m_kUSER_BLOCKED) {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.mobile_number_blocked), getApplicationContext());
                                } else if (nResultCodeFromServer == CStaticVar.m_kCONNECTION_NOT_AVAILABLE) {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_not_available), getApplicationContext());
                                } else if (nResultCodeFromServer == CStaticVar.m_kAGENT_NOT_FOUND) {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.user_not_register), getApplicationContext());
                                } else if (nResultCodeFromServer == CStaticVar.m_kOTP_NOT_VERIFY) {
                                    // The OTP, inactive-subscriber and not-registered codes all
                                    // show the same not-registered message as agent-not-found.
                                    CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.user_not_register),getApplicationContext());
                                } else if (nResultCodeFromServer == CStaticVar.m_kINACTIVE_SUBSCRIBER) {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.user_not_register), getApplicationContext());
                                } else if (nResultCodeFromServer == CStaticVar.m_kAGENT_NOT_REGISTER) {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.user_not_register), getApplicationContext());
                                } else if (nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE) {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.technical_failure), getApplicationContext());
                                } else if (nResultCodeFromServer == CStaticVar.m_kTIMED_OUT) {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.times_out), getApplicationContext());
                                } else if (nResultCodeFromServer == CStaticVar.m_kUSER_BLOCKED1) {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.mobile_number_blocked), getApplicationContext());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, "Server Error:" + error);
                            m_Dialog.dismiss();
                            // Only timeout and network errors get a snackbar; any other Volley
                            // error is only logged after the dialog closes.
                            if (error instanceof TimeoutError) {
                                CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out), getApplicationContext());
                            }
                            if (error instanceof NetworkError) {
                                CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.check_internet), getApplicationContext());
                            }

                        }

                    }

            );
            // Nothing is sent until the request is added to the shared queue; the listeners above
            // then run when it finishes.
            requestQueue.add(jsonObjectRequest);

        } catch (JSONException e) {
            // Only JSON building can fail here; in that case no dialog is shown and no request is
            // queued.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Matches on view identity against the stored button references; the login button reaches
        // this method only after checkFieldsForEmpty has attached the listener.
        if(v==m_forgotPass)
        {
            startActivity(new Intent(CLoginScreen.this, ForgotPassword.class));
        }
        else if(v==m_LoginBtn)
        {
            postLoginDataToServer();
        }
        else if(v==m_RegisterBtn)
        {
            startActivity(new Intent(CLoginScreen.this,CRegistrationScreen.class));

        }

    }
}
