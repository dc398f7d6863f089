// Stand-in for the SupersonicAds advertiser agent, which no registry serves: only logs.
package com.supersonicads.sdk.agent;

import android.content.Context;
import android.util.Log;

public final class SupersonicAdsAdvertiserAgent {

    private static final SupersonicAdsAdvertiserAgent INSTANCE = new SupersonicAdsAdvertiserAgent();

    private SupersonicAdsAdvertiserAgent() {
    }

    public static SupersonicAdsAdvertiserAgent getInstance() {
        return INSTANCE;
    }

    public void reportAppStarted(Context context) {
        // The real agent sends this report to its servers.
        Log.d("SupersonicAdsAgent", "Supersonic stand-in: app start not reported anywhere");
    }
}
