/*
 * Runs the mobile recharge screen, where the user picks an operator and a circle, enters a
 * 10-digit number and an amount, and pays for the recharge in wallet points. Every edit, spinner
 * selection, focus loss and connectivity broadcast leads to checkForEmptyFields, which enables the
 * submit button only when all inputs are filled and the device is online. A click goes through
 * confirmationDialog, which converts rupees to points and checks the balance, and then through
 * three chained POSTs: validateMobile, then proceedToRecharge on success, then sendDebitRequest to
 * take the points from the wallet. Values pass between these steps through instance and static
 * fields, the CRechargeAmountDataStorage and CWalletDataModel singletons, and PreferenceHelper
 * keys such as DebitPoints, DebitCount and DebitRequest.
 */
package com.lorletia.navigationview;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorletia.navigationview.datastorage.CCircleCodeStorage;
import com.lorletia.navigationview.datastorage.COperatorStorage;
import com.lorletia.navigationview.datastorage.CRechargeAmountDataStorage;
import com.lorletia.navigationview.datastorage.CWalletDataModel;
import com.lorletia.navigationview.datastorage.ServerResponseStorage;
import com.lorletia.navigationview.dialogUtils.DialogUtils;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.service.CRechargeIntent;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pridazo.applnhr.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

/**
 * The activity is its own click listener, but checkForEmptyFields attaches it to the submit button
 * only once the inputs first become valid, so no click is handled before then.
 */
public class CMobileRecharge extends AppCompatActivity implements View.OnClickListener
{
    private final String TAG=CMobileRecharge.class.getSimpleName();
    private RelativeLayout m_MainLayout;
    private Spinner m_operatorSpinner,m_circleSpinner;
    private EditText m_InputMobile;
    private AppCompatEditText m_InputAmount;
    private AppCompatButton m_SubmitButton;
    /**
     * Agent code and pin are read from the login session in defaultConfiguration. The agent code
     * is also the only mobile number a recharge is accepted for, and both values are sent with the
     * wallet debit.
     */
    private String m_sharedMobileNumber,m_sharedEncryptedPass;
    /**
     * Display text of the chosen operator, shown in the confirmation dialog; the operator's code
     * is kept separately in selectedOperatorCode for the requests.
     */
    private String m_SpinnerItem;
    /**
     * Holds whichever dialog was shown last. confirmationDialog and warningDialog both overwrite
     * it, so the dismiss calls in their buttons act on their own dialog.
     */
    private AlertDialog m_AlertDialog;
    /**
     * Progress dialog for the request in flight. Each of the three requests replaces it before
     * sending, and its listeners dismiss it on response or error.
     */
    private ProgressDialog m_Dialog;
    private PreferenceHelper m_oPreferenceHelper;
    /**
     * These are static, so the values outlive a single instance of the screen.
     * checkForEmptyFields, isValidMobile and isValidAmount refresh the amount and number from the
     * text fields before onClick and confirmationDialog read them.
     */
    private static String trimmed,m_szAmount,m_szMobileNumber;
    private String m_szCircleCode,m_szCircleName,selectedOperatorCode;
    /**
     * Points for the current amount. confirmationDialog sets it, and its OK button and
     * warningDialog read it; sendDebitRequest gets it back through the DebitPoints preference.
     */
    private static int convertedPoints;
    private static String s_szResponseMrp;

