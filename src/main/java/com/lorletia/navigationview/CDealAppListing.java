/*
 * Shows a paged list of deals fetched as JSON from the server, inside a swipe-to-refresh ListView.
 * When the view is created, getDeals reads the stored login details and resets the paging
 * counters. initialPostdata then posts for the first page of five records, and a pull to refresh
 * repeats that request from offset zero, replacing the list. When scrolling stops with the last
 * row visible, onScrollStateChanged uses the running record total kept in PreferenceHelper as the
 * next offset, and loadmoreData appends that page. A connectivity receiver, registered in onResume
 * and unregistered in onPause, enables or greys out the retry button on the offline view.
 */
package com.lorletia.navigationview;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorletia.navigationview.adapter.CDealAppListingAdapter;
import com.lorletia.navigationview.datastorage.CDealAppDatastorage;
import com.lorletia.navigationview.datastorage.ServerResponseStorage;
import com.lorletia.navigationview.dialogUtils.DialogUtils;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pollfish.main.PollFish;
import com.pridazo.applnhr.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.lorletia.navigationview.datastorage.CStaticVar;

/**
 * The fragment is its own scroll listener, so onScroll can track whether the last row is visible
 * and onScrollStateChanged can fetch more once scrolling settles there.
 */
public class CDealAppListing extends Fragment implements AbsListView.OnScrollListener {
    private static final String TAG = CDealAppListing.class.getSimpleName();

    private View m_Main;

    /**
     * Drawable ids given to first-page deals by their position in the response, so entry 0 goes to
     * the first deal; deals added by loadmoreData are given no image.
     */
    private int[] m_n_FormImage;

    private ListView m_ListView;

    /**
     * m_NoDeals stays visible until a non-empty first page arrives; m_NoInternetWarning replaces
     * the list when offline or after a timeout or network error.
     */
    private LinearLayout m_NoDeals, m_NoInternetWarning;

    private SwipeRefreshLayout mSwipeRefresh;

    /**
     * Footer row that onScroll inflates and adds whenever the list has none; the response handlers
     * remove it again.
     */
    private View mFooter;

    /**
     * Filled from the session's "agentcode" value in getDeals and sent as "agentCode" in every
     * request body; being static, it is shared by all instances of this fragment.
     */
    private static String m_szMobileNumber;

    /**
     * Filled from the session's "pin" value in getDeals and sent as "pin" with every request.
     */
    private static String m_szEncryptedPassword;

    /**
     * Page size used by load-more requests; the first page uses m_kDEFAULT_RECORD_COUNT, which has
     * the same value of 5.
     */
    private final int m_n_DefaultRecordCount = 5;

    private static final int m_kDEFAULT_RECORD_COUNT = 5;

    /**
     * Page size placed in the request body as a string, for example "5".
     */
    private static String sz_RecordCount;

    /**
     * Offset placed in the request body as a string: "0" for the first page or a refresh, and the
     * stored running total for load-more.
     */
    private static String sz_LastCount;

    private AppCompatButton m_BtnRetry;

    /**
     * Number of deals in the most recent response page; it feeds the stored running total.
     */
    private static int arrayCount;

    private PreferenceHelper m_oPreferenceHelper;

    private FrameLayout m_MainLayout;

    /**
     * Set by onScroll on every scroll callback and read by onScrollStateChanged to decide whether
     * to load more.
     */
    private boolean bbottomOfView;

    /**
     * Backing list handed to the adapter: the first page clears and refills it, and load-more
     * appends to it.
     */
    private ArrayList<CDealAppDatastorage> s_oDataset;

    private CDealAppListingAdapter m_oAdapter;

    private ProgressBar m_LoadingProgress;

    private CDealAppDatastorage item;

