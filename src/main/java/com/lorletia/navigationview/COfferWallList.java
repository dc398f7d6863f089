/*
 * Fragment listing four reward sources, three offer walls and a survey, below a header row.
 * onCreateView loads the agent code from the login session and builds the list. onResume
 * configures Pollfish with that code as the request UUID and keeps it hidden. When the fragment
 * becomes visible, setUserVisibleHint starts a NativeX session and initialises the Supersonic
 * offer wall for the same user. Taps on the last three rows check connectivity, and whether the
 * provider has content ready, before showing it; otherwise a snackbar explains why nothing opened.
 */
package com.lorletia.navigationview;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adscendmedia.sdk.ui.OffersActivity;
import com.lorletia.navigationview.adapter.COfferAdapter;
import com.lorletia.navigationview.datastorage.CStaticVar;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.offerwallmaker.CNativeXListener;
import com.lorletia.navigationview.offerwallmaker.CSupersonicOfferMaker;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.pollfish.constants.Position;
import com.pollfish.main.PollFish;
import com.pridazo.applnhr.R;
import com.supersonic.mediationsdk.integration.IntegrationHelper;
import com.supersonic.mediationsdk.logger.LogListener;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.supersonicads.sdk.agent.SupersonicAdsAdvertiserAgent;

public class COfferWallList extends Fragment {

    private static final String TAG = COfferWallList.class.getSimpleName();
    private View m_Main;
    private FrameLayout m_MainLayout;                       //Main layout
    /**
     * Static, so the agent code read in getUserDetails persists across fragment instances. It is
     * the user identifier passed to every ad and survey provider.
     */
    private static String m_szMobileNumber;
    /**
     * Row labels in display order. Click positions are one higher than these indexes because of
     * the header added in init.
     */
    private final String[] itemname = {"Premium Offer 1","Premium Offer 2", "Premium Offer 3", "Take Survey"};
    private final Integer[] imgid = new Integer[]{R.drawable.cash_logo,
                                                R.drawable.cash_logo,
                                                R.drawable.cash_logo,
                                                R.drawable.cash_logo};
    private final Integer[] imgArrow = new Integer[]{R.drawable.arrow,
                                                    R.drawable.arrow,
                                                    R.drawable.arrow,
                                                    R.drawable.arrow};

    /**
     * Assigned only in setUserVisibleHint when the fragment becomes visible. The Premium Offer 2
     * row reads it, so that row relies on the fragment having been made visible first.
     */
    private Supersonic mSupersonicInstance;          //Supersonic mediation


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        m_Main = inflater.inflate(R.layout.offerwall_list, container, false);

        // Must run before init's click handler and onResume, because both read m_szMobileNumber.
        getUserDetails();
        //init
        init();

