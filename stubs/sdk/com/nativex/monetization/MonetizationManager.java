// Stand-in for the NativeX monetization SDK, which no registry serves: no session and no ad unless a test makes them available.
package com.nativex.monetization;

import android.app.Activity;

import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * All callbacks run synchronously on the caller's thread. A fetched ad is used up by showReadyAd.
 * A reward earned while no RewardListener is set is handed to the next one set.
 */
public final class MonetizationManager {

    private static boolean sSessionSucceeds;
    private static boolean sAdAvailable;
    private static boolean sSessionCreated;
    private static final Set<String> sReadyPlacements = new HashSet<String>();
    private static RewardListener sRewardListener;
    private static RedeemRewardData sRewardData;
    private static RedeemRewardData sPendingReward;

    static {
        reset();
    }

    private MonetizationManager() {
    }

    // ---- test hooks ----

    /** Test hook: whether createSession succeeds (default false: "no ads"). */
    public static void setSessionSucceeds(boolean succeeds) {
        sSessionSucceeds = succeeds;
    }

    /** Test hook: whether fetchAd finds an ad once a session exists (default false). */
    public static void setAdAvailable(boolean available) {
        sAdAvailable = available;
    }

    /** Test hook: the reward given after a shown ad (default one Reward "1", "Reward Points", 1.0). */
    public static void setRewardData(RedeemRewardData rewardData) {
        sRewardData = rewardData;
    }

    /** Test hook: back to the default state (no session, no ads, no listener). */
    public static void reset() {
        sSessionSucceeds = false;
        sAdAvailable = false;
        sSessionCreated = false;
        sReadyPlacements.clear();
        sRewardListener = null;
        sRewardData = new RedeemRewardData(
                Collections.singletonList(new Reward("1", "Reward Points", 1.0)));
        sPendingReward = null;
    }

    // ---- API used by the app ----

    public static void createSession(Activity activity, String appId, SessionListener listener) {
        // The activity and appId are ignored, and the result comes only from setSessionSucceeds,
        // whereas the real NativeX SDK asks its servers for the session.
        sSessionCreated = sSessionSucceeds;
        if (listener != null) {
            listener.createSessionCompleted(sSessionSucceeds, false,
                    sSessionSucceeds ? "Session created" : "No ads");
        }
    }

    public static void fetchAd(Activity activity, NativeXAdPlacement placement, OnAdEventV2 listener) {
        fetchAd(activity, placement.toString(), listener);
    }

    public static void fetchAd(Activity activity, String placement, OnAdEventV2 listener) {
        boolean found = sSessionCreated && sAdAvailable;
        if (found) {
            sReadyPlacements.add(placement);
        }
        if (listener != null) {
            listener.onEvent(found ? AdEvent.FETCHED : AdEvent.NO_AD, new AdInfo(placement),
                    found ? "Ad fetched" : "No ad available");
        }
    }

    public static void showReadyAd(Activity activity, NativeXAdPlacement placement, OnAdEventV2 listener) {
        String name = placement.toString();
        AdInfo adInfo = new AdInfo(name);
        if (!sReadyPlacements.remove(name)) {
            if (listener != null) {
                listener.onEvent(AdEvent.ERROR, adInfo, "No ad is ready for " + name);
            }
            return;
        }
        sPendingReward = sRewardData;
        if (listener != null) {
            // No ad screen appears: DISPLAYED and DISMISSED fire back to back, whereas in the real
            // SDK DISMISSED comes only when the user closes the ad.
            listener.onEvent(AdEvent.DISPLAYED, adInfo, "Ad displayed");
            listener.onEvent(AdEvent.DISMISSED, adInfo, "Ad dismissed");
        }
        deliverPendingReward();
    }

    public static void setRewardListener(RewardListener listener) {
        sRewardListener = listener;
        deliverPendingReward();
    }

    private static void deliverPendingReward() {
        RedeemRewardData reward = sPendingReward;
        if (reward != null && sRewardListener != null) {
            sPendingReward = null;
            sRewardListener.onRedeem(reward);
        }
    }
}
