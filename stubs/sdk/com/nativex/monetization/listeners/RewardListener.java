// Stand-in for the NativeX SDK's reward callback interface, which no registry serves.
package com.nativex.monetization.listeners;

import com.nativex.monetization.communication.RedeemRewardData;

public interface RewardListener {
    void onRedeem(RedeemRewardData rewardData);
}