        return m_Main;
    }

    //getUserDetails
    private void getUserDetails(){
        CLoginSessionManagement m_oSessionManagement = new CLoginSessionManagement(getActivity());
        // Requires an agentcode entry in the session; it is trimmed before being used as the user
        // id.
        m_szMobileNumber        = m_oSessionManagement.getLoginDetails().get("agentcode").trim();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt and re-initialised on every resume. The indicator sits bottom-right with padding
        // 50, and hide() keeps it off screen until the Take Survey row calls show().
        PollFish.ParamsBuilder paramsBuilder =
                new PollFish.ParamsBuilder(CStaticVar.POLLFISHKEY)           //Pollfish API key
                        .indicatorPadding(50)
                        .indicatorPosition(Position.BOTTOM_RIGHT)
                        .requestUUID(m_szMobileNumber)
                        .customMode(false)
                        .releaseMode(false)
                        .build();
        PollFish.initWith(getActivity(), paramsBuilder);
        PollFish.hide();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every change to visible, so the NativeX session and the Supersonic offer wall
        // are set up again each time the user comes back to this page.
        if (isVisibleToUser) {
            //NativeX session
            MonetizationManager.createSession(getActivity(), CStaticVar.NATIVEXKEY, new CNativeXListener(getActivity()));

            //Supersonic mediation
            mSupersonicInstance = SupersonicFactory.getInstance();

            mSupersonicInstance.setLogListener(new LogListener() {
                @Override
                public void onLog(SupersonicLogger.SupersonicTag supersonicTag, String message, int logLevel) {
                    // Sends Supersonic log messages to logcat, tagged with the Supersonic tag
                    // name; logLevel is ignored.
                    Log.d(supersonicTag.name(),message);
                }
            });
            //Mobile number as user id
            String userId = m_szMobileNumber;
            //Adding the Advertiser Agent to report installations of the application
            SupersonicAdsAdvertiserAgent.getInstance().reportAppStarted(getActivity());
            //Initialize the OfferWall
            mSupersonicInstance.initOfferwall(getActivity(), CStaticVar.SUPERSONIC_KEY,userId);
            //Registering the listener for the OfferWall
            mSupersonicInstance.setOfferwallListener(new CSupersonicOfferMaker(getActivity()));
            //Validating the integration of the OfferWall
            IntegrationHelper.validateIntegration(getActivity());
        }
    }


    //Init
    private void init(){
        m_MainLayout    = (FrameLayout) m_Main.findViewById(R.id.mainLayout);
        ListView m_OfferList = (ListView)m_Main.findViewById(R.id.offer_list);

        COfferAdapter adapter = new COfferAdapter(getActivity(), itemname, imgid, imgArrow);



        // The header is inflated against the list without being attached to it, then added as
        // non-selectable, so it takes position 0 and its taps are not delivered to the listener.
        ViewGroup header = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.offer_header,m_OfferList,false);
        m_OfferList.addHeaderView(header,null,false);
        TextView m_HeaderText = (TextView)m_Main.findViewById(R.id.link_Text);
        String sourceString = "Premium Offers to earn more <b>Reward Points</b>";
        // Html.fromHtml turns the <b> tag into styling, so "Reward Points" appears bold.
        m_HeaderText.setText(Html.fromHtml(sourceString));

        // The adapter is set after addHeaderView; older Android versions require headers to be
        // added before setAdapter.
        m_OfferList.setAdapter(adapter);
        m_OfferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                //Position 0 is the header view
                switch (position){
                    // Position 1 (Premium Offer 1) opens the AdScend offer wall with the agent
                    // code as subId1. This row has no connectivity check.
                    case 1:
                        String publisherId = "YOUR_ADSCEND_PUBLISHER_ID";
                        String adwallId    = "YOUR_ADSCEND_ADWALL_ID";
                        String subId1      = m_szMobileNumber;

                        Intent intent = OffersActivity.getIntentForOfferWall(
                                getActivity(),
                                publisherId,
                                adwallId,
                                subId1
                        );
                        startActivity(intent);                                      //open the AdScend offer wall
                        Log.e(TAG, "publisherId::"+publisherId);
                        Log.e(TAG, "adwallId::"+adwallId);
                        Log.e(TAG, "subId1::"+subId1);

                        break;
                    // Position 2 (Premium Offer 2) uses the Supersonic instance set up in
                    // setUserVisibleHint.
                    case 2:
                        //Premium offers
                        if(NetworkUtil.isConnected(getActivity())){
                            // The wall is shown only once Supersonic reports it available;
                            // otherwise a not-ready snackbar appears.
                            if(mSupersonicInstance.isOfferwallAvailable()){
                                mSupersonicInstance.showOfferwall();
                            }else{
                                CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.offerwall_not_ready),getActivity());
                            }
                        }else{
                            CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.no_internet_warning),getActivity());
                        }

                        break;
                    case 3:
                        //NativeX ads
                        if(NetworkUtil.isConnected(getActivity())){
                            // Position 3 (Premium Offer 3) shows the Main_Menu_Screen placement
                            // only while the static CNativeXListener._canShowAds flag is true, and
                            // also registers a fresh listener for rewards.
                            if(CNativeXListener._canShowAds){
                                MonetizationManager.showReadyAd(getActivity(), NativeXAdPlacement.Main_Menu_Screen, new CNativeXListener(getActivity()));
                                MonetizationManager.setRewardListener(new CNativeXListener(getActivity()));
                            }else{
                                CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.ads_not_ready),getActivity());
                            }
                        } else{
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning),getActivity());
                        }
                        break;
                    case 4:
                        // Take Survey
                        if(NetworkUtil.isConnected(getActivity())){
                           // Position 4 (Take Survey) reveals the Pollfish panel that onResume
                           // prepared and hid, but only if a survey is present.
                           if(PollFish.isPollfishPresent()){
                               PollFish.show();
                           }else{
                               CSnackBar.showSnackBarError(m_MainLayout,getString(R.string.survey_not_available),getActivity());
                           }
                        }else{
                            CSnackBar.showSnackBarError(m_MainLayout, getString(R.string.no_internet_warning),getActivity());
                        }
                        break;
                    // Any other position does nothing.
                    default:
                        break;
                }
            }
        });


    }


}
