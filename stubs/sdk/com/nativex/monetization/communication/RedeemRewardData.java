// Stand-in for the NativeX SDK's reward bundle, which no registry serves: showAlert only logs.
package com.nativex.monetization.communication;

import android.app.Activity;
import android.util.Log;

import com.nativex.monetization.business.reward.Reward;

import java.util.ArrayList;
import java.util.List;

public class RedeemRewardData {

    private final List<Reward> mRewards;

    public RedeemRewardData(List<Reward> rewards) {
        mRewards = new ArrayList<Reward>(rewards);
    }

    public List<Reward> getRewards() {
        return mRewards;
    }

    public void showAlert(Activity activity) {
        Log.d("RedeemRewardData", "NativeX stand-in: " + mRewards.size() + " reward(s), no alert shown");
    }
}
