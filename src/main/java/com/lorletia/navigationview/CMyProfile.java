/*
 * Loads the signed-in user's profile from the server into an editable form and posts edits back.
 * onCreate registers a connectivity receiver, then getUserDetail reads the agent code and pin from
 * the login session and starts profileView only when online, and init binds the form widgets
 * afterwards. A successful fetch stores the values in static fields, copies them into the
 * CProfileViewDataStorage singleton through setResponse, and fills the form from that store. The
 * save button runs profileUpdate, which reads the form through getText and posts it with the same
 * credentials. The retry button runs profileView again.
 */
package com.lorletia.navigationview;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorletia.navigationview.datastorage.CProfileViewDataStorage;
import com.lorletia.navigationview.dialogUtils.DialogUtils;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pridazo.applnhr.R;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

public class CMyProfile extends AppCompatActivity implements View.OnClickListener
{
	
	/**
	 * Warning panel that is shown when the profile cannot be loaded and hidden again on success or
	 * on a retry.
	 */
	LinearLayout               m_NoInternet;
	private final String       TAG = CMyProfile.class.getSimpleName();
	private ProgressDialog     m_Dialog;
	private EditText           m_Dob, m_firstName, m_lastName, m_Profession, m_Email,
			               m_Education;
	/**
	 * Credentials taken from the login session in getUserDetail and sent with both the fetch and
	 * the update request.
	 */
	private String             m_szEncryptedPassword, m_szMobileNumber;
	private RelativeLayout     m_MainLayout;
	private AppCompatImageButton m_dateBtn;
	private AppCompatButton      m_BtnRetry, m_saveBtn;
	private RadioGroup         m_MartialStatus;
	private RadioButton        m_Married, m_UnMarried;
	private Spinner            m_ChildrenSpinner;
	/**
	 * These are static, so they are shared by every instance of the screen. The s_ fields hold the
	 * last server values, and the m_sz fields hold the form values read by getText for the update
	 * request.
	 */
	private static String      s_szResponseFName, s_szResponseLName, s_SzResponseDOB,
			               s_szResponseEducation, s_szEmail, s_SzREsponseProfession,
			               s_SzResponseMartial, s_szResponseChildren, m_szFirstName,
			               m_szLastName, m_szDob, m_szEducation, m_szProfession, m_szMartial,
			               m_szChildren, m_szEmail;
	private ScrollView         m_contentScroll;
	/**
	 * Passed to showDialog. onCreateDialog ignores the id and always builds the date picker.
	 */
	private static final int   DATE_ID = 0;
	/**
	 * Set to today's date in init and used only as the date picker's starting date. month is
	 * zero-based, as Calendar returns it.
	 */
	private int                month, day, year;
	private final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// called when a date is chosen in the dialog
		@SuppressLint("SetTextI18n")
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
				int selectedDay) {
			// DatePicker months are zero-based. Both operands are ints, so selectedMonth + 1 is
			// added before the string concatenation: selectedMonth 0 with day 5 gives "1/5/"
			// followed by the year.
			m_Dob.setText(selectedMonth + 1 + "/" + selectedDay + "/" + selectedYear);
		}
	};
	// broadcast receiver to check status of network connectivity
	private final BroadcastReceiver m_InternetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every connectivity broadcast re-evaluates whether the retry button is usable.
			checkButtonState();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profile);
		Log.i(TAG, "onCreate...........");
		IntentFilter m_oFilter = new IntentFilter();
		m_oFilter.addAction(getString(R.string.connectivity_change_action));
		// Registered on the application context, so onDestroy must unregister on that same
		// context.
		getApplicationContext().registerReceiver(m_InternetReceiver, m_oFilter);
		m_MainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		// getUserDetail queues the fetch before init binds the form fields. This works because
		// Volley delivers its callbacks on the main thread, which cannot happen until onCreate has
		// returned.
		getUserDetail();
		init();
		
	}
	
	/**
	 * checks the status of network
	 */
	public void checkButtonState() {
		// Retry is enabled only while a connection exists. The two background colours show the
		// enabled and disabled states.
		if (NetworkUtil.isConnected(getApplicationContext())) {
			m_BtnRetry.setEnabled(true);
			m_BtnRetry.setBackgroundColor(Color.rgb(0, 80, 147));
		} else {
			m_BtnRetry.setEnabled(false);
			m_BtnRetry.setBackgroundColor(Color.rgb(192, 192, 192));
		}
	}
	
	/**
	 * get the mobile and encrypted password from session
	 */
	private void getUserDetail() {
		// Create an instance of session manager
		CLoginSessionManagement m_oSessionManagement = new CLoginSessionManagement(this);
		HashMap<String, String> user                 = m_oSessionManagement.getLoginDetails();
		// getting user detail from session
		m_szMobileNumber = user.get("agentcode").trim();
		m_szEncryptedPassword = user.get("pin").trim();
		//content to show after http request completes
		m_contentScroll = (ScrollView) findViewById(R.id.contentScroll);
		// The form stays hidden until a fetch response arrives, so the user never edits an empty
		// form as if it held loaded data.
		m_contentScroll.setVisibility(View.GONE);
		m_NoInternet = (LinearLayout) findViewById(R.id.no_internet_warning);
		m_NoInternet.setVisibility(View.INVISIBLE);
		// When offline, no request is made. The warning panel is shown and the user must press
		// retry.
		if (NetworkUtil.isConnected(getApplicationContext())) {
			profileView();
		} else {
			m_NoInternet.setVisibility(View.VISIBLE);
			CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning),
					getApplicationContext());
		}
		// The retry button is bound after the first request is queued. checkButtonState and
		// onClick both depend on this field.
		m_BtnRetry = (AppCompatButton) findViewById(R.id.btn_retry);
		m_BtnRetry.setOnClickListener(this);
	}
	
	// the receiver is registered once in onCreate, so it is released once here
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().unregisterReceiver(m_InternetReceiver);
	}
	
	/**
	 * function to initialize widget and other related data
	 */
	private void init() {
		// initialize top tool bar
		final Toolbar m_Toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(m_Toolbar);
		// The home arrow is handled in onOptionsItemSelected, where it finishes the activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// hiding toolbar title
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		m_firstName = (EditText) findViewById(R.id.input_FName);
		m_lastName = (EditText) findViewById(R.id.input_LName);
		m_Dob = (EditText) findViewById(R.id.input_Dob);
		m_Education = (EditText) findViewById(R.id.input_education);
		m_Profession = (EditText) findViewById(R.id.input_Profession);
		m_Email = (EditText) findViewById(R.id.input_email);
		m_MartialStatus = (RadioGroup) findViewById(R.id.radioMartial);
		m_Married = (RadioButton) findViewById(R.id.married);
		m_UnMarried = (RadioButton) findViewById(R.id.unmarried);
		// initialize spinner for children
		m_ChildrenSpinner = (Spinner) findViewById(R.id.planets_spinner);
		// The adapter's positions 0 to 4 are what profileView selects for children values "0" to
		// "4", so the order of the array matters.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(),
				R.array.planets_array, R.layout.spinner_item);
		adapter.setDropDownViewResource(R.layout.spinner_item);
		m_ChildrenSpinner.setAdapter(adapter);
		// date picker
		m_dateBtn = (AppCompatImageButton) findViewById(R.id.date_Btn);
		m_dateBtn.setOnClickListener(this);
		// Get current date
		Calendar cal = Calendar.getInstance();
		// Today's date is captured once here. A later picker open starts from this date, not from
		// the date of birth in the field.
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		// initialize save button
		m_saveBtn = (AppCompatButton) findViewById(R.id.saveBtn);
		// onClick tells the save, date and retry buttons apart by comparing references.
		m_saveBtn.setOnClickListener(this);
	}
	
	/**
	 * function to create the date picker dialog
	 */
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		// set date picker for current date
		// add pickerListener listener to date picker
		return new DatePickerDialog(this, datePickerListener, year, month, day);
	}
	
	/**
	 * function for actions in top tool bar
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// action bar in top layout
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item is consumed with no action. The home arrow closes the screen, and
		// anything else goes to the superclass.
		boolean response = true;
		switch (item.getItemId()) {
			case R.id.action_settings:
				break;
			case android.R.id.home:
				finish();
				break;
			default:
				response = super.onOptionsItemSelected(item);
				break;
		}
		return response;
	}
	
	/**
	 * function to get profile information
	 */
	private void profileView() {
		final JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("agentCode", m_szMobileNumber);
			jsonObject.put("pin", m_szEncryptedPassword);
			// log the request without the pin
			JSONObject loggedRequest = new JSONObject(jsonObject.toString());
			loggedRequest.remove("pin");
			Log.i(TAG, "Server Request:-" + loggedRequest);
			// to show dialog box while loading
			m_Dialog = DialogUtils.showProgressDialog(CMyProfile.this,
					getString(R.string.fetching_profile));
            // Both requests build their endpoint from the shared base URL in CStaticVar.
            String url = CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getViewProfileInJSON";
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url,
					jsonObject, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.i(TAG, "Server Response:-" + response);
					// Hiding the progress dialog after all task complete.
					m_Dialog.dismiss();
					try {
						// resultcode arrives as a string and is parsed to an int. A missing key
						// throws JSONException and goes to the catch below, while a non-numeric
						// value throws NumberFormatException instead.
						int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));
						// The form is filled only for the success code. For any other code the
						// form becomes visible with empty fields.
						if (nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS) {
							m_NoInternet.setVisibility(View.INVISIBLE);
							// Each getString throws JSONException when its key is absent, so a
							// missing field skips every assignment after it and setResponse is
							// never called.
							s_szResponseFName = response.getString("firstname").trim();
							s_szResponseLName = response.getString("lastname").trim();
							s_SzResponseDOB = response.getString("dob").trim();
							s_szResponseEducation = response.getString("education").trim();
							s_SzREsponseProfession = response.getString("profession").trim();
							s_szEmail = response.getString("email").trim();
							s_SzResponseMartial = response.getString("maritalstatus").trim();
							s_szResponseChildren = response.getString("children").trim();
							setResponse();
							// The fields are read back from the singleton that setResponse has
							// just written, not from the static strings.
							m_firstName.setText(CProfileViewDataStorage.getInstance()
									.getS_szFirstName());
							m_lastName.setText(CProfileViewDataStorage.getInstance()
									.getS_szLastName());
							m_Dob.setText(CProfileViewDataStorage.getInstance().getS_szDOB());
							m_Education.setText(CProfileViewDataStorage.getInstance().getM_Education());
							m_Profession.setText(CProfileViewDataStorage.getInstance()
									.getS_szProfession());
							m_Email.setText(CProfileViewDataStorage.getInstance().getS_szEmail());
							// The comparison ignores case, and any value other than "Married",
							// including an empty one, checks the unmarried button.
							if (response.getString("maritalstatus").equalsIgnoreCase("Married")) {
								m_Married.setChecked(true);
							} else {
								m_UnMarried.setChecked(true);
							}
							// Only "0" to "4" map to spinner positions. Any other value leaves the
							// spinner at its current selection.
							if (response.getString("children").equalsIgnoreCase("0")) {
								m_ChildrenSpinner.setSelection(0);
							} else if (response.getString("children").equalsIgnoreCase("1")) {
								m_ChildrenSpinner.setSelection(1);
							} else if (response.getString("children").equalsIgnoreCase("2")) {
								m_ChildrenSpinner.setSelection(2);
							} else if (response.getString("children").equalsIgnoreCase("3")) {
								m_ChildrenSpinner.setSelection(3);
							} else if (response.getString("children").equalsIgnoreCase("4")) {
								m_ChildrenSpinner.setSelection(4);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// hiding progress bar after all task completes.
					m_Dialog.dismiss();
					// The content is shown after every delivered response, even when the result
					// code was not success or parsing failed.
					m_contentScroll.setVisibility(View.VISIBLE);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Only timeouts and network errors show the warning panel for retry. Any other
					// Volley error only closes the dialog and logs.
					m_Dialog.dismiss();
					Log.e(TAG, "Server Error:-" + error);
					if (error instanceof TimeoutError) {
						CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out),
								getApplicationContext());
						m_NoInternet.setVisibility(View.VISIBLE);
					} else if (error instanceof NetworkError) {
						CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning),
								getApplicationContext());
						m_NoInternet.setVisibility(View.VISIBLE);
					}
				}
			});
			// Get the app's RequestQueue.
			//RequestQueue Initialization
			RequestQueue requestQueue = GlobalClass.getRequestQueue(this);
			// The request runs asynchronously through the queue held by GlobalClass. One of the
			// two listeners above handles the outcome.
			requestQueue.add(jsonObjectRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * function that stores data returned from the server in a class in which
	 * all data are static and can be used anywhere without creating a object
	 */
	private void setResponse() {
		// Each call fetches the same singleton and copies one static field into it, so other
		// screens can read the latest profile.
		CProfileViewDataStorage.getInstance().setS_szFirstName(s_szResponseFName);
		CProfileViewDataStorage.getInstance().setS_szLastName(s_szResponseLName);
		CProfileViewDataStorage.getInstance().setS_szDOB(s_SzResponseDOB);
		CProfileViewDataStorage.getInstance().setM_Education(s_szResponseEducation);
		CProfileViewDataStorage.getInstance().setS_szProfession(s_SzREsponseProfession);
		CProfileViewDataStorage.getInstance().setS_szMartialStatus(s_SzResponseMartial);
		CProfileViewDataStorage.getInstance().setS_szChildren(s_szResponseChildren);
		CProfileViewDataStorage.getInstance().setS_szEmail(s_szEmail);
	}
	
	/**
	 * get text from fields
	 */
	private void getText() {
		// Reads the entered values from the form
		m_szFirstName = m_firstName.getText().toString().trim();
		// Trimmed values are sent as typed. No field is checked for being empty before
		// profileUpdate posts them.
		m_szLastName = m_lastName.getText().toString().trim();
		m_szDob = m_Dob.getText().toString().trim();
		m_szEducation = m_Education.getText().toString().trim();
		m_szProfession = m_Profession.getText().toString().trim();
		m_szEmail = m_Email.getText().toString().trim();
		// This needs one radio button to be checked, because getCheckedRadioButtonId gives -1 when
		// none is. A successful fetch always checks one of them.
		RadioButton radioButton = (RadioButton) findViewById(m_MartialStatus
				.getCheckedRadioButtonId());
		m_szMartial = radioButton.getText().toString();
		// The spinner's item text, such as "2", is sent as the children value, which is the form
		// profileView compares against.
		m_szChildren = m_ChildrenSpinner.getSelectedItem().toString();
	}
	
	/**
	 * function to update profile
	 */
	private void profileUpdate() {
		// The form is read first so that the m_sz fields hold the current input before the request
		// body is built.
		getText();
		final JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("agentCode", m_szMobileNumber);
			jsonObject.put("pin", m_szEncryptedPassword);
			jsonObject.put("firstname", m_szFirstName);
			jsonObject.put("lastname", m_szLastName);
			jsonObject.put("dob", m_szDob);
			jsonObject.put("education", m_szEducation);
			jsonObject.put("profession", m_szProfession);
			jsonObject.put("maritalstatus", m_szMartial);
			jsonObject.put("children", m_szChildren);
			jsonObject.put("email", m_szEmail);
			// log the request without the pin
			JSONObject loggedRequest = new JSONObject(jsonObject.toString());
			loggedRequest.remove("pin");
			Log.i(TAG, "Server Request:-" + loggedRequest);
			// to show dialog box while loading
			m_Dialog = DialogUtils.showProgressDialog(CMyProfile.this,
					getString(R.string.updating_profile));
            String url = CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getUpdateProfileInJSON";
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url,
					jsonObject, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// The update response is only checked for two result codes, and the form is
					// left as the user edited it.
					System.out.println("Response:-" + response);
					// Hiding the progress dialog after all task complete.
					m_Dialog.dismiss();
					try {
						int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));
						// Success shows a confirmation. m_kUSER_NOT_FOUND asks the user to log in
						// again, and any other code shows nothing.
						if (nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS) {
							CSnackBar.showSnackBarSuccess(m_MainLayout,
									getString(R.string.profile_updated), getApplicationContext());
						}
						if (nResultCodeFromServer == CStaticVar.m_kUSER_NOT_FOUND) {
							CSnackBar.showSnackBarError(m_MainLayout,
									getString(R.string.login_again), getApplicationContext());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					m_Dialog.dismiss();
					Log.e(TAG, "Server Error:-" + error);
					// Unlike a failed fetch, a failed update only shows a snackbar and leaves the
					// form visible for another try.
					if (error instanceof TimeoutError) {
						CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out),
								getApplicationContext());
					} else if (error instanceof NetworkError) {
						CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning),
								getApplicationContext());
					}
				}
			});
			// Get the app's RequestQueue.
			//RequestQueue Initialization
			RequestQueue requestQueue = GlobalClass.getRequestQueue(this);
			requestQueue.add(jsonObjectRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The date button opens the picker through the managed dialog id DATE_ID.
		if (v == m_dateBtn) {
			showDialog(DATE_ID);
		} else if (v == m_saveBtn) {
			// Save sends the update only when online. Otherwise it shows the same no-internet
			// snackbar as the initial load.
			if (NetworkUtil.isConnected(getApplicationContext())) {
				profileUpdate();
			} else {
				CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning),
						getApplicationContext());
			}
		}
		// Retry is a separate check. Since each view matches at most one branch, exactly one
		// action runs per click.
		if (v == m_BtnRetry) {
			if (NetworkUtil.isConnected(getApplicationContext())) {
				m_NoInternet.setVisibility(View.INVISIBLE);
				// The panel is hidden first, then the fetch runs again. A failed fetch shows the
				// panel once more through the error listener.
				profileView();
			} else {
				CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning),
						getApplicationContext());
			}
		}
	}
	
	
}
