// Stand-in for the Pollfish survey SDK, which no registry serves: no survey unless a test makes one available.
package com.pollfish.main;

import android.app.Activity;

import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;

/**
 * The Activity given to initWith gets the callbacks for whichever com.pollfish.interfaces
 * listeners it implements, synchronously on the caller's thread. A completed survey is used up.
 */
public final class PollFish {

    private static Activity sActivity;
    private static boolean sSurveyAvailable;
    private static int sSurveyPrice;

    static {
        reset();
    }

    private PollFish() {
    }

    // ---- test hooks ----

    /** Test hook: whether a survey is available (default false). */
    public static void setSurveyAvailable(boolean available) {
        sSurveyAvailable = available;
    }

    /** Test hook: the survey price reported to the listeners (default 1). */
    public static void setSurveyPrice(int price) {
        sSurveyPrice = price;
    }

    /** Test hook: back to the default state (not initialised, no survey). */
    public static void reset() {
        sActivity = null;
        sSurveyAvailable = false;
        sSurveyPrice = 1;
    }

    // ---- API used by the app ----

    public static void initWith(Activity activity, ParamsBuilder params) {
        sActivity = activity;
        // No survey is requested: availability comes only from setSurveyAvailable, whereas the
        // real SDK asks its servers for a survey before calling back.
        if (sSurveyAvailable) {
            if (activity instanceof PollfishSurveyReceivedListener) {
                ((PollfishSurveyReceivedListener) activity).onPollfishSurveyReceived(false, sSurveyPrice);
            }
        } else if (activity instanceof PollfishSurveyNotAvailableListener) {
            ((PollfishSurveyNotAvailableListener) activity).onPollfishSurveyNotAvailable();
        }
    }

    public static boolean isPollfishPresent() {
        return sActivity != null && sSurveyAvailable;
    }

    public static void show() {
        if (!isPollfishPresent()) {
            return;
        }
        Activity activity = sActivity;
        sSurveyAvailable = false;
        if (activity instanceof PollfishOpenedListener) {
            ((PollfishOpenedListener) activity).onPollfishOpened();
        }
        if (activity instanceof PollfishSurveyCompletedListener) {
            ((PollfishSurveyCompletedListener) activity).onPollfishSurveyCompleted(false, sSurveyPrice);
        }
        if (activity instanceof PollfishClosedListener) {
            ((PollfishClosedListener) activity).onPollfishClosed();
        }
    }

    /** Nothing is ever on screen, so there is nothing to hide; safe before initWith. */
    public static void hide() {
    }

    public static class ParamsBuilder {

        /**
         * The API key is dropped, and each option below only returns this without storing
         * anything, unlike the real builder, whose settings shape the survey request and
         * indicator.
         */
        public ParamsBuilder(String apiKey) {
        }

        public ParamsBuilder indicatorPadding(int padding) {
            return this;
        }

        public ParamsBuilder indicatorPosition(Position position) {
            return this;
        }

        public ParamsBuilder requestUUID(String uuid) {
            return this;
        }

        public ParamsBuilder customMode(boolean customMode) {
            return this;
        }

        public ParamsBuilder releaseMode(boolean releaseMode) {
            return this;
        }

        public ParamsBuilder build() {
            return this;
        }
    }
}