    /**
     * Progress dialog shown only while a load-more request runs with the app in the foreground;
     * both callbacks and onPause dismiss it.
     */
    private ProgressDialog m_Dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before getDeals, because getDeals and initialPostdata change the views
        // that init looks up.
        m_Main = inflater.inflate(R.layout.deal_listing, container, false);
        Log.e(TAG, "OnCreateView.........");
        init();
        getDeals();
        // Volley delivers responses on the main thread, so this helper is assigned before any
        // response handler reads or writes "LastCountLength".
        m_oPreferenceHelper = new PreferenceHelper(getActivity());
        return m_Main;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume.........");
        // The action comes from a string resource; the receiver is registered on every resume and
        // paired with the unregister in onPause.
        IntentFilter m_intentFilter = new IntentFilter();
        m_intentFilter.addAction(getString(R.string.connectivity_change_action));
        getActivity().registerReceiver(m_oInternetChecker, m_intentFilter);

    }

    /**
     * Re-checks connectivity on each broadcast and updates only the retry button; it does not
     * reload any data.
     */
    private final BroadcastReceiver m_oInternetChecker = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeButtonState();
        }
    };


    /**
     * Connected gives an enabled blue button; offline gives a disabled gray one, so retry can't be
     * pressed without a network.
     */
    private void changeButtonState() {
        if (NetworkUtil.isConnected(getActivity())) {

            m_BtnRetry.setEnabled(true);
            m_BtnRetry.setBackgroundColor(Color.rgb(0, 80, 147));

        } else {
            // Disabling Progress Button and changing color to GRAY.
            m_BtnRetry.setEnabled(false);
            m_BtnRetry.setBackgroundColor(Color.rgb(192, 192, 192));

        }

    }

    /**
     * Starts a fresh listing: it reads the credentials, resets the page size to 5 and the offset
     * to 0, gives the adapter a new empty list, and then either requests the first page or shows
     * the offline view.
     */
    private void getDeals() {

        CLoginSessionManagement m_oSessionManagement = new CLoginSessionManagement(getActivity());

        HashMap<String, String> user = m_oSessionManagement.getLoginDetails();

        // Both stored values are trimmed before being sent.
        m_szMobileNumber = user.get("agentcode").trim();
        m_szEncryptedPassword = user.get("pin").trim();

        sz_RecordCount = String.valueOf(m_kDEFAULT_RECORD_COUNT);
        sz_LastCount = String.valueOf(0);
        s_oDataset = new ArrayList<>();

        if (NetworkUtil.isConnected(getActivity())) {
            m_NoInternetWarning.setVisibility(View.GONE);
            // The no-deals layout shows while the first page loads and is hidden only when that
            // page has deals.
            m_NoDeals.setVisibility(View.VISIBLE);
            initialPostdata();



        } else {
            // Offline at start: the list is hidden and the warning shown with a disabled gray
            // button, which stays so until the receiver sees a connection.
            mSwipeRefresh.setVisibility(View.GONE);
            m_NoInternetWarning.setVisibility(View.VISIBLE);
            m_BtnRetry.setEnabled(false);
            m_BtnRetry.setBackgroundColor(Color.rgb(192, 192, 192));
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called for both true and false hints, so PollFish is hidden whenever this fragment's
        // visibility changes.
        PollFish.hide();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onDestroy...............");
        // Pairs with the registration in onResume.
        getActivity().unregisterReceiver(m_oInternetChecker);
        if (m_Dialog != null && m_Dialog.isShowing())
            m_Dialog.dismiss();
        // Nulling the dialog makes the load-more callbacks skip the dismiss if a response arrives
        // after the pause.
        m_Dialog = null;
    }

    /**
     * Looks up the views and wires the retry button, the scroll listener and the refresh listener;
     * the loading spinner starts hidden.
     */
    private void init() {
        m_NoDeals = (LinearLayout) m_Main.findViewById(R.id.noDealsLayout);
        m_MainLayout = (FrameLayout) m_Main.findViewById(R.id.mainLayout);
        m_LoadingProgress = (ProgressBar) m_Main.findViewById(R.id.loadingProgress);
        m_LoadingProgress.setVisibility(View.GONE);
        m_NoInternetWarning = (LinearLayout) m_Main.findViewById(R.id.no_internet_warning);
        m_BtnRetry = (AppCompatButton) m_Main.findViewById(R.id.btn_retry);
        // Retry shows the list again and resends the first-page request with the current
        // sz_RecordCount and sz_LastCount, without resetting them.
        m_BtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_NoInternetWarning.setVisibility(View.GONE);
                m_NoDeals.setVisibility(View.VISIBLE);
                mSwipeRefresh.setVisibility(View.VISIBLE);
                initialPostdata();
            }
        });
        m_ListView = (ListView) m_Main.findViewById(R.id.dealList);
        m_ListView.setFadingEdgeLength(0);
        m_ListView.setOnScrollListener(this);
        mSwipeRefresh = (SwipeRefreshLayout) m_Main.findViewById(R.id.swipe);
        mSwipeRefresh.setColorSchemeResources(R.color.refresh_progress_1);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh resets only the offset to "0"; the page size stays at whatever was
                // last set, which is 5 in both code paths.
                if (NetworkUtil.isConnected(getActivity())) {

                    sz_LastCount = String.valueOf(0);
                    initialPostdata();

                } else {

                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getActivity());
                    // Stops the spinner that the pull gesture started, since no request will
                    // finish it.
                    if (mSwipeRefresh.isRefreshing()) {
                        mSwipeRefresh.setRefreshing(false);
                    }

                }
            }
        });
        // Seven drawables indexed by a deal's position in the first page.
        m_n_FormImage = new int[]{
                R.drawable.amazon,
                R.drawable.whatsapp,
                R.drawable.zorpia,
                R.drawable.path,
                R.drawable.app_me,
                R.drawable.evernote,
                R.drawable.app_me
        };
    }

    /**
     * Posts the agent code, pin, page size and offset. On success it replaces the whole dataset
     * and installs a new adapter, so it serves both the first load and refresh.
     */
    private void initialPostdata() {

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("agentCode", m_szMobileNumber);

            jsonObject.put("pin", m_szEncryptedPassword);

            jsonObject.put("recordcount", sz_RecordCount);

            jsonObject.put("lastcountvalue", sz_LastCount);

            Log.e(TAG, "Intial Record Count::" + sz_RecordCount);
            Log.e(TAG, "Intial Last Count::" + sz_LastCount);

            // The progress bar is hidden again in both callbacks, whatever the outcome.
            m_LoadingProgress.setVisibility(View.VISIBLE);
            m_NoInternetWarning.setVisibility(View.GONE);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getDealListInJSON", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e(TAG, "Server Response:-" + response);
                            if (!isAdded())     // the screen was left before the answer came
                                return;

                            // Hidden for every result code, including failures.
                            m_LoadingProgress.setVisibility(View.GONE);
                            mSwipeRefresh.setRefreshing(false);
                            try {

                                int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));
                                if (nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS)
                                {

                                    // Clearing first makes a refresh replace the list instead of
                                    // adding to it.
                                    JSONArray posts = response.optJSONArray("dealList");
                                    s_oDataset.clear();
                                    for (int i = 0; i < posts.length(); i++) {
                                        JSONObject post = posts.getJSONObject(i);
                                        item = new CDealAppDatastorage();
                                        item.setM_szHeaderText(post.getString(ServerResponseStorage.s_szDEAL_NAME));
                                        item.setM_szsubHeaderText(post.getString(ServerResponseStorage.s_szDEAL_CODE));
                                        item.setM_szDealValue(post.getString(ServerResponseStorage.s_szDEAL_VALUE));
                                        item.setM_szDetails(post.getString(ServerResponseStorage.s_szDEAL_DETAILS));
                                        item.setM_n_Image(m_n_FormImage[i]);
                                        s_oDataset.add(item);
                                    }
                                    // Stores the page length as the running total, which becomes
                                    // the next load-more offset. For example, 5 deals store 5, and
                                    // the next load-more sends "lastcountvalue" "5".
                                    arrayCount = posts.length();
                                    Log.e(TAG, "ArrayCount::" + arrayCount);
                                    m_oPreferenceHelper.saveIntegerValue("LastCountLength", arrayCount);

                                    // With deals, a new adapter is installed and the warnings are
                                    // hidden. With none, only the footer is removed and the
                                    // layouts keep their current visibility.
                                    if (!s_oDataset.isEmpty()) {
                                        m_oAdapter = new CDealAppListingAdapter(getActivity(), s_oDataset);
                                        m_ListView.setAdapter(m_oAdapter);
                                        m_NoInternetWarning.setVisibility(View.GONE);
                                        m_NoDeals.setVisibility(View.GONE);
                                        mSwipeRefresh.setVisibility(View.VISIBLE);

                                    } else {
                                        m_ListView.removeFooterView(mFooter);
                                    }

                                }

                                // This chain is separate from the success branch and maps each
                                // failure code to a snackbar message. The timed-out code reuses
                                // the technical-failure text, and any other code shows nothing.
                                if (nResultCodeFromServer == CStaticVar.m_kCONNECTION_NOT_AVAILABLE) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_not_available), getActivity());
                                } else if (nResultCodeFromServer == CStaticVar.m_kDEAL_NOT_FOUND) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_more_deals), getActivity());
                                } else if (nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE) {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.technical_failure), getActivity());
                                } else if (nResultCodeFromServer == CStaticVar.m_kTIMED_OUT) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.technical_failure), getActivity());
                                } else if (nResultCodeFromServer == CStaticVar.m_kUNKNOWN_ERROR) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.unkonwn_error), getActivity());
                                } else if (nResultCodeFromServer == CStaticVar.m_kALREADY_AVAIL_BENEFIT) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.already_avail_deals), getActivity());
                                }
                            } catch (JSONException e1) {
                                // A malformed response is only logged; the spinners were already
                                // stopped above.
                                e1.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, "Server error:-" + error);
                            if (!isAdded())
                                return;
                            m_LoadingProgress.setVisibility(View.GONE);
                            mSwipeRefresh.setRefreshing(false);
                            // Timeouts and network errors swap the list for the offline warning
                            // and its retry button; other Volley errors only stop the spinners.
                            if (error instanceof TimeoutError) {
                                CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out), getActivity());
                                mSwipeRefresh.setVisibility(View.GONE);
                                m_NoInternetWarning.setVisibility(View.VISIBLE);
                            } else if (error instanceof NetworkError) {
                                CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getActivity());
                                mSwipeRefresh.setVisibility(View.GONE);
                                m_NoInternetWarning.setVisibility(View.VISIBLE);
                            }

                        }
                    });


            RequestQueue requestQueue = GlobalClass.getRequestQueue(getActivity());
            requestQueue.add(jsonObjectRequest);


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Requests the next page at the offset set by onScrollStateChanged and appends it to the
     * existing list, keeping the current adapter.
     */
    private void loadmoreData() {

        // Stops any refresh spinner so it doesn't show alongside the load-more dialog.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("agentCode", m_szMobileNumber);

            jsonObject.put("pin", m_szEncryptedPassword);

            jsonObject.put("recordcount", sz_RecordCount);

            jsonObject.put("lastcountvalue", sz_LastCount);
            Log.d("CAppList:", sz_RecordCount);
            Log.d("Capplist:", sz_LastCount);

            // In the background no dialog is created, and m_Dialog keeps its previous value.
            if (!NetworkUtil.isAppIsInBackground(getActivity())) {
                m_Dialog = DialogUtils.showProgressDialog(getActivity(), getString(R.string.loading_more_deals));
            }
            RequestQueue requestQueue = GlobalClass.getRequestQueue(getActivity());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, CStaticVar.s_szServerUrl + "/ireward/rest/json/metallica/getDealListInJSON", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i(TAG, "Server Response:-" + response);
                            if (!isAdded())
                                return;

                            // Dismisses only under the same foreground check used when the dialog
                            // was shown.
                            if (!NetworkUtil.isAppIsInBackground(getActivity()) && m_Dialog != null)
                                m_Dialog.dismiss();

                            try {

                                int nResultCodeFromServer = Integer.parseInt(response.getString("resultcode"));
                                if (nResultCodeFromServer == CStaticVar.m_kTRANSACTION_SUCCESS) {
                                    JSONArray posts = response.optJSONArray("dealList");
                                    for (int i = 0; i < posts.length(); i++) {

                                        JSONObject post = posts.getJSONObject(i);
                                        item = new CDealAppDatastorage();
                                        item.setM_szHeaderText(post.getString(ServerResponseStorage.s_szDEAL_NAME));
                                        item.setM_szsubHeaderText(post.getString(ServerResponseStorage.s_szDEAL_CODE));
                                        item.setM_szDealValue(post.getString(ServerResponseStorage.s_szDEAL_VALUE));
                                        item.setM_szDetails(post.getString(ServerResponseStorage.s_szDEAL_DETAILS));

                                        // A deal is added only if the list doesn't already contain
                                        // it, as judged by CDealAppDatastorage's equals. These
                                        // deals get no image.
                                        if (!s_oDataset.contains(item)) {
                                            s_oDataset.add(item);
                                        }
                                    }
                                    // The adapter can still be null if the first page was empty or
                                    // failed, so it is created here and the no-deals layout
                                    // hidden.
                                    if (m_oAdapter == null) {
                                        m_oAdapter = new CDealAppListingAdapter(getActivity(), s_oDataset);
                                        m_ListView.setAdapter(m_oAdapter);
                                        m_NoDeals.setVisibility(View.GONE);
                                    }
                                    m_oAdapter.notifyDataSetChanged();

                                    // Adds this page to the stored total. For example, a stored 5
                                    // plus a page of 5 saves 10, and the next load-more sends
                                    // "10". Deals skipped as duplicates still count.
                                    arrayCount = posts.length();
                                    int n_oLastCountLength = m_oPreferenceHelper.getIntPreference("LastCountLength");
                                    int accumulateLastCount = n_oLastCountLength + arrayCount;
                                    m_oPreferenceHelper.saveIntegerValue("LastCountLength", accumulateLastCount);

                                    m_ListView.removeFooterView(mFooter);


                                    // Scrolls to the first row of the new page. For example, 10
                                    // rows after appending 5 selects index 5.
                                    m_ListView.setSelection(m_oAdapter.getCount() - posts.length());

                                }

                                // The footer is removed for connection-not-available,
                                // deal-not-found and timed-out codes; for the other codes it stays
                                // in place.
                                if (nResultCodeFromServer == CStaticVar.m_kCONNECTION_NOT_AVAILABLE) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_not_available), getActivity());
                                    m_ListView.removeFooterView(mFooter);
                                } else if (nResultCodeFromServer == CStaticVar.m_kDEAL_NOT_FOUND) {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_more_deals), getActivity());

                                    // Removes the footer only if the list currently has one.
                                    if (m_ListView.getFooterViewsCount() != 0) {
                                        m_ListView.removeFooterView(mFooter);
                                    }

                                } else if (nResultCodeFromServer == CStaticVar.m_kTECHNICAL_FAILURE) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.technical_failure), getActivity());
                                } else if (nResultCodeFromServer == CStaticVar.m_kALREADY_AVAIL_BENEFIT) {

                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.already_avail_deals), getActivity());
                                } else if (nResultCodeFromServer == CStaticVar.m_kTIMED_OUT) {
                                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.times_out), getActivity());
                                    m_ListView.removeFooterView(mFooter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            System.out.println("Error:-" + error);
                            if (!isAdded())
                                return;

                            if (!NetworkUtil.isAppIsInBackground(getActivity()) && m_Dialog != null)
                                m_Dialog.dismiss();

                            if (error instanceof TimeoutError) {

                                CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.connection_timed_out), getActivity());
                            } else if (error instanceof NetworkError) {
                                CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getActivity());

                            }
                        }
                    });

            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only once scrolling settles with the last row visible, and each such stop sends a
        // new request.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (this.bbottomOfView) {
                Log.i("Listview", "scrolling stopped...");

                if (NetworkUtil.isConnected(getActivity())) {
                    // The page size is set to 5 and the offset is the stored running total, which
                    // the response handlers keep up to date.
                    sz_RecordCount = String.valueOf(m_n_DefaultRecordCount);
                    int n_LastCountlength = m_oPreferenceHelper.getIntPreference("LastCountLength");
                    sz_LastCount = String.valueOf(n_LastCountlength);
                    Log.e(TAG, "Last Count::" + sz_LastCount);
                    Log.e(TAG, "Record count::" + sz_RecordCount);
                    loadmoreData();

                } else {
                    CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning), getActivity());
                    // The footer is removed while offline, and onScroll adds it back on the next
                    // scroll.
                    m_ListView.removeFooterView(mFooter);
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // True when the visible range reaches the end. For example, first 6 plus 4 visible equals
        // a total of 10. The total includes the footer row.
        bbottomOfView = (firstVisibleItem + visibleItemCount == totalItemCount);
        // Re-adds a footer whenever none is present, so after each removal it returns as soon as
        // the list scrolls.
        if (m_ListView.getFooterViewsCount() == 0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // The footer is inflated with no parent, which the annotation on this method
            // suppresses.
            mFooter = inflater.inflate(R.layout.footer, null, false);

            m_ListView.addFooterView(mFooter);
        }
    }
}