    // Called when the connectivity state changes, so the submit button state can be re-evaluated
    private final BroadcastReceiver m_oInternetChecker = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
           // Goes through checkForEmptyFields, which shows the no-internet snackbar and greys the
           // button while offline, and enables it again once back online with valid input.
           checkForEmptyFields();
        }
    };

    /**
     * One watcher is shared by both text fields; whichever field changed, the result is a fresh
     * call to checkForEmptyFields.
     */
    private final TextWatcher m_TextWatcher =new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
           // Tells the fields apart by comparing the hash code of each field's Editable with that
           // of the changed text; both branches make the same call.
           if(m_InputMobile.getText().hashCode()==s.hashCode())
           {
               checkForEmptyFields();
           }

           else if(m_InputAmount.getText().hashCode()==s.hashCode())
           {
               checkForEmptyFields();
           }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Order matters here: defaultConfiguration loads the session and the preferences helper
        // before init wires listeners that use them, and the receiver is registered last, once the
        // views its callback reads exist.
        setContentView(R.layout.mobile_recharge);
        defaultConfiguration();
        init();
        IntentFilter m_intentFilter = new IntentFilter();
        m_intentFilter.addAction(getString(R.string.connectivity_change_action));
        // Registered on the application context, so onDestroy must unregister on that same
        // context; the action string comes from a resource.
        getApplicationContext().registerReceiver(m_oInternetChecker, m_intentFilter);

    }


    private void defaultConfiguration()
    {
        // Makes the window shrink when the keyboard opens, which lets the global layout listener
        // in init detect the keyboard through a height difference.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Reads the stored login details; only the agentcode and pin entries are used.
        CLoginSessionManagement m_oSessionManagement= new CLoginSessionManagement(getApplicationContext());
        HashMap<String,String> user = m_oSessionManagement.getLoginDetails();
        m_sharedMobileNumber= user.get("agentcode");
        m_sharedEncryptedPass=user.get("pin");
        // Preferences carry the debit state (DebitPoints, DebitCount, DebitRequest) from the
        // recharge response to the debit step.
        m_oPreferenceHelper=new PreferenceHelper(getApplicationContext());
    }


    private void init()
    {
        Toolbar m_Toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(m_Toolbar);
        // Shows the up arrow; pressing it arrives as android.R.id.home in onOptionsItemSelected,
        // which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        m_MainLayout=(RelativeLayout) findViewById(R.id.mainLayout);

        //In case if user hides the keyboard then it will clear focus from text view
        m_MainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The root view keeps its full height while the resized main layout shrinks when
                // the keyboard opens, so the difference mostly measures the keyboard in pixels.
                // Example: root 1920 and layout 1200 give 720, read as open; a difference of 100
                // or less is read as closed.
                int heightDiff = m_MainLayout.getRootView().getHeight() - m_MainLayout.getHeight();
                if (heightDiff <= 100)
                {
                    // Clearing focus fires the amount field's focus listener, which runs
                    // isValidAmount and flags an empty amount.
                    m_InputAmount.clearFocus();
                    checkForEmptyFields();
                }
            }

        });
        m_InputMobile=(EditText) findViewById(R.id.input_Number);
        m_InputMobile.addTextChangedListener(m_TextWatcher);

        // On leaving the number field, anything other than exactly 10 characters after trimming
        // gets an error, and a valid number rechecks the button.
        m_InputMobile.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                if (!b)
                {
                    isValidMobile();
                }
            }
        });

        m_InputAmount= (AppCompatEditText) findViewById(R.id.input_Amount);
        m_InputAmount.addTextChangedListener(m_TextWatcher);

        m_InputAmount.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                if (!b)
                {
                    isValidAmount();
                }
            }
        });

        // Done and Next both clear focus, which runs isValidAmount through the focus listener, and
        // recheck the button. Returning false lets the keyboard also perform its default action.
        m_InputAmount.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
            {
                if((i==EditorInfo.IME_ACTION_DONE)|| (i==EditorInfo.IME_ACTION_NEXT))
                {
                    m_InputAmount.clearFocus();
                    checkForEmptyFields();
                }
                return false;
            }
        });

        m_circleSpinner=(Spinner) findViewById(R.id.circle_spinner);
        // Both spinners are filled from arrays in CRechargeOperatorList, and each listener indexes
        // the same array with the selected position, so adapter order and array order match.
        ArrayAdapter<CCircleCodeStorage> oCircleAdapter=new ArrayAdapter<CCircleCodeStorage>(getApplicationContext(),R.layout.recharge_item,CRechargeOperatorList.circleCode);
        m_circleSpinner.setAdapter(oCircleAdapter);
        m_circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                // The circle code goes into m_szCircleCode, which only validateMobile sends; the
                // display name goes into m_szCircleName.
                CCircleCodeStorage circleCodeStorage=CRechargeOperatorList.circleCode[position];
                m_szCircleCode=circleCodeStorage.m_szCIRCLE_CODE;
                Log.e(TAG,"Circle code::"+m_szCircleCode);
                m_szCircleName=m_circleSpinner.getSelectedItem().toString();
                // Position 0 counts as no selection. The button is greyed and disabled at once,
                // since checkForEmptyFields would reject this state anyway.
                if(position>0)
                {
                    checkForEmptyFields();
                }

                else
                {
                    m_SubmitButton.setEnabled(false);
                    m_SubmitButton.setBackgroundColor(Color.rgb(192,192,192));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        m_operatorSpinner=(Spinner) findViewById(R.id.operator_spinner);
        ArrayAdapter<COperatorStorage> adapter=new ArrayAdapter<COperatorStorage>(getApplicationContext(),R.layout.recharge_item,CRechargeOperatorList.item);
        m_operatorSpinner.setAdapter(adapter);
        m_operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
               // Same pattern as the circle spinner: the code goes into selectedOperatorCode for
               // the requests, the display text into m_SpinnerItem for the confirmation dialog,
               // and position 0 disables submit.
               COperatorStorage oOperator=CRechargeOperatorList.item[position];
               selectedOperatorCode=oOperator.code;
                Log.e(TAG,"Operator code:-"+selectedOperatorCode);
                m_SpinnerItem=m_operatorSpinner.getSelectedItem().toString();
                if(position>0)
                {
                    checkForEmptyFields();
                }

                else
                {
                    m_SubmitButton.setEnabled(false);
                    m_SubmitButton.setBackgroundColor(Color.rgb(192,192,192));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        TextView m_TextView=(TextView) findViewById(R.id.warning_Text);
        // The label is written as bold black HTML and the resource text is appended, and
        // Html.fromHtml renders the joined string.
        String first = "<b><font color='#000'>NOTE :</font></b>";
        String next = getString(R.string.talk_time_text);
        m_TextView.setText(Html.fromHtml(first + next));

        m_SubmitButton=(AppCompatButton) findViewById(R.id.saveBtn);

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
        // Starts true so the handled cases report the event as consumed; only unknown items take
        // the superclass result.
        boolean m_ActiveState=true;
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_settings:
                Intent setting=new Intent(CMobileRecharge.this,CSettingScreen.class);
                startActivity(setting);
                break;

                default:
                    m_ActiveState= super.onOptionsItemSelected(item);
                    break;
        }

        return m_ActiveState;
    }



    @Override
    public void onDestroy()
    {
        // closed with the screen: dismissing it once its window is gone would throw
        if (m_Dialog != null)
            m_Dialog.dismiss();
        super.onDestroy();
        Log.e(TAG,"OnDestroyCalled");
        // Unregisters on the application context used in onCreate; otherwise the receiver would
        // keep calling checkForEmptyFields on this destroyed screen.
        getApplicationContext().unregisterReceiver(m_oInternetChecker);
    }

    private void isValidMobile()
    {
        // Trims before measuring, so " 9876543210 " passes as 10 characters; only the length is
        // checked here.
        m_szMobileNumber=m_InputMobile.getText().toString().trim();
        if(m_szMobileNumber.length()==10)
        {
            checkForEmptyFields();
        }
        else
        {
            m_InputMobile.setError(getString(R.string.please_enter_mobile_number));

        }
    }

    private void isValidAmount()
    {
        m_szAmount=m_InputAmount.getText().toString().trim();
        // Only emptiness is checked here; onClick enforces the minimum of 10.
        if(m_szAmount.length() !=0)
        {
            checkForEmptyFields();
        }
        else
        {
            m_InputAmount.setError(getString(R.string.input_amount_length));
        }
    }

    /**
     * Second step of the chain, called only from validateMobile's success branch. It rereads the
     * text fields instead of using the static copies.
     */
    private void proceedToRecharge()
    {
        try
        {
            m_szMobileNumber=m_InputMobile.getText().toString().trim();
            // checkForEmptyFields requires 10 characters before submit is enabled, so there are at
            // least four here; for 9876543210 the prefix sent as msisdnString is 9876.
            String m_FirstFourDigit= m_szMobileNumber.substring(0,4).trim();
            m_szAmount=m_InputAmount.getText().toString().trim();
            String m_ServiceCombo= "mobile".trim();

            // The values are staged in the CRechargeAmountDataStorage singleton, and the JSON
            // below is built from its getters.
            CRechargeAmountDataStorage.getInstance().setS_szMobileNumber(m_szMobileNumber);
            CRechargeAmountDataStorage.getInstance().setS_szFirstFourDigit(m_FirstFourDigit);
            CRechargeAmountDataStorage.getInstance().setS_szRechargeAmount(m_szAmount);
            CRechargeAmountDataStorage.getInstance().setS_szOPeratorCode(selectedOperatorCode);
            CRechargeAmountDataStorage.getInstance().setS_szServiceCombo(m_ServiceCombo);
            Log.e(TAG,"Mobile Number:-"+CRechargeAmountDataStorage.getInstance().getS_szMobileNumber());
            Log.e(TAG,"first four digit:-"+CRechargeAmountDataStorage.getInstance().getS_szFirstFourDigit());
            Log.e(TAG,"Amount:-"+CRechargeAmountDataStorage.getInstance().getS_szRechargeAmount());
            Log.e(TAG,"Operator Code:-"+CRechargeAmountDataStorage.getInstance().getS_szOPeratorCode());
            Log.e(TAG,"Service:-"+CRechargeAmountDataStorage.getInstance().getS_szServiceCombo());

            JSONObject jsonObject=new JSONObject();
            jsonObject.put("msisdnString",CRechargeAmountDataStorage.getInstance().getS_szFirstFourDigit());
            jsonObject.put("mrp",CRechargeAmountDataStorage.getInstance().getS_szRechargeAmount());
            jsonObject.put("mobile_type",CRechargeAmountDataStorage.getInstance().getS_szOPeratorCode());
            jsonObject.put("mobile_no",CRechargeAmountDataStorage.getInstance().getS_szMobileNumber());
            jsonObject.put("service_combo",CRechargeAmountDataStorage.getInstance().getS_szServiceCombo());
            String json=jsonObject.toString();
            Log.i(TAG,"Server request:-"+json);
            // The progress dialog is replaced here; both listeners below dismiss it before
            // handling the outcome.
            m_Dialog= DialogUtils.showProgressDialog(CMobileRecharge.this,getString(R.string.sending_recharge_request));
            RequestQueue requestQueue= GlobalClass.getRequestQueue(getApplicationContext());
            // Posts to the top-up endpoint under CStaticVar.s_szServerUrl. The listener maps the
            // numeric resultcode to a snackbar message and, for pending or success, starts the
            // wallet debit.
            JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getTopupJSON", jsonObject, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                   Log.e(TAG,"Server Response:-"+response);
                   m_Dialog.dismiss();
                   try
                   {
                       // The result code arrives as a string and is parsed to an int. A missing
                       // key raises JSONException, which is only printed, so the user just sees
                       // the dialog close.
                       int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));

                       // Codes that match no branch fall through without a message, after the
                       // progress dialog has already been dismissed.
                       if (nResultCodeFromServer==CStaticVar.m_kTECHNICAL_FAILURE)
                       {
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.technical_failure),getApplicationContext());
                       }

                       else if(nResultCodeFromServer==CStaticVar.m_kPENDING_TRANSACTION)
                       {
                           // Pending is handled like success: the debit amount is saved, a
                           // notification opening CMyWalletScreen is posted, and the debit starts
                           // at once instead of after a delay.
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.pending_request_message),getApplicationContext());
                           // Saves convertedPoints, as computed by the last confirmationDialog, as
                           // a string under DebitPoints; sendDebitRequest reads it back from
                           // there.
                           m_oPreferenceHelper.saveStringPreference("DebitPoints",String.valueOf(convertedPoints));
                           Intent resultIntent = new Intent(getApplicationContext(), CMyWalletScreen.class);
                           // addParentStack gives the wallet screen opened from the notification
                           // its declared parent stack, so pressing back from it leads to that
                           // parent.
                           TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                           stackBuilder.addParentStack(CMyWalletScreen.class);
                           stackBuilder.addNextIntent(resultIntent);
                           // Request code 0 with FLAG_UPDATE_CURRENT, on an intent for the same
                           // screen, makes every notification built here and in sendDebitRequest
                           // share one PendingIntent, which is updated in place.
                           PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                           Notification.showNotification(getApplicationContext(), getString(R.string.recharge_success_title),getString(R.string.recharge_success_message), resultPendingIntent,100);
                           // When NetworkUtil reports the app in the background, the debit is
                           // handed to the CRechargeIntent service; in the foreground, this screen
                           // sends it. DebitCount is reset to 0 on both paths, and a successful
                           // sendDebitRequest later sets it to 1.
                           if(NetworkUtil.isAppIsInBackground(getApplicationContext()))
                           {
                               m_oPreferenceHelper.saveIntegerValue("DebitCount",0);
                               Intent i=new Intent(getApplicationContext(),CRechargeIntent.class);
                               getApplicationContext().startService(i);
                           }

                           else
                           {
                               m_oPreferenceHelper.saveIntegerValue("DebitCount",0);
                               sendDebitRequest();
                           }

                       }

                       else if (nResultCodeFromServer==CStaticVar.m_kCONNECTION_LOST)
                       {
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.connection_timed_out),getApplicationContext());
                       }

                       else if (nResultCodeFromServer==CStaticVar.m_kINVALID_OPERATOR)
                       {
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.invalid_operator),getApplicationContext());
                       }

                       else if (nResultCodeFromServer==CStaticVar.m_kINTERNAL_SERVER_ERROR)
                       {
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.internal_server_error),getApplicationContext());
                       }

                       else if (nResultCodeFromServer==CStaticVar.m_kTHRESHOLD)
                       {
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.reached_maximum_recharge_limit),getApplicationContext());
                       }

                       else if (nResultCodeFromServer==CStaticVar.m_kOPERATOR_BLOCKED)
                       {
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.operator_blocked),getApplicationContext());
                       }

                       else if (nResultCodeFromServer==CStaticVar.m_kACCOUNT_NOT_FOUND)
                       {
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.invalid_mobile_number),getApplicationContext());

                       }

                       else if (nResultCodeFromServer==CStaticVar.m_kINVALID_ACCOUNT_NUMBER)
                       {
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.invalid_mobile_number),getApplicationContext());
                       }

                       else if (nResultCodeFromServer==CStaticVar.m_kUNEXPECTED_ERROR)
                       {
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.unkonwn_error),getApplicationContext());
                       }

                       else if (nResultCodeFromServer==CStaticVar.m_kAMOUNT_VALIDATION_FAILURE)
                       {
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.invalid_amount),getApplicationContext());
                       }

                       else if(nResultCodeFromServer==CStaticVar.m_kINVALID_AMOUNT)
                       {
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.invalid_amount),getApplicationContext());
                       }

                       else if(nResultCodeFromServer==CStaticVar.m_kTIMED_OUT)
                       {
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.request_pending),getApplicationContext());
                       }

                       else if(nResultCodeFromServer==CStaticVar.m_kTRANSACTION_SUCCESS)
                       {
                           CSnackBar.showSnackBarSuccess(m_MainLayout,getString(R.string.recharge_success),getApplicationContext());
                           m_oPreferenceHelper.saveStringPreference("DebitPoints",String.valueOf(convertedPoints));
                           Intent resultIntent = new Intent(getApplicationContext(), CMyWalletScreen.class);
                           TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                           stackBuilder.addParentStack(CMyWalletScreen.class);
                           stackBuilder.addNextIntent(resultIntent);
                           PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                           Notification.showNotification(getApplicationContext(), getString(R.string.recharge_success_title),getString(R.string.recharge_success_message), resultPendingIntent,100);
                           // Reset before either debit path, as in the pending branch.
                           m_oPreferenceHelper.saveIntegerValue("DebitCount",0);
                           // Same background split as the pending branch, but the foreground debit
                           // waits 3500 ms, so the success snackbar shows first.
                           if(NetworkUtil.isAppIsInBackground(getApplicationContext()))
                           {

                               Intent i=new Intent(getApplicationContext(),CRechargeIntent.class);
                               getApplicationContext().startService(i);
                           }

                           else
                           {
                               new Handler().postDelayed(new Runnable()
                               {
                                   @Override
                                   public void run()
                                   {
                                       sendDebitRequest();
                                   }
                               },3500);
                           }

                       }

                       else if (nResultCodeFromServer==CStaticVar.m_kPENDING)
                       {
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.request_pending),getApplicationContext());
                       }

                       else if (nResultCodeFromServer==CStaticVar.m_kUNEXPECTED_ERROR)
                       {
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.unkonwn_error),getApplicationContext());
                       }

                       else if (nResultCodeFromServer==CStaticVar.m_kINSUFFICIENT_WALLET)
                       {
                           CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.insufficient_wallet),getApplicationContext());
                       }

                   }
                   catch (JSONException e)
                   {
                       e.printStackTrace();
                   }
                }


            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Log.e(TAG,"Server Error:-"+error);
                    m_Dialog.dismiss();
                    // Only timeouts and network errors get a message; other Volley errors are just
                    // logged after the dialog is dismissed.
                    if (error instanceof TimeoutError)
                    {
                        CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.connection_timed_out),getApplicationContext());
                    }

                    else if (error instanceof NetworkError)
                    {
                        CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.no_internet_warning),getApplicationContext());
                    }
                }
            });


            // Sending is asynchronous, and Volley delivers the listeners on the main thread, which
            // is why they can update views and show snackbars.
            requestQueue.add(jsonObjectRequest);
        }

        catch (Exception e)
        {
          // Any exception while building or queuing the request is printed, and the recharge stops
          // without a message.
          e.printStackTrace();
        }
    }


    /**
     * Third step: takes the saved DebitPoints from the agent's wallet. It authenticates with the
     * session agent code and pin and sends the amount as a negative number.
     */
    private  void sendDebitRequest()
    {
       String m_GetAmt=m_oPreferenceHelper.getStringPreference("DebitPoints");
       // The minus prefix turns the saved value into a debit: DebitPoints "29411" becomes
       // "-29411".
       m_GetAmt="-"+m_GetAmt;
        Log.e ( TAG, "debit Wallet::" + m_GetAmt );

        try
        {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("agentCode",m_sharedMobileNumber);
            jsonObject.put("pin",m_sharedEncryptedPass);
            jsonObject.put("mrp",m_GetAmt.trim());

            // The request body carries the pin, so only the amount is logged
            Log.i(TAG,"Server request::mrp="+m_GetAmt.trim());
            m_Dialog= DialogUtils.showProgressDialog(CMobileRecharge.this,getString(R.string.validation_loading));
            RequestQueue requestQueue= GlobalClass.getRequestQueue(getApplicationContext());
            // A final copy is needed because the anonymous listener uses the amount in the
            // notification text.
            final String finalM_GetAmt = m_GetAmt.trim();

            JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getDebitWalletInJSON", jsonObject, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    Log.e(TAG,"Server Response::"+response);
                    m_Dialog.dismiss();
                    try
                    {
                        int nResultCodeFromServer=Integer.parseInt(response.getString("resultcode"));

                        // On success, the balance from the response replaces the cached one,
                        // DebitCount becomes 1, DebitRequest becomes "true", a notification is
                        // posted, and the screen moves to the wallet after 3500 ms.
                        if(nResultCodeFromServer==CStaticVar.m_kTRANSACTION_SUCCESS)
                        {
                            CSnackBar.showSnackBarSuccess(m_MainLayout,getString(R.string.success),getApplicationContext());
                            String s_szWalletBalance=response.getString(ServerResponseStorage.s_szWALLET_BALANCE).trim();
                            int nDotIndex = s_szWalletBalance.indexOf(".");
                            // Drops any fractional part because confirmationDialog and
                            // warningDialog read the balance with Integer.parseInt, which rejects
                            // a decimal point. For example, 1500.75 is stored as 1500, and a
                            // balance with no dot is kept as is.
                            String trimWalletBalance = nDotIndex >= 0 ? s_szWalletBalance.substring(0, nDotIndex) : s_szWalletBalance;
                            Log.e(TAG,"New Wallet Balance:-"+trimWalletBalance);
                            CWalletDataModel.getInstance().setS_szWalletBalance(trimWalletBalance);
                            m_oPreferenceHelper.saveIntegerValue("DebitCount",1);
                            m_oPreferenceHelper.saveStringPreference("DebitRequest","true");

                            Intent resultIntent = new Intent(getApplicationContext(), CMyWalletScreen.class);
                            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                            stackBuilder.addParentStack(CMyWalletScreen.class);
                            stackBuilder.addNextIntent(resultIntent);
                            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                            // The notification text includes the signed amount that was sent, for
                            // example -29411.
                            Notification.showNotification(getApplicationContext(), "Wallet debited","Point"+finalM_GetAmt+ "has been debited from your wallet for recharge done using pridaZo Reward.", resultPendingIntent,100);

                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Intent i=new Intent(getApplicationContext(),CMyWalletScreen.class);
                                    // CLEAR_TOP reuses an existing wallet screen in the task and
                                    // removes the activities above it, and finish also closes this
                                    // screen.
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                            },3500);
                        }

                        else if(nResultCodeFromServer==CStaticVar.m_kUNEXPECTED_ERROR)
                        {
                            // The failure branches record DebitRequest as "false"; the threshold
                            // branch shows its message without changing the flag.
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.unkonwn_error),getApplicationContext());
                            m_oPreferenceHelper.saveStringPreference("DebitRequest","false");
                        }

                        else if (nResultCodeFromServer==CStaticVar.m_kTHRESHOLD)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.reached_maximum_recharge_limit),getApplicationContext());
                        }

                        else if (nResultCodeFromServer==CStaticVar.m_kINTERNAL_SERVER_ERROR)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.internal_server_error),getApplicationContext());
                            m_oPreferenceHelper.saveStringPreference("DebitRequest","false");
                        }

                        else if (nResultCodeFromServer==CStaticVar.m_kOPERATOR_BLOCKED)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.operator_blocked),getApplicationContext());
                            m_oPreferenceHelper.saveStringPreference("DebitRequest","false");
                        }

                        else if (nResultCodeFromServer==CStaticVar.m_kTIMED_OUT)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.times_out),getApplicationContext());
                            m_oPreferenceHelper.saveStringPreference("DebitRequest","false");
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Log.e(TAG,"Server Error:-"+error);
                    m_Dialog.dismiss();
                    // Transport failures follow the same rule: timeouts and network errors set
                    // DebitRequest to "false", and other errors are only logged.
                    if (error instanceof TimeoutError)
                    {
                        CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.connection_timed_out),getApplicationContext());
                        m_oPreferenceHelper.saveStringPreference("DebitRequest","false");
                    } else if (error instanceof NetworkError)
                    {
                        CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.no_internet_warning),getApplicationContext());
                        m_oPreferenceHelper.saveStringPreference("DebitRequest","false");
                    }
                }
            });

            requestQueue.add(jsonObjectRequest);

        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }

    }

    /**
     * Central gate called from every input event and from the connectivity receiver. It also
     * refreshes the static m_szMobileNumber and m_szAmount from the fields, which onClick and
     * confirmationDialog depend on.
     */
    private void checkForEmptyFields()
    {
        m_szMobileNumber=m_InputMobile.getText().toString().trim();
        m_szAmount=m_InputAmount.getText().toString().trim();
        if(NetworkUtil.isConnected(getApplicationContext()))
        {
            // All four conditions must hold: a number of exactly 10 characters, a non-empty
            // amount, and both spinners past the placeholder at position 0. Example: 9876543210,
            // amount 50, operator position 2 and circle position 3 enable the button.
            if((m_szMobileNumber.length()==10) && (m_szAmount.length()!=0) && (m_operatorSpinner.getSelectedItemPosition()>0) && (m_circleSpinner.getSelectedItemPosition()>0))
            {
                m_SubmitButton.setEnabled(true);
                m_SubmitButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                // The click listener is attached only here, so a button that was never validated
                // has no handler; later passes set the same listener again.
                m_SubmitButton.setOnClickListener(this);
            }
            else
            {
                m_SubmitButton.setEnabled(false);
                m_SubmitButton.setBackgroundColor(Color.rgb(192,192,192));
            }
        }

        else
        {
            try
            {
                // A failure to show the snackbar is printed and still lets the button be disabled
                // below.
                CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.no_internet_warning),getApplicationContext());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            m_SubmitButton.setEnabled(false);
            m_SubmitButton.setBackgroundColor(Color.rgb(192,192,192));
        }

    }

    /**
     * First step after a click: shows the number, amount, operator and point cost. On OK it checks
     * connectivity, the balance and that the number is the agent's own before calling
     * validateMobile. The dialog is not cancelable, so only its two buttons close it.
     */
    private void confirmationDialog()
    {
        AlertDialog.Builder m_Builder= new AlertDialog.Builder(CMobileRecharge.this,R.style.AppCompatAlertDialogStyle);
        m_Builder.setCancelable(false);
        m_Builder.setTitle(R.string.recharge_confirmation);
        double OnePointequalsPaisa= 0.034;
        String oneRupeesEqualsPaisa="100";
        String amountofrecharge=m_szAmount;
        // Rupees times 100 gives paisa, which is divided by the paisa value of one point and
        // truncated. Example: 10 rupees is 1000 paisa, and 1000 / 0.034 = 29411.76, so 29411
        // points; 50 rupees gives 147058.
        int totalPaisa=(Integer.parseInt(oneRupeesEqualsPaisa))*(Integer.parseInt(amountofrecharge));
        convertedPoints= (int) (totalPaisa/ OnePointequalsPaisa);
        String mobileString="Mobile Number : "+m_szMobileNumber;
        String amountString="Recharge Amount : \u20B9"+m_szAmount;
        String operatorString="Operator : "+m_SpinnerItem;
        String first = "<b><font color='#000'><u>NOTE :-</u></font></b>";
        String conversionString="1. Points equivalent to selected amount for recharge will be deducted from your wallet is <b>"+convertedPoints+"</b>.";
        String warningText="2. It can take upto 30 mins to process your recharge.";
        String warningText2="3. In case of failure, same will be refunded within 24 hrs.";
        // The pieces are joined with HTML line breaks and rendered by Html.fromHtml, so the b and
        // u tags show as formatting.
        String message=mobileString+"<br></br><br></br>"+amountString+"<br></br><br></br>"+operatorString+"<br></br><br></br>"+first+"<br></br><br></br>"+conversionString+"<br></br><br></br>"+warningText+"<br></br><br></br>"+warningText2;
        m_Builder.setMessage(Html.fromHtml(message));

        m_Builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                if(NetworkUtil.isConnected(getApplicationContext()))
                {
                    String getWalletBalance = CWalletDataModel.getInstance ().getS_szWalletBalance ();
                    // The cached wallet balance must be an integer string, which sendDebitRequest
                    // keeps by cutting off the decimal part. If the balance is below the points,
                    // warningDialog shows the shortfall instead.
                    if (Integer.parseInt(getWalletBalance) >= convertedPoints)
                    {
                        // A recharge goes ahead only for the number the agent is logged in with;
                        // any other number gets the recharge_error snackbar and no request is
                        // sent.
                        if(m_sharedMobileNumber.equals(m_szMobileNumber))
                        {
                            m_AlertDialog.dismiss();
                            Log.e(TAG,"Operator Code::"+m_szCircleCode);
                            // Validation comes first; the top-up itself is sent only from
                            // validateMobile's success branch.
                            validateMobile();
                            Log.e(TAG,"Match");
                        }

                        else
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.recharge_error),getApplicationContext());
                        }
                    }

                    else
                    {
                        warningDialog();
                    }
                }
                else
                {
                    CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.no_internet_warning),getApplicationContext());
                }

            }
        });

        // Edit only closes the dialog and leaves the inputs as they are for correction.
        m_Builder.setNegativeButton(R.string.edit, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                m_AlertDialog.dismiss();
            }
        });

        m_AlertDialog=m_Builder.create();
        m_AlertDialog.show();
    }

    /**
     * Shows how many points are missing and offers only a quit button, which returns to
     * CRewardMain with CLEAR_TOP and closes this screen. Example: a balance of 20000 against 29411
     * points shows 9411 more.
     */
    public void warningDialog()
    {
        AlertDialog.Builder m_Builder= new AlertDialog.Builder(CMobileRecharge.this,R.style.AppCompatAlertDialogStyle);
        m_Builder.setCancelable(false);
        m_Builder.setTitle("Information");
        String szWalletBalance=CWalletDataModel.getInstance().getS_szWalletBalance();
        int remainingPoints=(convertedPoints-(Integer.parseInt(szWalletBalance)));
        String conversionString="You do not have sufficient points in your wallet to get recharge. You need <b>"+remainingPoints+"</b> more points to get recharge.";
        m_Builder.setMessage(Html.fromHtml(conversionString));

        m_Builder.setPositiveButton(getString(R.string.quit), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                m_AlertDialog.dismiss();
                Intent i2=new Intent(getApplicationContext(),CRewardMain.class);
                i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i2);
                finish();
            }
        });

        m_AlertDialog=m_Builder.create();
        m_AlertDialog.show();
    }

    /**
     * First request of the chain. It posts the number, its four-digit prefix, the amount, the
     * operator code, the circle code and the service type to the validate endpoint. Only a success
     * code, with the device still online, moves on to proceedToRecharge. This is the only request
     * that sends the circle code.
     */
    private void validateMobile()
    {
        String m_szmobileNumber=m_InputMobile.getText().toString().trim();
        String m_FirstFourDigit=m_szmobileNumber.substring(0,4).trim();
        m_szAmount=m_InputAmount.getText().toString().trim();
        String m_ServiceCombo="mobile".trim();

        try
        {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("msisdnString",m_FirstFourDigit);
            jsonObject.put("mrp",m_szAmount);
            jsonObject.put("mobile_type",selectedOperatorCode);
            jsonObject.put("mobile_no",m_szmobileNumber);
            jsonObject.put("circleid",m_szCircleCode);
            jsonObject.put("service_combo",m_ServiceCombo);
            Log.e(TAG,"mssidnString::"+m_FirstFourDigit);
            Log.e(TAG,"mrp::"+m_szAmount);
            Log.e(TAG,"mobile_type::"+selectedOperatorCode);
            Log.e(TAG,"mobile_no::"+m_szmobileNumber);
            Log.e(TAG,"circleid::"+m_szCircleCode);
            Log.e(TAG,"service_combo::");
            String json=jsonObject.toString();
            Log.e(TAG,"Server Request::"+json);
            m_Dialog= DialogUtils.showProgressDialog(CMobileRecharge.this,getString(R.string.validation_dialog_message));
            JsonObjectRequest jObjectRequest= new JsonObjectRequest(Request.Method.POST, CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getRechargeValidateJSON", jsonObject, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    Log.e(TAG,"Server Response::"+response);
                    m_Dialog.dismiss();
                    try
                    {
                        int nResultCodeFromServer=Integer.parseInt(response.getString("resultcode"));
                        // Only this code continues the chain; every other code ends it with a
                        // snackbar, or silently if it matches no branch.
                        if(nResultCodeFromServer==CStaticVar.m_kTRANSACTION_SUCCESS)
                        {
                            // Connectivity is checked again because it may have changed while the
                            // validation request was in flight.
                            if(NetworkUtil.isConnected(getApplicationContext()))
                            {
                                CSnackBar.showSnackBarSuccess(m_MainLayout,getString(R.string.success),getApplicationContext());

                                proceedToRecharge();
                            }

                            else
                            {
                                CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.no_internet_warning),getApplicationContext());
                            }
                        }

                        else if(nResultCodeFromServer==CStaticVar.m_kTECHNICAL_FAILURE)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.technical_failure),getApplicationContext());
                        }

                        else if(nResultCodeFromServer==CStaticVar.m_kCONNECTION_LOST)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.connection_timed_out),getApplicationContext());
                        }

                        else if(nResultCodeFromServer==CStaticVar.m_kACCOUNT_NOT_FOUND)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.invalid_mobile_number),getApplicationContext());

                        }

                        else if (nResultCodeFromServer==CStaticVar.m_kINVALID_ACCOUNT_NUMBER)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.invalid_mobile_number),getApplicationContext());
                        }

                        else if(nResultCodeFromServer==CStaticVar.m_kINVALID_AMOUNT)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.invalid_amount),getApplicationContext());
                        }

                        else if(nResultCodeFromServer==CStaticVar.m_kTIMED_OUT)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.request_pending),getApplicationContext());
                        }

                        else if (nResultCodeFromServer==CStaticVar.m_kINTERNAL_SERVER_ERROR)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.internal_server_error),getApplicationContext());
                        }

                        else if (nResultCodeFromServer==CStaticVar.m_kAMOUNT_VALIDATION_FAILURE)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.invalid_amount),getApplicationContext());
                        }

                        else if (nResultCodeFromServer==CStaticVar.m_kOPERATOR_BLOCKED)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.operator_blocked),getApplicationContext());
                        }

                        else if (nResultCodeFromServer==CStaticVar.m_kINVALID_OPERATOR)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.invalid_operator),getApplicationContext());
                        }

                        else if (nResultCodeFromServer==CStaticVar.m_kTHRESHOLD)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.reached_maximum_recharge_limit),getApplicationContext());
                        }

                        else if (nResultCodeFromServer==CStaticVar.m_kUNEXPECTED_ERROR)
                        {
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.unkonwn_error),getApplicationContext());
                        }


                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Log.e(TAG,"Server Error::"+error);
                    m_Dialog.dismiss();
                    // A timeout also records DebitRequest as "false"; a network error shows its
                    // message without changing it.
                    if (error instanceof TimeoutError)
                    {
                        CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.connection_timed_out),getApplicationContext());
                        m_oPreferenceHelper.saveStringPreference("DebitRequest","false");
                    } else if (error instanceof NetworkError)
                    {
                        CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.no_internet_warning),getApplicationContext());
                    }
                }
            });

                 RequestQueue requestQueue= GlobalClass.getRequestQueue(getApplicationContext());
                 requestQueue.add(jObjectRequest);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reached only after checkForEmptyFields has attached the listener. The amount must be at
     * least 10; smaller values get the input_amount_length error on the field and no dialog.
     */
    @Override
    public void onClick(View view)
    {
        if(view==m_SubmitButton)
        {
            // Reads the static m_szAmount, last refreshed by checkForEmptyFields or isValidAmount,
            // not the field directly.
            if(Integer.valueOf(m_szAmount)>=10)
                confirmationDialog();
            else
                m_InputAmount.setError(getString(R.string.input_amount_length));
        }
    }
}
