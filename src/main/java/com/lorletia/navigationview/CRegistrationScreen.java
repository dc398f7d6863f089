/*
 * Collects a mobile number, PIN, email, optional referral code and country, and keeps the register
 * button enabled only while every field passes local checks and the device is online. Text
 * watchers, focus listeners, the country spinner and a connectivity broadcast receiver all call
 * checkForEmptyField, which reads the current field text each time and recomputes the button
 * state. Pressing register opens a confirmation dialog whose OK posts the form as JSON through
 * Volley. A success or already-registered reply stores the echoed details through
 * CRegistrationSessionManagement and schedules an OTP prompt. Confirming that prompt reads the
 * stored details back, requests an OTP, and then moves to an automatic or manual verification
 * screen depending on airplane mode and SIM presence.
 */
package com.lorletia.navigationview;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorletia.navigationview.datastorage.CCountryListStorage;
import com.lorletia.navigationview.datastorage.CCountryStorage;
import com.lorletia.navigationview.dialogUtils.DialogUtils;
import com.lorletia.navigationview.helper.CRegistrationSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.facebook.FacebookSdk;
import com.pridazo.applnhr.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

public class CRegistrationScreen extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = CRegistrationScreen.class.getSimpleName();
    /**
     * Static holders for the last trimmed field values. checkForEmptyField, the validators and the
     * focus listener overwrite them, and confirmationDialog and registerUser read these copies
     * instead of the views, so the request carries whatever was captured at the last check.
     */
    private static String m_MobileNumber;
    private static String m_Password;
    private static String m_Email;
    private AppCompatButton m_RegisterButton;
    private EditText m_MobileEditText;
    private EditText m_PasswordEditText;
    private EditText m_EmailEditText;
    private EditText m_oReferCodeEditText;
    private AppCompatButton m_LoginBtn;
    private AppCompatButton m_TermsBtn;
    /**
     * One builder and dialog pair is reused by both the confirmation dialog and the OTP prompt, so
     * each call replaces whatever the other left here.
     */
    private AlertDialog.Builder m_Builder;
    private AlertDialog m_AlertDialog;
    /**
     * Progress dialog for the request in flight, stored here so that either the response listener
     * or the error listener of that request can dismiss it.
     */
    private ProgressDialog m_Dialog;
    private ScrollView m_MainLayout;
    /**
     * Created in defaultConfiguration and used by the registration response to persist the echoed
     * details; generateOtp builds its own local instance to read them back.
     */
    private static CRegistrationSessionManagement s_oSessionManagement;

    /**
     * Values echoed by the server on a success or already-registered reply; s_szResponseMobileNum
     * is also shown in the OTP prompt text.
     */
    private static String s_szResponseMobileNum;
    private static String s_szResponseEncryPassword;
    private static String s_szResponseEmailId;
    private static String s_szResponseCountry;
    private boolean doubleBackToExitPressedOnce;
    /**
     * Guards the one-time registration of the layout listener in afterTextChanged; without it
     * every keystroke in the email field would add another listener to the same tree observer.
     */
    private boolean m_bEmailLayoutWatched;

    private Spinner m_countrySpinner;
    private String mSpinnerItem;
    /**
     * Code of the chosen CCountryStorage entry, set by the spinner listener and sent as
     * "countrycode" in the registration request.
     */
    private String m_selectedCountryCode;

    //=============================================================================================
    /* For email text watcher method */
    //=============================================================================================

    private final TextWatcher m_EmailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Every change in the email field re-runs the full form check, so the button state
            // follows the text as it is typed.
            checkForEmptyField();
        }

        @Override
        public void afterTextChanged(Editable s) {

            // the listener added on the first change checks the email on every later layout
            if (m_bEmailLayoutWatched) {
                return;
            }
            // The flag is set before the listener is added, so later edits return early. The
            // listener itself stays on the ScrollView's tree observer for the life of the activity
            // and fires on every layout pass, not only after email edits.
            m_bEmailLayoutWatched = true;
            m_MainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    // The root view keeps the full window height while the ScrollView shrinks when
                    // the soft keyboard takes space. For example, a root of 1920 and a ScrollView
                    // of 1200 give 720, which counts as the keyboard being up, while 1920 against
                    // 1850 gives 70, which counts as down.
                    int heightDiff = m_MainLayout.getRootView().getHeight() -  m_MainLayout.getHeight();

                    if (heightDiff <= 100) { // if more than 100 pixels, its probably a keyboard...

                        //Keyboard is down
                        m_EmailEditText.clearFocus(); // clear focus of email edit text.
                        // Once the keyboard is judged hidden, the email is re-read and checked, so
                        // an invalid address is flagged even if the field still had focus while
                        // the keyboard was open.
                        m_Email = m_EmailEditText.getText().toString().trim(); // initialize string variable

                        // set error if entered email id is invalid
                        if (!isValidEmail(m_Email) || m_Email.split("@")[0].length() > 64
                                || m_Email.split("@")[1].length() < 2 || m_Email.split("@")[1].length() > 255) {

                            m_EmailEditText.setError(getString(R.string.enter_valid_email));
                        }
                    }
                }
            });

        }
    };

    //=============================================================================================
    /* For password text watcher method */
    //=============================================================================================

    private final TextWatcher m_PassWordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // As with the other watchers, each keystroke re-evaluates the whole form rather than
            // only the password.
            checkForEmptyField();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //=============================================================================================
    /* For mobile number text watcher method */
    //=============================================================================================

    private final TextWatcher m_MobileWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            checkForEmptyField();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //=============================================================================================
    /* For monitoring internet connectivity */
    //=============================================================================================

    private final BroadcastReceiver m_oInternetChecker = new BroadcastReceiver() {
        // The intent is not inspected; any delivery of the connectivity action re-runs the form
        // check, so going offline disables the button and shows the no-internet snackbar.
        @Override
        public void onReceive(Context context, Intent intent) {

            // check for empty field.
            checkForEmptyField();
        }
    };

    //=============================================================================================
    /* @method used to check air-plane mode is on or off.
    * if air-plane mode on true otherwise false
    */
    //=============================================================================================

    private static boolean isInAirplaneModeOn(Context context) {
        // Reads the system airplane-mode setting, treating a missing value as 0 (off), so only a
        // stored 1 counts as on.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    //=============================================================================================
    /* @check device in sim support mode or not */
    //=============================================================================================

    private static boolean isSimSupport(Context context) {

        TelephonyManager m_oTeleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Only SIM_STATE_ABSENT yields false; every other state, including locked or unknown ones,
        // counts as a SIM being present and leads to the automatic OTP screen.
        return m_oTeleManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }

    //=============================================================================================
    /* @method used to initialize the views */
    //=============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);

        Log.i(TAG,"onCreate..............");

        // set the content view.
        setContentView(R.layout.registration_screen);

        // initialize default configuration.
        defaultConfiguration();

        // initialize views.
        init();

        // The receiver is registered after init(), so the edit texts, spinner and button that
        // checkForEmptyField touches are already bound when the first broadcast arrives. It is
        // registered on the application context, and onDestroy must unregister it from that same
        // context.
        IntentFilter m_intentFilter = new IntentFilter();
        m_intentFilter.addAction(getString(R.string.connectivity_change_action));
        getApplicationContext().registerReceiver(m_oInternetChecker,m_intentFilter);
    }

    //=============================================================================================
    /* @method used to allocate a default configurations.
     */
    //=============================================================================================

    private void defaultConfiguration() {

        /* initializing session management object */
        s_oSessionManagement = new CRegistrationSessionManagement(getApplicationContext());

        // The soft keyboard stays hidden when the screen opens, even if a field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    //=============================================================================================
    /* @method used to initialize the views. */
    //=============================================================================================

    private void init() {

        // fetch the screen id for showing the snack-bar.
        m_MainLayout = (ScrollView) findViewById(R.id.mainLayout);

        // fetch the register button id.
        m_RegisterButton = (AppCompatButton) findViewById(R.id.btn_Register);

        // fetch the mobile number edit text id.
        m_MobileEditText = (EditText) findViewById(R.id.input_mobile);
        // Every edit re-runs checkForEmptyField through m_MobileWatcher, while the focus listener
        // below sets the length error only when the field is left.
        m_MobileEditText.addTextChangedListener(m_MobileWatcher);
        m_MobileEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    isValidMobile();
                }
            }
        });

        // On the keyboard's Next action, focus moves to the password field.
        m_MobileEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    // request focus for password edit text.
                    m_PasswordEditText.requestFocus();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // for the action still runs after the focus move.
                return false;
            }
        });


        // fetch the password id.
        m_PasswordEditText = (EditText) findViewById(R.id.input_password);
        m_PasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The transformation method is what masks the typed characters, independent of the input
        // type set on the line above.
        m_PasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        m_PasswordEditText.addTextChangedListener(m_PassWordWatcher);
        m_PasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    isValidPassword();
                }
            }
        });

        m_PasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Both Done and Next move on to the email field, so the password field never ends
                // input on its own.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {

                    // request focus to next.
                    m_EmailEditText.requestFocus();
                }
                return false;
            }
        });



        // fetch the email id.
        m_EmailEditText = (EditText) findViewById(R.id.input_email);
        m_EmailEditText.addTextChangedListener(m_EmailWatcher);
        m_EmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {

                    // Leaving the field rechecks the email with the regex and the local-part and
                    // domain length limits, setting the error text when any of them fails.
                    m_Email = m_EmailEditText.getText().toString().trim();
                    // set error if entered email id is invalid
                    if (!isValidEmail(m_Email) || m_Email.split("@")[0].length() > 64
                            || m_Email.split("@")[1].length() > 255) {

                        m_EmailEditText.setError(getString(R.string.enter_valid_email));
                    }
                }
            }
        });

        // fetch the re-fer code view id.
        m_oReferCodeEditText = (EditText) findViewById(R.id.referal_EditText);

        // fetch the login button id.
        m_LoginBtn = (AppCompatButton) findViewById(R.id.btn_Login);
        // Clearing the background leaves only the button text visible; the same is done for the
        // terms button.
        m_LoginBtn.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        m_LoginBtn.setOnClickListener(this);

        // fetch the terms and condition button id.
        m_TermsBtn = (AppCompatButton) findViewById(R.id.termsBtn);
        m_TermsBtn.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        m_TermsBtn.setOnClickListener(this);

        /* Spinner Starts*/
        // fetch the spinner id.
        m_countrySpinner = (Spinner) findViewById(R.id.country_spinner);

        // The adapter shows CCountryListStorage.item in array order, so a spinner position is also
        // an index into that array, which the selection listener relies on.
        ArrayAdapter adapter = new ArrayAdapter<CCountryStorage>(getApplicationContext(),
                R.layout.country_spinner,
                CCountryListStorage.item
        );

        m_countrySpinner.setAdapter(adapter);

        // AdapterView.OnItemSelectedListener methods.
        m_countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position is used directly as an array index, so the adapter and this lookup
                // must keep reading the same array.
                CCountryStorage oCountry = CCountryListStorage.item[position];
                m_selectedCountryCode = oCountry.code;
                Log.e(TAG, "Operator code:-"+m_selectedCountryCode);

                mSpinnerItem = m_countrySpinner.getSelectedItem().toString();
                // The first entry never counts as a country choice: selecting it disables the
                // button outright, while any other position re-runs the full form check.
                if (position > 0) {
                    checkForEmptyField();
                } else{
                    m_RegisterButton.setEnabled(false);
                    m_RegisterButton.setBackgroundColor(Color.rgb(192, 192, 192));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        /* Spinner ends*/
    }

    //=============================================================================================
    /* @method used to check mobile number is valid or not.
    *   mobile number must be longer than 7 and shorter than 15 characters.
    * if not shows an error saying it's invalid.
    */
    //=============================================================================================

    private void isValidMobile() {

        m_MobileNumber = m_MobileEditText.getText().toString().trim();
        // The trimmed length must be 8 to 14 characters inclusive; for example "9876543" (7)
        // fails, "98765432" (8) passes and a 15-character entry fails. No check is made that the
        // characters are digits.
        if (m_MobileNumber.length() > 7 && m_MobileNumber.length() < 15 ) {
            checkForEmptyField();
        } else {
            m_MobileEditText.setError(getString(R.string.mobile_number_length_error));
        }
    }

    //=============================================================================================
    /* @method used to check password is entered or not.
    * if empty shows an error.
    */
    //=============================================================================================

    private void isValidPassword() {

        m_Password = m_PasswordEditText.getText().toString().trim();
        // Any non-empty trimmed value passes; an entry of only spaces trims to empty and gets the
        // error.
        if (m_Password.length() != 0) {
            checkForEmptyField();
        } else {
            m_PasswordEditText.setError(getString(R.string.password_length_error));
        }
    }

    //=============================================================================================
    /* @method used to check email id is valid or not. */
    //=============================================================================================

    private boolean isValidEmail(String email) {

        boolean isValid = false;

        String expression = "^([_A-Za-z0-9-\\+])+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);

        if (matcher.matches()) {
            isValid = true;
        }

        return isValid;
    }

    //=============================================================================================
    /* @method called when activity get destroyed. */
    //=============================================================================================

    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.i(TAG,"onDestroy.............");

        // Pairs with the registration in onCreate on the same application context, which keeps the
        // receiver from being held after the screen is gone.
        getApplicationContext().unregisterReceiver(m_oInternetChecker);
    }

    //=============================================================================================
    /* @method used to check for empty field. */
    //=============================================================================================

    private void checkForEmptyField() {

        // All three fields are re-read from the views on every call, so the static copies always
        // reflect the latest text after any check.
        m_MobileNumber = m_MobileEditText.getText().toString().trim();
        m_Password = m_PasswordEditText.getText().toString().trim();
        m_Email = m_EmailEditText.getText().toString().trim();

        // Connectivity is tested first: when offline, the snackbar shows and the button is
        // disabled whatever the fields hold, and because this runs on every keystroke, the
        // snackbar repeats while typing offline.
        if (NetworkUtil.isConnected(getApplicationContext())) {

            if ((m_MobileNumber.length() > 7 && m_MobileNumber.length() < 15)) {
                if ((m_Password.length() != 0) ){
                    if (isValidEmail(m_Email)) {

                        if (m_Email.split("@")[0].length() <= 64 && m_Email.split("@")[1].length() <= 255) {

                            if (m_countrySpinner.getSelectedItemPosition() > 0) {
                                m_RegisterButton.setEnabled(true);
                                m_RegisterButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                // The click listener is attached only here, once the form first
                                // passes; since the button is disabled otherwise, onClick cannot
                                // be reached from it with an incomplete form.
                                m_RegisterButton.setOnClickListener(this);
                            } else {
                                m_RegisterButton.setEnabled(false);
                                m_RegisterButton.setBackgroundColor(Color.rgb(192, 192, 192));
                            }

                        } else {
                            m_RegisterButton.setEnabled(false);
                            m_RegisterButton.setBackgroundColor(Color.rgb(192, 192, 192));
                        }

                    } else {
                        m_RegisterButton.setEnabled(false);
                        m_RegisterButton.setBackgroundColor(Color.rgb(192, 192, 192));
                    }
                } else {
                    m_RegisterButton.setEnabled(false);
                    m_RegisterButton.setBackgroundColor(Color.rgb(192, 192, 192));
                }
            } else {
                m_RegisterButton.setEnabled(false);
                m_RegisterButton.setBackgroundColor(Color.rgb(192, 192, 192));
            }
        } else {
            try {
                // Any exception from showing the snackbar is printed and ignored, and the button
                // is still disabled below.
                CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            m_RegisterButton.setEnabled(false);
            m_RegisterButton.setBackgroundColor(Color.rgb(192, 192, 192));
        }
    }

    //=============================================================================================
    /* @method used to register user by filling up the required details of user registration. */
    //=============================================================================================

    private void registerUser() {

        try {

            // The referral code is optional and is sent as typed, trimmed, even when empty.
            String m_ReferCode = m_oReferCodeEditText.getText().toString().trim();

            JSONObject jsonObject = new JSONObject();

            // put all the values to the json object.
            jsonObject.put("mobileNumebr", m_MobileNumber);
            jsonObject.put("pin", m_Password);
            jsonObject.put("emailId", m_Email);
            jsonObject.put("referalcode", m_ReferCode);
            jsonObject.put("countrycode", m_selectedCountryCode);

            // only the field names are logged, the pin stays out of the log
            Log.e(TAG, "Server Request:-"+jsonObject.names());

            // The progress dialog stays up until one of the two listeners below dismisses it.
            m_Dialog = DialogUtils.showProgressDialog(this, getString(R.string.signing_up));

            // POST to the registration endpoint under CStaticVar.s_szServerUrl; the JSON object
            // built above is the request body.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/createAgentInJSON",
                    jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            // Only the result code is logged, not the echoed details.
                            Log.e(TAG, "Server Response:-"+response.optString("resultCode"));
                            m_Dialog.dismiss();

                            try {
                                // resultCode arrives as a string and is parsed to an int. A
                                // missing key throws JSONException, which is printed by the catch
                                // below after the progress dialog is already dismissed.
                                int nResultCodeFromServer = Integer.parseInt(response.getString("resultCode"));

                                if (nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS) {

                                    // On success, the server's echo of number, pin, email and
                                    // country is stored so generateOtp can read it back, and the
                                    // OTP prompt is scheduled.
                                    s_szResponseMobileNum = response.getString("mobileNumebr").trim();
                                    s_szResponseEncryPassword = response.getString("pin").trim();
                                    s_szResponseEmailId = response.getString("emailId").trim();
                                    s_szResponseCountry = response.getString("countrycode").trim();
                                    s_oSessionManagement.setRegisteredData(s_szResponseMobileNum,
                                                                            s_szResponseEncryPassword,
                                                                            s_szResponseEmailId,
                                                                            s_szResponseCountry);

                                    CSnackBar.showSnackBarSuccess(m_MainLayout, getString(R.string.user_registered_successfully)
                                            , getApplicationContext());

                                    // The prompt appears 3500 ms later through a delayed post in
                                    // otpRequestDialog, after this success snackbar.
                                    otpRequestDialog();

                                } else if (nResultCodeFromServer == CStaticVar.m_kCONNECTION_NOT_AVAILABLE) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_not_available)
                                            , getApplicationContext());

                                } else if (nResultCodeFromServer == CStaticVar.m_kSUBSCRIBER_ALREADY_EXIST) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.user_already_registered)
                                            , getApplicationContext());

                                } else if (nResultCodeFromServer == CStaticVar.m_kALREADY_REGISTER) {

                                    // An already-registered reply also stores the echoed details
                                    // and offers the OTP prompt, so an existing but unverified
                                    // user can continue to verification.
                                    s_szResponseMobileNum = response.getString("mobileNumebr").trim();
                                    s_szResponseEncryPassword = response.getString("pin").trim();
                                    s_szResponseEmailId = response.getString("emailId").trim();
                                    s_szResponseCountry = response.getString("countrycode").trim();
                                    s_oSessionManagement.setRegisteredData(s_szResponseMobileNum,
                                            s_szResponseEncryPassword,
                                            s_szResponseEmailId,
                                            s_szResponseCountry);

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.user_already_registere_generate_otp)
                                            , getApplicationContext());

                                    otpRequestDialog();

                                } else if (nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.technical_failure)
                                            , getApplicationContext());

                                } else if (nResultCodeFromServer == CStaticVar.m_kTIMED_OUT) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.times_out)
                                            , getApplicationContext());

                                } else if (nResultCodeFromServer == CStaticVar.m_kALREADY_REFFER) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.already_referred)
                                            , getApplicationContext());

                                } else if (nResultCodeFromServer == CStaticVar.m_kOTP_NOT_VERIFY) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.otp_not_verified)
                                            , getApplicationContext());

                                }else if (nResultCodeFromServer == CStaticVar.m_kUSER_BLOCKED) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.user_blocked)
                                            , getApplicationContext());

                                } else if (nResultCodeFromServer == CStaticVar.m_kUSER_NOT_FOUND) {

                                    // A user-not-found code is reported to the user as the
                                    // referral code not being found.
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.refere_code_not_found)
                                            , getApplicationContext());

                                } else if (nResultCodeFromServer == CStaticVar.m_kAGENT_NOT_FOUND) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.agent_not_found)
                                            , getApplicationContext());
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.e(TAG, "Server Error:-"+error);
                            m_Dialog.dismiss();

                            // The two instanceof tests are separate ifs, and any other error type
                            // only logs and dismisses the progress dialog.
                            if (error instanceof TimeoutError) {

                                CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out)
                                        , getApplicationContext());

                            } if (error instanceof NoConnectionError) {

                                CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning)
                                        , getApplicationContext());
                            }
                        }
                    }
            );

            // Requests go through the shared queue from GlobalClass, which delivers the listeners
            // above on the main thread.
            RequestQueue requestQueue = GlobalClass.getRequestQueue(getApplicationContext());
            requestQueue.add(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //=============================================================================================
    /* @method used to request an otp once user successfully registered to the application. */
    //=============================================================================================

    private void generateOtp() {

        // Reads what registerUser stored through setRegisteredData, which only its success and
        // already-registered branches call, so this method relies on one of those having run
        // first.
        CRegistrationSessionManagement s_oSessionManagement =
                new CRegistrationSessionManagement(getApplicationContext());

        HashMap<String, String> user = s_oSessionManagement.getRegistrationDetails();
        // The stored mobile number is sent under "agentCode" together with the stored pin, read
        // with the same keys registerUser used.
        String m_szMobileNumber = user.get("mobileNumebr").trim();
        String m_szEncryptedPassword = user.get("pin").trim();

        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("agentCode", m_szMobileNumber);
            jsonObject.put("pin", m_szEncryptedPassword);

            // only the field names are logged, the pin stays out of the log
            Log.e(TAG,"Server Request:-"+jsonObject.names());

            // Replaces m_Dialog with a new progress dialog that the listeners below dismiss.
            m_Dialog = DialogUtils.showProgressDialog(this, getString(R.string.sending_otp_request));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getOTPInJSON"
                    , jsonObject
                    , new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    Log.e(TAG,"Server Response:-"+response);
                    m_Dialog.dismiss();

                    try {
                        int nResultCodeFromServer = Integer.parseInt(response.getString("resultCode"));

                        if (nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS) {

                            CSnackBar.showSnackBarSuccess(m_MainLayout, getString(R.string.otp_sent)
                                    , getApplicationContext());

                            // After 3500 ms with airplane mode off, a present SIM leads to the
                            // automatic verification screen and an absent one to the manual
                            // screen. With airplane mode on, a second 3500 ms wait follows, so the
                            // manual screen opens about 7000 ms after the reply. Either way,
                            // navigateToAnotherActivity finishes this activity.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (!isInAirplaneModeOn(getApplicationContext())) {

                                        if (isSimSupport(getApplicationContext())) {
                                            navigateToAnotherActivity(CRegistrationScreen.this, COtpAutoVerificationScreen.class);
                                        } else {
                                            navigateToAnotherActivity(CRegistrationScreen.this, COtpManualVerificationScreen.class);
                                        }

                                    } else {

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                navigateToAnotherActivity(CRegistrationScreen.this, COtpManualVerificationScreen.class);
                                            }
                                        }, 3500);
                                    }
                                }
                            }, 3500);

                        } else if (nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE) {

                            // Only success, technical failure, no connection and timeout codes are
                            // handled; any other code just dismisses the progress dialog.
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.technical_failure)
                                    , getApplicationContext());

                        } else if (nResultCodeFromServer == CStaticVar.m_kCONNECTION_NOT_AVAILABLE) {

                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_not_available)
                                    , getApplicationContext());

                        } else if (nResultCodeFromServer == CStaticVar.m_kTIMED_OUT) {

                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.times_out)
                                    , getApplicationContext());

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e(TAG, "Server Error:-"+error);
                    m_Dialog.dismiss();

                    // As in registerUser, timeout and no-connection errors each get their own
                    // snackbar, and other errors are only logged.
                    if (error instanceof TimeoutError) {

                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out)
                                , getApplicationContext());
                    }
                    if (error instanceof NoConnectionError) {

                        CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning)
                                , getApplicationContext());
                    }
                }
            });

            RequestQueue requestQueue = GlobalClass.getRequestQueue(getApplicationContext());
            requestQueue.add(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //=============================================================================================
    /* @method used to shows an alert dialog to confirm details of entered mobile number,password,
                and email id. */
    //=============================================================================================

    private void confirmationDialog() {

        // The dialog cannot be dismissed by back or an outside tap, so only OK or Edit closes it.
        m_Builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        m_Builder.setCancelable(false);
        m_Builder.setTitle(getString(R.string.please_confirm_details));

        String mobileString = "Mobile Number :- " + m_MobileNumber;
        String passwordString = "Password :- " + m_Password;
        String emailString = "Email :- " + m_Email;

        // The message lists the values held in the static fields, including the password as
        // entered.
        m_Builder.setMessage(Html.fromHtml(mobileString + "\n")+passwordString +"\n"+ emailString);
        m_Builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                // OK sends the registration using the static copies read at the last check, not a
                // fresh read of the fields.
                registerUser();
            }
        });

        m_Builder.setNegativeButton(getString(R.string.edit), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                // Edit only closes the dialog and leaves the fields as they are for correction.
                m_AlertDialog.dismiss();
            }
        });

        m_AlertDialog = m_Builder.create();
        m_AlertDialog.show();
    }

    //=============================================================================================
    /* @method called to show the dialog before otp request*/
    //=============================================================================================

    private void otpRequestDialog() {

        // The number shown is the server's echo from the reply, rendered in bold colour through
        // Html.fromHtml.
        String sourceString = "We will send you a verification SMS to this Number.<br/><br/>" +
                " <b><font color='#2196F3'>" + s_szResponseMobileNum + "</b>"+
                " <br/><br/>Please ensure that this number is active on this device.";

        m_Builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        m_Builder.setCancelable(false);
        m_Builder.setMessage(Html.fromHtml(sourceString));

        m_Builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                if (NetworkUtil.isConnected(getApplicationContext())) {
                    generateOtp();
                } else {
                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning)
                            , getApplicationContext());
                }
            }
        });

        m_Builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                // AlertDialog buttons dismiss the dialog after their listener runs, so Cancel
                // closes the prompt. The cancelable flag only changes the builder, which
                // otpRequestDialog replaces on each call.
                m_Builder.setCancelable(true);
            }
        });

        // The prompt is built now but shown 3500 ms later; the runnable reads m_Builder when it
        // fires, not when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_Builder.show();
            }
        }, 3500);

    }

    //=============================================================================================
    /* @method handles clicks on the register, login and terms buttons */
    //=============================================================================================

    @Override
    public void onClick(View view) {

        // Views are matched by identity against the stored button references, and the register
        // button only reaches here once checkForEmptyField has attached this listener.
        if (view == m_RegisterButton) {

            /* opening the confirmation dialog. */
            confirmationDialog();

        } else if (view == m_LoginBtn) {

            // Login replaces this screen and finishes it, while the terms screen below is opened
            // on top, leaving this form on the back stack.
            navigateToAnotherActivity(this, CLoginScreen.class);

        } else if (view == m_TermsBtn) {

            startActivity(new Intent(this, CRewardTerms.class));
        }
    }

    //=============================================================================================
    /* @method used to navigate to another Activity class.
            @param o_CurrentActivityContext
            @param o_NextActivity
     */
    //=============================================================================================

    public void navigateToAnotherActivity(Context o_CurrentActivityContext, Class o_NextActivity) {

        Intent i = new Intent(o_CurrentActivityContext, o_NextActivity);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of the target
        // in the task. finish() then removes this screen. The passed context is only used to build
        // the intent; this activity's own startActivity launches it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

}
