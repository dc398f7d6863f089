// Stand-in for the NativeX SDK's session callback interface, which no registry serves.
package com.nativex.monetization.listeners;

public interface SessionListener {
    void createSessionCompleted(boolean success, boolean isOfferWallEnabled, String message);
}
