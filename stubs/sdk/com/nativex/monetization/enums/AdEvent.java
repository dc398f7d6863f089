// Stand-in for the NativeX SDK's ad event enum, which no registry serves.
package com.nativex.monetization.enums;

public enum AdEvent {
    FETCHED,
    NO_AD,
    DISPLAYED,
    DISMISSED,
    ERROR
}
