// Stand-in for the NativeX SDK's ad info value, which no registry serves: only carries the placement name.
package com.nativex.monetization.mraid;

public class AdInfo {

    private final String mPlacement;

    public AdInfo(String placement) {
        mPlacement = placement;
    }

    public String getPlacement() {
        return mPlacement;
    }
}
