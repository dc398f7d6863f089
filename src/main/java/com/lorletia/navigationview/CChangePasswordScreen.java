/*
 * Lets a signed-in user change their PIN by entering a mobile number and a new password, then
 * posting them with the stored old PIN to the server's change-pin endpoint. Text watchers, focus
 * and editor listeners, the keyboard layout listener and a connectivity broadcast receiver all
 * lead to checkFieldsForEmpty. That method re-reads both fields and enables the submit button only
 * when the device is online and both lengths are in range. Clicking submit runs postData, which
 * sends a JSON request through the shared Volley queue and reports the server's result code in a
 * snackbar. On success the session is cleared and the login screen opens after three seconds; Up
 * and Back return to the settings screen.
 */
package com.lorletia.navigationview;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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
import com.lorletia.navigationview.dialogUtils.DialogUtils;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pridazo.applnhr.R;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

public class CChangePasswordScreen extends AppCompatActivity implements View.OnClickListener{

    private final String TAG = CChangePasswordScreen.class.getSimpleName();
    private ScrollView m_MainLayout;
    private EditText m_MobileEditText,m_NewPassEditText;
    private AppCompatButton m_SubmitBtn;
    /**
     * These static strings are shared across instances. s_szOldPassword is loaded once from the
     * session in defaultConfiguration, while the mobile number and new password are refreshed from
     * the fields on every validation pass, so postData sends whatever the last check read.
     */
    private static String s_szMobileNumber,s_szOldPassword;
    private static String s_szNewPassword,s_szResponseNewPassword;
    private ProgressDialog m_Dialog;
    private CLoginSessionManagement m_oSessionManagement;

