/*
 * Listens to the monetization SDK's MonetizationManager for session, ad and reward callbacks. A
 * successful session sets the shared static _canShowAds flag and fetches an ad for the main-menu
 * placement. Each dismissal moves the hosting activity's view pager to page 1 and fetches the next
 * ad for the same placement, so an ad is requested again after every close. Redeemed rewards are
 * logged and shown through the SDK's alert on the held activity, which must be a CRewardMain
 * because the dismissal branch casts to it.
 */
package com.lorletia.navigationview.offerwallmaker;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.lorletia.navigationview.CRewardMain;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

public class CNativeXListener implements OnAdEventV2,
							  SessionListener,
							  RewardListener {
	/**
	 * Used for toasts, ad fetches, reward alerts and the CRewardMain cast, and held for the
	 * listener's whole lifetime.
	 */
	private final Activity m_oCxtActivity;
	/**
	 * Static, so one value is shared by every instance; it starts false, becomes true only after a
	 * successful session and goes back to false on a failed one.
	 */
	public static Boolean _canShowAds = false;
    
	public CNativeXListener(@NonNull Activity oContext) {
		m_oCxtActivity = oContext;
	}
	@Override
	public void createSessionCompleted(boolean success, boolean isOfferWallEnabled, String message) {
		 if (success) {
	            System.out.println("Wahoo! We are now ready to show an ad!");
	            _canShowAds = true;
	            // Passing this listener routes the fetch's ad events back to onEvent.
	            MonetizationManager.fetchAd(m_oCxtActivity, NativeXAdPlacement.Main_Menu_Screen, this);
	        } else {
	            Toast.makeText(m_oCxtActivity, "Ads are not ready", Toast.LENGTH_SHORT).show();
	            _canShowAds = false;
	        }
	        
	}
	@Override
	public void onEvent(AdEvent event, AdInfo adInfo, String message) {
		 switch (event) {
	        case FETCHED:
	        	// FETCHED only logs the placement; NO_AD also shows a toast, but only for the
	        	// main-menu placement.
	        	adIsAvailable(adInfo.getPlacement());
	            break;
	        case NO_AD:
	            noAdIsAvailable(adInfo.getPlacement());
	            break;
	        case DISMISSED:
	            adIsNotAvailable(adInfo.getPlacement());
	            // The cast throws ClassCastException unless the listener was built with a
	            // CRewardMain.
	            CRewardMain mainActivity = (CRewardMain) m_oCxtActivity;
	            mainActivity.m_ViewPager.setCurrentItem(1);
	            // Fetching for the placement that was just dismissed requests the next ad straight
	            // away.
	            MonetizationManager.fetchAd(m_oCxtActivity, adInfo.getPlacement(), this);
	            break;
	        case ERROR:
	            System.out.println("Error: " + message);
	            break;
	        default:
	            break;
	        }
		
	}
	@Override
	public void onRedeem(RedeemRewardData rewardData) {
	int totalRewardAmount = 0;
	    
	    for(Reward reward : rewardData.getRewards()) {
	        Log.d("SampleApp", "Reward: rewardName:" + reward.getRewardName() + " rewardId:" + reward.getRewardId() + " amount:" + Double.toString(reward.getAmount()));  
	        totalRewardAmount += reward.getAmount();
	    }
	    
	    // The SDK's own alert on the held activity is the only place the redemption is shown to
	    // the user.
	    rewardData.showAlert(m_oCxtActivity);
	}
	    
	    private void adIsNotAvailable(String placement) {
	        Log.d("SampleApp", "Ad is not available for placement: " + placement);
	        // Placements arrive as strings, so the enum is compared through its toString form.
	        if (placement.equals(NativeXAdPlacement.Main_Menu_Screen.toString()))
	            {}
	    }
	    
	    private void adIsAvailable(String placement) {
	        Log.d("SampleApp", "Ad for placement ready: " + placement);
	        if (placement.equals(NativeXAdPlacement.Main_Menu_Screen.toString()))
	            {}
	    }
	    
	 private void noAdIsAvailable(String placement) {
	        Log.d("SampleApp", "Ad for placement ready: " + placement);
	        // Other placements are only logged, with no toast.
	        if (placement.equals(NativeXAdPlacement.Main_Menu_Screen.toString())){
	        	Toast.makeText(m_oCxtActivity, "No Ads Available", Toast.LENGTH_SHORT).show();
	        }
	    }

}
