// Stand-in for the Supersonic mediation SDK's reward placement value, which no registry serves.
package com.supersonic.mediationsdk.model;

public class Placement {

    private final String mRewardName;
    private final int mRewardAmount;

    public Placement(String rewardName, int rewardAmount) {
        mRewardName = rewardName;
        mRewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }
}
