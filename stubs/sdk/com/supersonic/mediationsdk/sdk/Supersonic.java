// Stand-in for the Supersonic mediation SDK, which no registry serves: no video or offer wall unless a test makes one available.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

import com.supersonic.mediationsdk.logger.LogListener;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.model.Placement;

/**
 * One shared instance (see SupersonicFactory). Listener callbacks run synchronously on the
 * caller's thread. A listener set after its init call still gets the init callbacks.
 */
public class Supersonic {

    private static LogListener sLogListener;
    private static RewardedVideoListener sRewardedVideoListener;
    private static OfferwallListener sOfferwallListener;
    private static boolean sRewardedVideoInitialized;
    private static boolean sOfferwallInitialized;
    private static boolean sRewardedVideoAvailable;
    private static boolean sOfferwallAvailable;
    private static Placement sPlacement;
    private static int sOfferwallCredits;
    private static int sOfferwallTotalCredits;

    static {
        reset();
    }

    Supersonic() {
    }

    // ---- test hooks ----

    /** Test hook: makes a rewarded video available (or not); tells the listener if init was done. */
    public static void setRewardedVideoAvailable(boolean available) {
        sRewardedVideoAvailable = available;
        if (sRewardedVideoInitialized && sRewardedVideoListener != null) {
            sRewardedVideoListener.onVideoAvailabilityChanged(available);
        }
    }

    /** Test hook: the Placement passed to onRewardedVideoAdRewarded (default "Reward Points", 1). */
    public static void setRewardedVideoPlacement(Placement placement) {
        sPlacement = placement;
    }

    /** Test hook: makes the offer wall available (or not). */
    public static void setOfferwallAvailable(boolean available) {
        sOfferwallAvailable = available;
    }

    /** Test hook: the credits passed to onOfferwallAdCredited (default 1, 1). */
    public static void setOfferwallCredits(int credits, int totalCredits) {
        sOfferwallCredits = credits;
        sOfferwallTotalCredits = totalCredits;
    }

    /** Test hook: back to the default state (nothing available, no listeners, not initialized). */
    public static void reset() {
        sLogListener = null;
        sRewardedVideoListener = null;
        sOfferwallListener = null;
        sRewardedVideoInitialized = false;
        sOfferwallInitialized = false;
        sRewardedVideoAvailable = false;
        sOfferwallAvailable = false;
        sPlacement = new Placement("Reward Points", 1);
        sOfferwallCredits = 1;
        sOfferwallTotalCredits = 1;
    }

    // ---- API used by the app ----

    public void setLogListener(LogListener listener) {
        sLogListener = listener;
    }

    /**
     * The activity and appKey are ignored and nothing is loaded, whereas the real SDK uses the app
     * key to reach its servers.
     */
    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        log("initRewardedVideo(userId=" + userId + ")");
        sRewardedVideoInitialized = true;
        if (sRewardedVideoListener != null) {
            sRewardedVideoListener.onRewardedVideoInitSuccess();
            sRewardedVideoListener.onVideoAvailabilityChanged(sRewardedVideoAvailable);
        }
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedVideoListener = listener;
        if (sRewardedVideoInitialized && listener != null) {
            listener.onRewardedVideoInitSuccess();
            listener.onVideoAvailabilityChanged(sRewardedVideoAvailable);
        }
    }

    public boolean isRewardedVideoAvailable() {
        return sRewardedVideoAvailable;
    }

    public void showRewardedVideo() {
        log("showRewardedVideo()");
        RewardedVideoListener listener = sRewardedVideoListener;
        if (listener == null) {
            return;
        }
        if (!sRewardedVideoAvailable) {
            listener.onRewardedVideoShowFail(new SupersonicError(1, "No rewarded video available"));
            return;
        }
        listener.onRewardedVideoAdOpened();
        listener.onVideoStart();
        listener.onVideoEnd();
        listener.onRewardedVideoAdRewarded(sPlacement);
        listener.onRewardedVideoAdClosed();
    }

    public void initOfferwall(Activity activity, String appKey, String userId) {
        log("initOfferwall(userId=" + userId + ")");
        sOfferwallInitialized = true;
        if (sOfferwallListener != null) {
            sOfferwallListener.onOfferwallInitSuccess();
        }
    }

    public void setOfferwallListener(OfferwallListener listener) {
        sOfferwallListener = listener;
        if (sOfferwallInitialized && listener != null) {
            listener.onOfferwallInitSuccess();
        }
    }

    public boolean isOfferwallAvailable() {
        return sOfferwallAvailable;
    }

    public void showOfferwall() {
        log("showOfferwall()");
        OfferwallListener listener = sOfferwallListener;
        if (listener == null) {
            return;
        }
        if (!sOfferwallAvailable) {
            listener.onOfferwallShowFail(new SupersonicError(2, "No offer wall available"));
            return;
        }
        listener.onOfferwallOpened();
        // The boolean the listener returns is dropped, whereas the real SDK treats a false answer
        // as credits not received and delivers them again later.
        listener.onOfferwallAdCredited(sOfferwallCredits, sOfferwallTotalCredits, false);
        listener.onOfferwallClosed();
    }

    private static void log(String message) {
        if (sLogListener != null) {
            // Every message goes out with the API tag and level 0, unlike the real logger, whose
            // tags and levels vary with the source and severity.
            sLogListener.onLog(SupersonicLogger.SupersonicTag.API, message, 0);
        }
    }
}
