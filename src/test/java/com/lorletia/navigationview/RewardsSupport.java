/*
 * Shared base for the rewards tests on top of AppTestSupport. Before each test it puts the three
 * ad and survey SDK classes back to their reset state; the helpers toggle the device's network,
 * run a scroll to a list's end through the same scroll-state steps a fling makes, and read the
 * snackbar text.
 */
package com.lorletia.navigationview;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nativex.monetization.MonetizationManager;
import com.pollfish.main.PollFish;
import com.supersonic.mediationsdk.sdk.Supersonic;

import org.junit.Before;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/** What the rewards tests add: the network switch, the ad stand-ins back at rest, list scrolling and the shown snackbar. */
abstract class RewardsSupport extends AppTestSupport {

    @Before
    public void sdkStandInsAtRest() {
        // The SDK classes keep their flags in static state, so without these resets a flag one
        // test sets would carry into the next.
        Supersonic.reset();
        MonetizationManager.reset();
        PollFish.reset();
    }

    /** Connects or disconnects the device's network. */
    protected void online(boolean on) {
        // Passing null leaves no active network, which is how the offline state is produced.
        shadowOf((ConnectivityManager) app.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** A fling that stops at the list's end, as the user's finger leaves it. */
    protected static void scrollToEnd(ListView list) {
        // Selecting the last index moves the list to its end before the scroll states are
        // reported.
        list.setSelection(list.getCount() - 1);
        idle(100);
        // FLING then IDLE is the order a real fling reports, so scroll listeners that act when
        // scrolling stops see the end state.
        for (int state : new int[]{AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
            // reportScrollStateChange is not public, so it is called through reflection on
            // AbsListView.
            ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange", ClassParameter.from(int.class, state));
        }
    }

    /** The text of the snackbar on screen, or "". */
    protected static String snackbar(Activity activity) {
        // Half a second on the clock lets a snackbar posted by the last action appear.
        idle(500);
        View bar = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        // Returning "" when no snackbar is shown makes an assertion on its text fail with a
        // readable value instead of a null pointer.
        return bar == null ? "" : ((TextView) bar).getText().toString();
    }
}