    // check for internet connection
    private final BroadcastReceiver m_InternetChecker = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity broadcast re-runs the full check, so the button greys out with a
            // warning when the connection drops and becomes enabled again when it returns with
            // valid input.
            checkFieldsForEmpty();
        }
    };

    /**
     * One watcher is attached to both edit texts, so any edit in either field re-evaluates the
     * submit button.
     */
    private final TextWatcher m_TextWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void afterTextChanged(Editable s) {
            // Tells the fields apart by comparing the hash code of each field's Editable with the
            // changed one; both branches run the same check.
            if (m_MobileEditText.getText().hashCode() == s.hashCode()) {
                checkFieldsForEmpty();
            } else if (m_NewPassEditText.getText().hashCode() == s.hashCode()) {
                checkFieldsForEmpty();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_screen);
        Log.i(TAG,"OnCreate.............");
        // default configuration
        defaultConfiguration();
        // Init
        init();
        // check for internet
        IntentFilter m_intentFilter = new IntentFilter();
        // The receiver is registered on the application context, so onDestroy must unregister it
        // from that same context.
        m_intentFilter.addAction(getString(R.string.connectivity_change_action));
        getApplicationContext().registerReceiver(m_InternetChecker, m_intentFilter);
    }
    private void defaultConfiguration(){
        m_oSessionManagement = new CLoginSessionManagement(getApplicationContext());
        // The old PIN is read from the saved login details under the key "pin" and is later sent
        // as "pin" in the request body.
        s_szOldPassword = m_oSessionManagement.getLoginDetails().get("pin");
        // Resize mode makes the window shrink while the keyboard is open, which is what the global
        // layout listener in init measures.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    private void init(){
        m_MainLayout = (ScrollView)findViewById(R.id.mainLayout);
        m_MainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                // Root height minus the scroll view's height approximates the keyboard's space: a
                // root of 1920 and a layout of 1900 give 20, treated as hidden, while 1920 - 1100
                // = 820 means the keyboard is shown.
                int heightDiff = m_MainLayout.getRootView().getHeight() - m_MainLayout.getHeight();

                // keyboard hidden
                if (heightDiff <= 100) {
                    // Clearing focus makes the password field's focus listener run
                    // isValidPassword, so its length error appears once the keyboard closes.
                    m_NewPassEditText.clearFocus();
                    checkFieldsForEmpty();
                }
            }
        });
        // Toolbar
        Toolbar m_Toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(m_Toolbar);
        // The Up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0.5f);
        m_Toolbar.setTitle(R.string.change_password);

        // Mobile Edit Text
        m_MobileEditText = (EditText)findViewById(R.id.input_mobile);
        m_MobileEditText.addTextChangedListener(m_TextWatcher);
        m_MobileEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validating on focus loss shows the length error only after the user leaves the
                // field, not while typing.
                if (hasFocus == false) {
                    isValidMobile();
                }
            }
        });
        m_MobileEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    m_NewPassEditText.requestFocus();
                }
                // Returning false lets the default IME action handling run as well.
                return false;
            }
        });
        System.out.println("mobile number:-"+s_szMobileNumber);
        // new password edit text
        m_NewPassEditText = (EditText)findViewById(R.id.input_new_password);
        m_NewPassEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The transformation method masks the typed characters with dots.
        m_NewPassEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        m_NewPassEditText.addTextChangedListener(m_TextWatcher);
        m_NewPassEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    isValidPassword();
                }
            }
        });
        m_NewPassEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Done or Next clears focus, which fires isValidPassword through the focus
                    // listener, and then rechecks the button.
                    m_NewPassEditText.clearFocus();
                    checkFieldsForEmpty();
                }
                return false;
            }
        });

        // Submit Button
        m_SubmitBtn = (AppCompatButton)findViewById(R.id.btn_submit);

    }
    private void isValidMobile() {
        s_szMobileNumber = m_MobileEditText.getText().toString().trim();
        // After trimming, the number must be 8 to 14 characters: "1234567" (7) shows the error,
        // while "12345678" passes.
        if ((s_szMobileNumber.length() > 7) && (s_szMobileNumber.length() < 15)) {
            checkFieldsForEmpty();
        } else {
            m_MobileEditText
                    .setError(getString(R.string.mobile_number_length_error));
        }
    }
    private void isValidPassword(){
        s_szNewPassword = m_NewPassEditText.getText().toString().trim();
        // After trimming, the new password must be 4 to 8 characters inclusive: "123" fails and
        // "1234" passes.
        if ((s_szNewPassword.length() >= 4) && (s_szNewPassword.length() <= 8)) {
          checkFieldsForEmpty();
        } else {
            m_NewPassEditText
                    .setError(getString(R.string.password_length_error));
        }
    }
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG,"onDestroy.......");
        getApplicationContext().unregisterReceiver(m_InternetChecker);
    }

    /**
     * Acts as the single gate for the submit button, and its stores into the static fields are
     * what postData sends.
     */
    private void checkFieldsForEmpty(){

        s_szMobileNumber = m_MobileEditText.getText().toString().trim();
        s_szNewPassword = m_NewPassEditText.getText().toString().trim();

        // When offline, the warning shows and the button is disabled whatever the fields contain.
        if (NetworkUtil.isConnected(getApplicationContext())){
            // Uses the same ranges as isValidMobile and isValidPassword.
            if ((s_szMobileNumber.length() > 7) && (s_szMobileNumber.length() < 15) && (s_szNewPassword.length() >= 4)
                    && (s_szNewPassword.length() <= 8)){
                m_SubmitBtn.setEnabled(true);

                // On API 23 and above the colour is resolved through ContextCompat; older versions
                // use Resources.getColor.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    m_SubmitBtn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));
                } else {
                    //noinspection deprecation
                    m_SubmitBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                // This activity is set as the listener each time the input validates; onClick then
                // filters by view.
                m_SubmitBtn.setOnClickListener(this);
            }else{
                m_SubmitBtn.setEnabled(false);
                // The disabled state is drawn in light grey, RGB 192,192,192.
                m_SubmitBtn.setBackgroundColor(Color.rgb(192, 192, 192));
            }
        }else{
            try {
                // A snackbar failure is caught and printed so the button below is still disabled.
                CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning),getApplicationContext());
            }catch (Exception e) {
                e.printStackTrace();
            }
            m_SubmitBtn.setEnabled(false);
            m_SubmitBtn.setBackgroundColor(Color.rgb(192, 192, 192));
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Up goes to the settings screen, just as Back does.
                navigateToAnotherActivity(this,CSettingScreen.class);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void postData(){
        try {
            // The body carries agentCode, pin and newpin from the static fields, so the values
            // reflect the last validation pass.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("agentCode",s_szMobileNumber);
            jsonObject.put("pin",s_szOldPassword);
            jsonObject.put("newpin",s_szNewPassword);

            Log.e(TAG,"Mobile:-"+s_szMobileNumber);


            // The progress dialog is dismissed in both the success and error listeners.
            m_Dialog = DialogUtils.showProgressDialog(this,getString(R.string.updating_password));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getChangePinInJSON"
                    ,jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i(TAG,"Server Response:-"+response);
                    m_Dialog.dismiss();
                    try {
                        // The result code arrives as a string, is parsed to an int and compared
                        // with CStaticVar constants; a code not listed here shows no message.
                        int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));
                            if (nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS) {
                                CSnackBar.showSnackBarSuccess(m_MainLayout, getString(R.string.password_changed),getApplicationContext());
                                // Clearing the session forces a fresh login with the new PIN.
                                m_oSessionManagement.clearData();
                                Handler handler = new Handler();
                                Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    navigateToAnotherActivity(CChangePasswordScreen.this, CLoginScreen.class);
                                }
                            };
                            // The 3000 ms delay keeps the success snackbar visible before the
                            // login screen replaces this one.
                            handler.postDelayed(runnable, 3000);

                        }else if (nResultCodeFromServer == CStaticVar.m_kAGENT_NOT_FOUND){
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.user_not_found),getApplicationContext());
                        }else if (nResultCodeFromServer == CStaticVar.m_kTIMED_OUT){
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.times_out),getApplicationContext());
                        }else if (nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE){
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.technical_failure),getApplicationContext());
                        }else if (nResultCodeFromServer == CStaticVar.m_kCONNECTION_NOT_AVAILABLE){
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_not_available),getApplicationContext());
                        }else if (nResultCodeFromServer == CStaticVar.m_kAGENT_NOT_REGISTER){
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.mobile_not_registered),getApplicationContext());
                        }else if (nResultCodeFromServer == CStaticVar.m_kINVALID_PIN){
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.invalid_password),getApplicationContext());
                        }else if (nResultCodeFromServer == CStaticVar.m_kUSER_BLOCKED1){
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.mobile_number_blocked),getApplicationContext());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i(TAG,"Server Error:-"+error);
                    m_Dialog.dismiss();
                    // Only timeouts and network errors produce a message; any other Volley error
                    // just closes the dialog.
                    if (error instanceof TimeoutError) {
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out),getApplicationContext());
                    } else if (error instanceof NetworkError) {
                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning),getApplicationContext());
                    }
                }
            });
            RequestQueue requestQueue = GlobalClass.getRequestQueue(this);
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // Only the submit button uses this activity as its click listener.
        if (v == m_SubmitBtn){
            postData();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the settings screen is opened explicitly.
        navigateToAnotherActivity(this, CSettingScreen.class);
    }
    private void navigateToAnotherActivity(Context context, Class cls) {
        Intent i = new Intent(context, cls);
        // CLEAR_TOP reuses the target activity if it is already in the back stack and clears the
        // activities above it; finish() then removes this screen.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
