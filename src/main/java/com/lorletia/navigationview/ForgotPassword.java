/*
 * Lets a user ask the server to reset their MPIN by entering a mobile number and an email address.
 * Every keystroke, focus loss and connectivity broadcast goes through checkFieldsForEmpty. That
 * method enables the submit button only when the device is online, the number has 8 to 14
 * characters and the email matches isValidEmail. A click on the enabled button runs
 * requestPassword. It posts a JSON body through the app-wide Volley queue and turns the server's
 * result code into a snackbar, returning to the login screen on success. The connectivity receiver
 * lives from onCreate to onDestroy.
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
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pridazo.applnhr.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

public class ForgotPassword extends AppCompatActivity implements View.OnClickListener
{
    private static final String TAG = ForgotPassword.class.getSimpleName();
    private Button m_SubmitBtn;
    private EditText m_InputMobile, m_InputEmail;
    /**
     * m_szPINTYPE is fixed and sent as pintype in every request; the two input strings are re-read
     * from the fields before each check and request, so they only hold the last value read.
     */
    private String m_EmailId, m_szPINTYPE = "MPIN", m_MobileNumber;
    private ScrollView m_MainLayout;
    private ProgressDialog m_Dialog;
    /**
     * Set on the first email edit so that afterTextChanged, which runs on every edit, adds the
     * global layout listener only once.
     */
    private boolean m_bEmailLayoutWatched;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        init();

        IntentFilter m_intentFilter = new IntentFilter();
        // The receiver is registered on the application context, so the unregister in onDestroy
        // must use that same context or it throws IllegalArgumentException.
        m_intentFilter.addAction(getString(R.string.connectivity_change_action));
        getApplicationContext().registerReceiver(m_InternetChecker, m_intentFilter);
    }

    private void init()
    {
        m_MainLayout = (ScrollView) findViewById(R.id.mainLayout);
        m_InputMobile = (EditText) findViewById(R.id.input_mobile);
        m_InputMobile.addTextChangedListener(mMobileWatcher);
        m_InputMobile.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            // This is just a focus change of a EditText.
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // On leaving the field, an out-of-range number gets an inline error and a valid
                // one re-runs the button check.
                if(!hasFocus) isValidMobile();
            }
        });

        m_InputMobile.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Returning false leaves the event unconsumed, so the default IME handling still
                // runs after the explicit focus move.
                if(actionId == EditorInfo.IME_ACTION_NEXT) m_InputEmail.requestFocus();
                return false;
            }

        });

        m_InputEmail = (EditText) findViewById(R.id.input_emailId);
        m_InputEmail.addTextChangedListener(m_EmailWatcher);

        m_InputEmail.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            // This is just a focus change of a EditText
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(!hasFocus)
                {
                    m_EmailId = m_InputEmail.getText().toString().trim();
                    // The address is only marked with an inline error when focus leaves the field,
                    // not while typing.
                    if(!isValidEmail(m_EmailId)) m_InputEmail.setError(getString(R.string.enter_valid_email));
                }
            }
        });

        m_SubmitBtn = (Button) findViewById(R.id.btn_submit);
    }

    private final BroadcastReceiver m_InternetChecker = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any connectivity change re-runs the full check: the button greys out with a snackbar
            // when the network drops, and it comes back once the network returns and the input is
            // valid.
            checkFieldsForEmpty();
        }
    };

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "onDestroy.......");
        super.onDestroy();
        // Without this unregister, the application context would keep the receiver, and through it
        // this activity, alive after destruction.
        getApplicationContext().unregisterReceiver(m_InternetChecker);
    }

    private final TextWatcher mMobileWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {/* Not Used */}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            checkFieldsForEmpty();
        }

        @Override
        public void afterTextChanged(Editable s) {/* Not Used */}
    };

    private void isValidMobile()
    {
        m_MobileNumber = m_InputMobile.getText().toString().trim();

        // Length is measured after trimming and must be 8 to 14, the same bounds
        // checkFieldsForEmpty uses; 10 digits pass, while 7 or 15 fail. Only the length is
        // checked, not which characters are used.
        if(m_MobileNumber.length() > 7 && m_MobileNumber.length() <15)
        {
            checkFieldsForEmpty();
        }
        else
        {
            m_InputMobile.setError(getString(R.string.mobile_number_length_error));
        }
    }

    private boolean isValidEmail(String email)
    {
        boolean isValid = false;

        String szEmailExp = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence cs = email;
        Pattern pattern = Pattern.compile(szEmailExp, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(cs);

        if (matcher.matches()) isValid = true;

        return isValid;
    }

    private final TextWatcher m_EmailWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {/* Not Used */}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            checkFieldsForEmpty();
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // The listener added on the first change checks the field on every later layout
            if(m_bEmailLayoutWatched) return;
            m_bEmailLayoutWatched = true;
            m_MainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Runs on every layout pass after the first email edit and compares the root
                    // view height with the scroll view height.
                    int heightDiff = m_MainLayout.getRootView().getHeight() - m_MainLayout.getHeight();

                    // When the gap is 100 or less, focus leaves the email field and its trimmed
                    // text is checked; an invalid address gets an inline error.
                    if (heightDiff <= 100)
                    {
                        m_InputEmail.clearFocus();
                        m_EmailId = m_InputEmail.getText().toString().trim();
                        if(isValidEmail(m_EmailId)) ;
                        else m_InputEmail.setError(getString(R.string.enter_valid_email));
                    }
                }
            });
        }
    };

    private void checkFieldsForEmpty()
    {
        // Both fields are read fresh, so the result never depends on which listener triggered the
        // call.
        m_MobileNumber = m_InputMobile.getText().toString().trim();
        m_EmailId = m_InputEmail.getText().toString().trim();

        if (NetworkUtil.isConnected(getApplicationContext()))
        {
            if (m_MobileNumber.length() > 7 && m_MobileNumber.length()< 15 && isValidEmail(m_EmailId))
            {
                m_SubmitBtn.setEnabled(true);
                m_SubmitBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                // The click listener is only attached after valid input has been seen; until then
                // taps do nothing, and later the disabled state blocks them.
                m_SubmitBtn.setOnClickListener(this);
            }
            else
            {
                m_SubmitBtn.setEnabled(false);
                m_SubmitBtn.setBackgroundColor(Color.rgb(192,192,192));
            }
        }
        else
        {
            // Any exception from the snackbar call is printed and ignored, so the button is still
            // greyed out below.
            try{CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getApplicationContext());}catch(Exception e){e.printStackTrace();}
            m_SubmitBtn.setEnabled(false);
            m_SubmitBtn.setBackgroundColor(Color.rgb(192,192,192));
        }
    }

    private void requestPassword()
    {
        m_MobileNumber = m_InputMobile.getText().toString().trim();
        m_EmailId = m_InputEmail.getText().toString().trim();

        try
        {
            JSONObject jsonObject = new JSONObject();
            // agentCode and source both carry the mobile number.
            jsonObject.put("agentCode", m_MobileNumber);
            jsonObject.put("email", m_EmailId);
            jsonObject.put("pintype", m_szPINTYPE);
            jsonObject.put("source", m_MobileNumber);
            String json = jsonObject.toString();
            Log.i(TAG, "Server Request:" + json);

            // Dismissed in both the response and error listeners, since Volley delivers each
            // finished request to exactly one of them.
            m_Dialog = DialogUtils.showProgressDialog(ForgotPassword.this, getString(R.string.please_wait));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getForgotPinJSON", jsonObject, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    Log.i(TAG, "Server Response:" + response);
                    m_Dialog.dismiss();

                    try
                    {
                        // resultcode arrives as a string and is parsed to an int for comparison
                        // with the CStaticVar codes.
                        int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));

                        // The description text is tested before the code, so an empty-email reply
                        // shows its own message whatever its code; a code matching no branch shows
                        // nothing.
                        if (response.getString("resultdescription").equalsIgnoreCase("Email Can Not Be Empty")) CSnackBar.showSnackBarError(m_MainLayout, (getString(R.string.email_required)), getApplicationContext());
                        else if (nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS)
                        {
                            CSnackBar.showSnackBarSuccess(m_MainLayout, getString(R.string.one_time_reset_password), getApplicationContext());

                            // The 3500 ms delay leaves the success snackbar visible before the
                            // screen changes.
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    /* Return to the login screen. */
                                    Intent i = new Intent(getApplicationContext(), CLoginScreen.class);
                                    // CLEAR_TOP removes any activities above an existing
                                    // CLoginScreen in the task, and finish removes this screen as
                                    // well.
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                            }, 3500);
                        }
                        else if (nResultCodeFromServer == CStaticVar.m_kINAVID_CREDENTIAL) CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.email_not_found), getApplicationContext());
                        else if (nResultCodeFromServer == CStaticVar.m_kAGENT_NOT_REGISTER) CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.mobile_not_registered), getApplicationContext());
                        else if (nResultCodeFromServer == CStaticVar.m_kUSER_BLOCKED) CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.mobile_number_blocked), getApplicationContext());
                        else if (nResultCodeFromServer == CStaticVar.m_kINACTIVE_SUBSCRIBER) CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.inactive_user), getApplicationContext());
                        else if (nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE) CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.technical_failure), getApplicationContext());
                        else if (nResultCodeFromServer == CStaticVar.m_kTIMED_OUT) CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.times_out), getApplicationContext());
                        else if (nResultCodeFromServer == CStaticVar.m_kCONNECTION_LOST) CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out), getApplicationContext());
                    }
                    catch (JSONException e)
                    {
                        // A reply missing resultcode or resultdescription only prints a stack
                        // trace; the dialog is already dismissed at this point.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Log.e(TAG, "Server Error:" + error);
                    m_Dialog.dismiss();

                    // Only timeouts and network errors get a message; any other failure just
                    // closes the dialog.
                    if (error instanceof TimeoutError) CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out), getApplicationContext());
                    if (error instanceof NetworkError) CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getApplicationContext());
                }
            });

            RequestQueue requestQueue = GlobalClass.getRequestQueue(ForgotPassword.this);
            requestQueue.add(jsonObjectRequest);
        }
        catch (JSONException e)
        {
            // Both the dialog and the request are created after the put calls, so a JSONException
            // here shows nothing and sends nothing.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The home button closes this screen and returns to whatever activity lies below
                // it.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v == m_SubmitBtn) requestPassword();
    }
}
