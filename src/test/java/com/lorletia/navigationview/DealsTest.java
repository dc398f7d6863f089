/*
 * Robolectric tests of the deals tab in CRewardMain. They cover the first page of five deals,
 * paging to eight at the list's end and then a no-more snackbar, and buying a deal through
 * CDealAppListingDetails. They also cover the offline, error and lifecycle paths. Each test logs
 * an agent in, opens CRewardMain, and waits on the count of the adapter inside the list's header
 * and footer wrapper. Error answers come from answering servers or a closed port put into
 * CStaticVar.s_szServerUrl, which the base class resets before the next test.
 */
package com.lorletia.navigationview;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.navigationview.datastorage.CStaticVar;
import com.lorletia.navigationview.helper.CDealBuySharedPreference;
import com.pridazo.applnhr.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DealsTest extends RewardsSupport {

    /**
     * Kept so tests can pause, resume or destroy the very screen whose list they are watching.
     */
    private ActivityController<CRewardMain> controller;
    private CRewardMain main;
    private ListView list;

    private void openDealsTab() throws Exception {
        loggedInAgent("9555000011", "1111");
        reopen();
    }

    private void reopen() {
        // A new activity each time; main and list are replaced together, so no reference to the
        // old screen survives reopen.
        controller = Robolectric.buildActivity(CRewardMain.class).setup();
        main = controller.get();
        list = (ListView) main.findViewById(R.id.dealList);
    }

    private int deals() {
        // ListView wraps its adapter to add header and footer rows, so the wrapped count is deals
        // only; before the first answer there is no adapter, which counts as 0.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void dealsLoadWhenTheTabOpensAndMoreAtTheListsEnd() throws Exception {
        openDealsTab();
        // The first page holds five deals.
        await(() -> deals() == 5);
        assertEquals(View.GONE, main.findViewById(R.id.noDealsLayout).getVisibility());
        assertTrue(texts(list).startsWith("Amazon Shopping\nInstall Amazon Shopping and open it once.\nGET 1500 POINTS\n"));
        // Reaching the end asks for the next page, which adds three.
        scrollToEnd(list);
        await(() -> deals() == 8);
        // A third request finds nothing more and shows a snackbar instead of changing the list.
        scrollToEnd(list);
        await(() -> "No more deals available".equals(snackbar(main)));
    }

    @Test
    public void getOnADealBuysItStartsTheTaskAndOpensItsStorePage() throws Exception {
        openDealsTab();
        await(() -> deals() == 5);
        // Lets rows lay out so getChildAt returns one.
        idle(100);
        // Row 1 is the second deal, WhatsApp Messenger.
        list.getChildAt(1).findViewById(R.id.getDealBtn).performClick();
        CDealAppListingDetails details = follow(CDealAppListingDetails.class);
        Button get = (Button) details.findViewById(R.id.dealGettBtn);
        // The button text comes with the details answer, so it is awaited rather than read at
        // once.
        await(() -> "GET 1000 POINTS".equals(get.getText().toString()));
        assertEquals("WhatsApp Messenger", ((TextView) details.findViewById(R.id.dealName)).getText().toString());
        get.performClick();
        Intent[] store = new Intent[1];
        // The store intent is only started after a server answer, so it is awaited too.
        await(() -> (store[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, store[0].getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp", store[0].getDataString());
        // The bought deal's code is kept on the device for the install receiver to credit later.
        assertEquals("DL002", new CDealBuySharedPreference(app).getDealUrlDetails().get("DealCode"));
    }

    @Test
    public void moreDealsAnsweredAfterThePauseTookTheirDialog() throws Exception {
        openDealsTab();
        await(() -> deals() == 5);
        scrollToEnd(list);
        // Pause and resume while the page is loading; the answer arrives after the pause dismissed
        // its dialog, and must still fill the list.
        controller.pause().resume();
        await(() -> deals() == 8);
        CStaticVar.s_szServerUrl = "http://127.0.0.1:1";            // nothing listens
        scrollToEnd(list);
        controller.pause().resume();
        // The failed request, answered after another pause, still shows the no-internet warning.
        await(() -> snackbar(main).equals(main.getString(R.string.no_internet_warning)));
    }

    @Test
    public void leavingBeforeMoreDealsArrive() throws Exception {
        openDealsTab();
        await(() -> deals() == 5);
        CountDownLatch left = new CountDownLatch(1);
        // An answer that is not JSON takes the app's error path, and it is held until the screen
        // is gone.
        HttpServer late = answering("no JSON: an error answer", left);
        boolean[] answered = new boolean[1];
        // Volley calls this after the response or error has been delivered, so it marks the end of
        // the app's handling.
        GlobalClass.getRequestQueue(app).addRequestFinishedListener(request -> answered[0] = true);
        try {
            CStaticVar.s_szServerUrl = url(late);
            scrollToEnd(list);
            // Destroyed first, then the latch lets the answer go, so its handling runs against a
            // destroyed screen; the test passes if nothing throws.
            controller.pause().stop().destroy();
            left.countDown();
            await(() -> answered[0]);
        } finally {
            // Counted down again in finally so an early failure never leaves the server's thread
            // blocked.
            left.countDown();
            late.stop(0);
        }
    }

    @Test
    public void pullToRefreshLoadsTheFirstPageAgainOnlineAndAnswersOffline() throws Exception {
        openDealsTab();
        await(() -> deals() == 5);
        scrollToEnd(list);
        await(() -> deals() == 8);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe);
        pull(swipe);
        // A refresh shows only the first page again: five deals, not the eight shown before.
        await(() -> !swipe.isRefreshing());
        assertEquals(5, deals());
        online(false);
        pull(swipe);
        // Offline, the pull is answered at once with the warning and the spinner is stopped, with
        // no request made.
        assertEquals(main.getString(R.string.no_internet_warning), snackbar(main));
        assertFalse(swipe.isRefreshing());
    }

    /** The spinner a finished pull shows, and the call the layout makes then (its animation never ends here). */
    private static void pull(SwipeRefreshLayout swipe) {
        // mListener is SwipeRefreshLayout's private field holding the refresh listener.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    @Test
    public void offlineTabRetriesOnceTheConnectionIsBack() throws Exception {
        online(false);
        openDealsTab();
        View warning = main.findViewById(R.id.no_internet_warning);
        Button retry = (Button) main.findViewById(R.id.btn_retry);
        // Offline at open: the warning shows and retry stays disabled until the connection
        // returns.
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertFalse(retry.isEnabled());
        online(true);
        // The connectivity broadcast is what re-enables retry.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertTrue(retry.isEnabled());
        retry.performClick();
        assertEquals(View.GONE, warning.getVisibility());
        await(() -> deals() == 5);
    }

    @Test
    public void technicalFailureAndOfflineShowTheirMessages() throws Exception {
        // Every request gets result code 902, which the test expects to show the technical-failure
        // message.
        HttpServer failing = answering("{\"resultcode\":902}");
        try {
            loggedInAgent("9555000012", "1111");
            CStaticVar.s_szServerUrl = url(failing);
            reopen();
            await(() -> snackbar(main).equals(main.getString(R.string.technical_failure)));
        } finally {
            failing.stop(0);
        }
        // Back to the IrewardServer for the rest of the test.
        CStaticVar.s_szServerUrl = server.url();
        scrollToEnd(list);                                          // the list's end still loads deals
        await(() -> deals() == 5);
        reopen();
        await(() -> deals() == 5);
        // Lets rows lay out before one is clicked.
        idle(100);
        online(false);
        list.getChildAt(0).findViewById(R.id.getDealBtn).performClick();
        // Offline, Get on a row shows the snackbar and opens no details screen.
        assertEquals("No Internet Connection Available", snackbar(main));
    }
}
