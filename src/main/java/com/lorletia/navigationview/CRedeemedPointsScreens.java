/*
 * Runs a redemption screen where the user enters a mobile number, a point count and an email
 * address, then sends a redemption email once every check passes. Each keystroke, connectivity
 * broadcast and validated focus loss calls checkFieldsForEmpty, which enables submit only when the
 * device is online, the mobile is 8 to 14 characters, the email matches the pattern and points are
 * non-empty. Tapping submit opens a confirmation dialog that converts points to dollars and stores
 * the amount in preferences. Its OK handler then requires a wallet balance above 20000, a mobile
 * equal to the session agent code, and points within the balance, before sendEmail reads the
 * stored amount back. Shortfalls open dialogs whose quit button returns to CRewardMain, and
 * m_AlertDialog always holds the dialog last shown so its buttons can dismiss it.
 */
package com.lorletia.navigationview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.navigationview.datastorage.CWalletDataModel;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pridazo.applnhr.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CRedeemedPointsScreens extends AppCompatActivity implements View.OnClickListener {
	/* *********************** Class Memebers ************************* */
	private final String TAG = CRedeemedPointsScreens.class.getSimpleName();

	/********************UI Memebrs****************************/
	private EditText 		m_InputMobile,m_InputPoints,m_InputEmail;
	/**
	 * The click listener is attached only inside checkFieldsForEmpty once all fields pass, and it
	 * is never removed, so later disabling relies on setEnabled(false) alone.
	 */
	private AppCompatButton m_Submit;
	private String 			m_Mobile,m_getPoints,m_getEmail;
	private LinearLayout    m_MainLayout;
	/**
	 * Assigned by confirmationDialog, informationDialog and warningDialog right after create() and
	 * before show(), so each button handler can dismiss the dialog through this field.
	 */
	private AlertDialog 	m_AlertDialog;
	String 					getWalletBalance;
	/**
	 * The agent code from the login session, compared with the typed mobile number:
	 * case-insensitively in isValidMobile and exactly in the confirmation OK handler.
	 */
	private String			m_sharedMobileNumber;
	private String 			amountString;
	private PreferenceHelper	m_oPrefernce;
	/**
	 * Set once the email watcher has attached its global layout listener, so later edits do not
	 * stack more listeners on the view tree.
	 */
	private boolean			m_bEmailLayoutListener;
	/**
	 * Re-runs the full field check on each connectivity broadcast, so losing the network disables
	 * submit and shows the snackbar, and regaining it re-enables submit if the fields are valid.
	 */
	private final BroadcastReceiver m_InternetChecker = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			checkFieldsForEmpty();
		}
	};

	/****************************************************************************
	 * Function Purpose: Set up the screen and register the connectivity receiver
	 * Parameter: savedInstanceState
	 * Return: void
	 ****************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeemed_points);	
		// Created before any dialog can open, because confirmationDialog stores the dollar amount
		// through it and sendEmail reads it back.
		m_oPrefernce = new PreferenceHelper(getApplicationContext());
		
		//Check Internet
		IntentFilter m_intentFilter = new IntentFilter();
		m_intentFilter.addAction(getString(R.string.connectivity_change_action));
		// Registered on the application context, so onDestroy unregisters on that same context to
		// balance it.
		getApplicationContext().registerReceiver(m_InternetChecker, m_intentFilter);
		// Loads the agent code before the views are wired, so it is in place for the mobile check
		// and the confirmation handler.
		getUserDetails();
		init();
	}

	/****************************************************************************
	 * Function Purpose: Get the agent code of the user from the login session
	 * Parameter: NULL
	 * Return: void
	 ****************************************************************************/
	public void getUserDetails()
	{
		CLoginSessionManagement m_oSessionManagement = new CLoginSessionManagement(getApplicationContext());
		// Read from the session map under the "agentcode" key; the typed mobile must match this
		// value before a redemption is sent.
		m_sharedMobileNumber = m_oSessionManagement.getLoginDetails().get("agentcode");
	}

	/****************************************************************************
	 * Function Purpose: To INITIALISE		
	 * Parameter: NULL
	 * Return: void
	 ****************************************************************************/
	private void init() {
		m_MainLayout = (LinearLayout)findViewById(R.id.mainLayout); 
		Toolbar m_Toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(m_Toolbar);
		// getSupportActionBar returns the toolbar set just above; home-as-up delivers taps to the
		// android.R.id.home case in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		m_InputMobile = (EditText) findViewById(R.id.input_mobile);
		m_InputMobile.addTextChangedListener(mMobileWatcher);
		m_InputMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) { 
				// Error messages appear only when the field loses focus, while the text watcher
				// keeps the button state current on every keystroke.
				if(hasFocus == false){
					isValidMobile();
				}
			}
		});

		m_InputMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Next moves focus from mobile to points, and the points field's handler moves it
				// on to email; returning false lets the default IME handling still run.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					m_InputPoints.requestFocus();
				}
				return false;
			}
		});

		m_InputPoints = (EditText) findViewById(R.id.input_points);
		m_InputPoints.addTextChangedListener(m_PointsWatcher);

		m_InputPoints.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) { 
				if(hasFocus == false){
					isValidPoints();
				}
			}
		});


		m_InputPoints.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					m_InputEmail.requestFocus();
				}
				return false;
			}
		});
		

		// The email field has no editor action listener; its errors come from this focus listener
		// and from the keyboard-hide check in m_EmailWatcher.
		m_InputEmail = (EditText) findViewById(R.id.input_email);
		m_InputEmail.addTextChangedListener(m_EmailWatcher);
		m_InputEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) { 
				if(hasFocus == false){
					m_getEmail = m_InputEmail.getText().toString().trim();
					if(isValidEmail(m_getEmail) == false){
						m_InputEmail.setError(getString(R.string.enter_valid_email));
					}
				}
			}
		});
		m_Submit = (AppCompatButton) findViewById(R.id.saveBtn);		
	}

	@Override
	public void onDestroy() 
	{
		Log.i(TAG, "onDestroy.......");
		super.onDestroy();
		// The receiver lives on the application context, so without this call it would keep
		// invoking checkFieldsForEmpty against this finished activity's views.
		getApplicationContext().unregisterReceiver(m_InternetChecker);
	}

	/*********************Text watcher for mobile Numbers************************************/
	private final TextWatcher mMobileWatcher = new TextWatcher() 
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			checkFieldsForEmpty();
		}
		@Override
		public void afterTextChanged(Editable s) { }  
	};




	/********************************************************************************************************************
	 * Function Purpose: To walidate mobile Number either it is empty or less than 8 or greater than 14 characters	    
	 * Parameter: NULL
	 * Return: void   
	 ***********************************************************************************************************************/
	private void isValidMobile() {
		m_Mobile = m_InputMobile.getText().toString().trim();
		// Accepts 8 to 14 characters: "1234567" (7) gets the length error, while "12345678" (8)
		// goes on to the agent-code comparison.
		if(m_Mobile.length() > 7 && m_Mobile.length() <  15) {
			// Only a match re-runs the button check; a mismatch sets an error but leaves the
			// button as checkFieldsForEmpty last set it, since that method never compares against
			// the agent code.
			if(((m_Mobile.equalsIgnoreCase(m_sharedMobileNumber)))) {
				checkFieldsForEmpty();
			}else{
				m_InputMobile.setError(getString(R.string.redemption_mobile_number));
			}

		}else{
			m_InputMobile.setError(getString(R.string.mobile_number_length_error));
		}
	}



	/****************************************************************************
	 * Function Purpose: Checking that point field is empty or not.
	 * Parameter: NULL
	 * Return: void
	 ****************************************************************************/
	public void isValidPoints(){
		m_getPoints = m_InputPoints.getText().toString().trim();
		// Any non-empty text passes here; the text is parsed as an integer only later, in
		// confirmationDialog.
		if(!(m_getPoints.equalsIgnoreCase(""))){
			checkFieldsForEmpty();
		}else{
			m_InputPoints.setError(getString(R.string.enter_points));
		}
	}


	/********************Text watcher for Points Field***************************************/
	private final TextWatcher m_PointsWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override    
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			checkFieldsForEmpty();
		}   
		@Override
		public void afterTextChanged(Editable s) { }
	};

	private final TextWatcher m_EmailWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override    
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			checkFieldsForEmpty();
		}   
		@Override
		public void afterTextChanged(Editable s){
			// one listener for the screen, not one more per keystroke
			if (m_bEmailLayoutListener)
				return;
			m_bEmailLayoutListener = true;
			// Attached once per screen and never removed, so it runs on every later layout pass,
			// not only after email edits.
			m_MainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener () {
				public void onGlobalLayout () {
					// Root height minus the main layout height approximates the space taken by the
					// soft keyboard; for example, root 1920 and layout 1180 gives 740, treated as
					// keyboard shown, while a gap of 100 or less counts as hidden.
					int heightDiff = m_MainLayout.getRootView().getHeight() - m_MainLayout.getHeight();
					if (heightDiff <= 100) {
						// Barely more than status bar height
						m_InputEmail.clearFocus();
						m_getEmail = m_InputEmail.getText().toString().trim();
						if(isValidEmail(m_getEmail) == false){
							m_InputEmail.setError(getString(R.string.enter_valid_email));
						}
					}
				}
			});
		}
	};


	/*******************************************************************************************************************
	 * Function Purpose: To Check Either Fields are empty or not  	    
	 * Parameter: NULL
	 * Return: void   
	 ***********************************************************************************************************************/
	private void checkFieldsForEmpty()
	{
		m_Mobile = m_InputMobile.getText().toString().trim();
		m_getEmail = m_InputEmail.getText().toString().trim();
		getWalletBalance = CWalletDataModel.getInstance().getS_szWalletBalance();
		m_getPoints = m_InputPoints.getText().toString().trim();
		// Offline takes priority: submit is disabled whatever the fields hold, and since this runs
		// on every keystroke, each edit made while offline shows the snackbar again.
		if(NetworkUtil.isConnected(getApplicationContext()))
		{	
			// Uses the same 8–14 length rule as isValidMobile but not the agent-code match, so
			// submit can be enabled for a number that isValidMobile flagged.
			if((m_Mobile.length() > 7 && m_Mobile.length() <  15) && (isValidEmail(m_getEmail) == true))
			{
				if(!(m_getPoints.equalsIgnoreCase(""))){
					m_Submit.setEnabled(true);
					m_Submit.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
					// Calling this on every passing check is harmless, since setOnClickListener
					// replaces the previous listener.
					m_Submit.setOnClickListener(this);
				}else{
					m_Submit.setEnabled(false);
					m_Submit.setBackgroundColor(Color.rgb(192, 192, 192));
				}
			}else{
				m_Submit.setEnabled(false);
				m_Submit.setBackgroundColor(Color.rgb(192, 192, 192));
			}
		}else{
			// An exception from the snackbar call is printed and swallowed before the button lines
			// run, leaving the button in its previous state.
			try {
				CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getApplicationContext());
				m_Submit.setEnabled(false);
				m_Submit.setBackgroundColor(Color.rgb(192, 192, 192));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/********************************************************************************************************************
	 * Function Purpose: To check mail format and validations   	    
	 * Parameter: email
	 * Return: boolean   
	 ***********************************************************************************************************************/
	private boolean isValidEmail(String email) {
		boolean isValid = false;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		// matches() requires the whole string to fit the pattern, so trailing spaces would fail;
		// every caller trims first.
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}


	/****************************************************************************
	 * Function Purpose: Tap Back Button on Action Bar
	 * Parameter: NULL
	 * Return: void
	 ****************************************************************************/  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// The toolbar's up arrow arrives as android.R.id.home and simply closes this screen.
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}


	@Override
	public void onClick(View view) {
		// Only the submit button registers this activity as its click listener, so other views
		// never reach this branch.
		if(view == m_Submit){
			confirmationDialog();
		}
	}


	/****************************************************************************
	 * Function Purpose: To Show Dialog for confirmation of Redemption Points after converting into dollar
	 * Parameter: NULL
	 * Return: void
	 ****************************************************************************/
	private void confirmationDialog()
	{
		AlertDialog.Builder m_Builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
		// Not cancelable, so the user must choose OK or edit to leave the dialog.
		m_Builder.setCancelable(false);
		m_Builder.setTitle(getString(R.string.confirmation));
		m_Mobile = m_InputMobile.getText().toString().trim();
		m_getPoints = m_InputPoints.getText().toString().trim();
		m_getEmail  = m_InputEmail.getText().toString().trim();

		// Converts at 2000 points per dollar: 30000 points gives 15.0 and 25001 gives 12.5005; the
		// points text must parse as an int here.
		double total_Dollars  = ((Integer.parseInt(m_getPoints)) /2000.0);
		String pointsToDoller = String.valueOf(total_Dollars);
		Log.e("TAG", "Points converted into doller::"+ pointsToDoller);
		String pointsString 	   = "Points:- "+ m_getPoints;
		String emailString         = "Email:- "  + m_getEmail;
		amountString	           = pointsToDoller;
		String amountToReedemed    = "Amount:- " + amountString + " $";
		// Stored under "Amount" so sendEmail can read the same figure after this dialog closes.
		m_oPrefernce.saveStringPreference("Amount", amountString);
		// The message is rendered as HTML, so each pair of br tags separates the three lines.
		String message			   =  pointsString + "<br></br><br></br>" + emailString + "<br></br><br></br>" + amountToReedemed;
		m_Builder.setMessage(Html.fromHtml(message));

		m_Builder.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if(NetworkUtil.isConnected(getApplicationContext()))
				{
					// check with wallet balance or not if its greater than then than process further 
					getWalletBalance = CWalletDataModel.getInstance().getS_szWalletBalance();
					int userwalletBalance = Integer.parseInt(getWalletBalance)  ;
					int pointsSelectedByUser = Integer.parseInt(m_getPoints);
					// The balance must exceed 20000, not just equal it: 20000 opens warningDialog,
					// while 20001 goes on to the agent-code check.
					if(Integer.parseInt(getWalletBalance) > 20000)
					{
						// An exact, case-sensitive comparison, unlike the equalsIgnoreCase in
						// isValidMobile; on a mismatch only a snackbar is shown.
						if(m_sharedMobileNumber.equals(m_Mobile))
						{
							m_AlertDialog.dismiss();
							// Spending the whole balance is allowed: 21000 points against a 21000
							// balance sends the email, while 21001 opens informationDialog.
							if(pointsSelectedByUser <= userwalletBalance)
							{
								// Connectivity is checked a second time just before the email is
								// sent.
								if(NetworkUtil.isConnected(getApplicationContext()))
								{
									sendEmail();
								}else{
									CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_connection), getApplicationContext());
								}
							}else
							{
								informationDialog();
							}
							Log.e(TAG, "Match");
						}else{
							CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.recharge_error), getApplicationContext());
						}
					}else{
						warningDialog();
					}
				}else{
					CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getApplicationContext());
				}
			}
		});

		m_Builder.setNegativeButton(R.string.edit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_AlertDialog.dismiss();
			}
		});
		m_AlertDialog = m_Builder.create();
		m_AlertDialog.show();
	}



	/*************************************************************************
	 * Function Purpose: To show information Dialog When user select more points
	 * Parameter: NULL
	 * Return: void
	 ****************************************************************************/
	private void informationDialog() {
		AlertDialog.Builder m_Builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
		m_Builder.setCancelable(false);
		m_Builder.setTitle(getString(R.string.info));
		getWalletBalance  = CWalletDataModel.getInstance().getS_szWalletBalance();
		m_getPoints = m_InputPoints.getText().toString().trim();

		String remaining = null;
		// Reached only when points exceed the balance, so the difference is positive: 25000
		// against 21000 gives 4000. Splitting on "-" and taking the last piece drops any leading
		// minus; for example, -500 splits to ["", "500"] and yields "500".
		int remainingPoints =  Integer.parseInt(m_getPoints) - Integer.parseInt(getWalletBalance);
		String[] tmp = String.valueOf(remainingPoints).split("-");
		// Number without its minus sign
		remaining = tmp[tmp.length - 1];
		String conversionString = "You do not have sufficient points in your wallet to redeem. You need " + "<b>" + remaining + "</b>" + " more points to redeem.";

		m_Builder.setMessage(Html.fromHtml(conversionString));
		m_Builder.setPositiveButton(getString(R.string.quit), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				m_AlertDialog.dismiss();
				Intent i = new Intent(getApplicationContext(),CRewardMain.class);
				// CLEAR_TOP, together with finish(), returns to an existing CRewardMain instead of
				// stacking another copy above this screen.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
		m_AlertDialog = m_Builder.create();
		m_AlertDialog.show();
	}


	/*******************************************************************************************************************
	 * Function Purpose: Send the redemption request e-mail.	    
	 * Parameter: NULL
	 * Return: void   
	 ***********************************************************************************************************************/
	public void sendEmail()
	{
		m_getPoints = m_InputPoints.getText().toString().trim();
		// Reads the amount that confirmationDialog stored rather than recomputing it from the
		// points text.
		String amount = m_oPrefernce.getStringPreference("Amount");
		String email = m_InputEmail.getText().toString().trim();
		String cc = getString(R.string.redemption_email);
		String subject = getString(R.string.email_subject);
		String message = "You have request for redemption of " + "<b>" + m_getPoints +"</b>"+ " points from your wallet which is equivalent to " + "<b>" + amount + "</b>" + " $.<br></br>Your request has been submitted successfully.<br></br>The request has been submitted to our redemption department. The money will be transfer to your paypal account within 48 hrs.<br></br><br></br><b>Acme Rewards Team</b>.";
		// Passes the typed email, the redemption address from resources, the subject and the HTML
		// body to SendMail, then starts it with execute().
		SendMail sm = new SendMail(this, email, cc, subject, message);
		sm.execute();
	}


	/****************************************************************************
	 * Function Purpose: To Show Warning Dialog with custom Msg.
	 * Parameter: NULL
	 * Return: void
	 ****************************************************************************/
	public void warningDialog()
	{
		AlertDialog.Builder m_Builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
		m_Builder.setCancelable(false);
		m_Builder.setTitle(R.string.information);
		// The minimum-payout text comes from resources and is rendered as HTML.
		String conversionString1 = getString(R.string.min_payout);
		m_Builder.setMessage(Html.fromHtml(conversionString1));

		m_Builder.setPositiveButton(getString(R.string.quit), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				m_AlertDialog.dismiss();
				Intent i = new Intent(getApplicationContext(),CRewardMain.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
		m_AlertDialog = m_Builder.create();
		m_AlertDialog.show();
	}


}
