// Stand-in for the NativeX SDK's placement enum, which no registry serves: toString() is the name AdInfo.getPlacement() reports.
package com.nativex.monetization.enums;

public enum NativeXAdPlacement {
    /**
     * The real SDK's enum defines many more placements; this stub has only this one.
     */
    Main_Menu_Screen
}
