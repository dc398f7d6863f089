/*
 * Drives the rewards home screen CRewardMain under Robolectric: an agent is logged in, the
 * activity is built through its full start-up, and the tests act on its toolbar, navigation drawer
 * and the offer list on its second tab. Each offer row is checked once while its SDK reports
 * nothing ready and again after the test sets that SDK's static flags. RewardsSupport resets those
 * flags before every test, so no test depends on another's settings. Rows can only be tapped after
 * the tab has been selected and the clock run, which is why the list is always fetched through
 * offersTab first.
 */
package com.lorletia.navigationview;

import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.adscendmedia.sdk.ui.OffersActivity;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.nativex.monetization.MonetizationManager;
import com.pollfish.main.PollFish;
import com.pridazo.applnhr.R;
import com.supersonic.mediationsdk.sdk.Supersonic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardMainTest extends RewardsSupport {

    /**
     * The activity under test; openMain sets it, and a test may replace it with a fresh one when
     * flags must be in place before start-up.
     */
    private CRewardMain main;

    private void openMain(String mobile) throws Exception {
        // The agent is logged in before the activity is built, so the screen starts with this
        // mobile number as its session.
        loggedInAgent(mobile, "1111");
        main = Robolectric.buildActivity(CRewardMain.class).setup().get();
    }

    /** Taps the "Premium deals" tab and returns its list (row 0 is the header). */
    private ListView offersTab() {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The clock runs for half a second so the pager settles on the page and its list gets
        // child views, which tapRow needs.
        idle(500);
        return (ListView) main.findViewById(R.id.offer_list);
    }

    private static void tapRow(ListView list, int position) {
        // Unlike a bare performItemClick, this passes the row's real child view and adapter id, so
        // the app's listener gets the same arguments a real tap would give.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // The clock runs briefly so whatever the tap posts has happened before the test reads it.
        idle(100);
    }

    @Test
    public void toolbarShowsTheWalletBalanceOnEveryResume() throws Exception {
        loggedInAgent("9555000001", "1111");
        // The credit is made before the activity is built, so the first balance request already
        // sees 250.
        server.credit("9555000001", "250");
        ActivityController<CRewardMain> c = Robolectric.buildActivity(CRewardMain.class).setup();
        Toolbar toolbar = (Toolbar) c.get().findViewById(R.id.toolbar);
        // The balance arrives from a request, so the test waits for the title rather than reading
        // it once.
        await(() -> "250 Points".equals(String.valueOf(toolbar.getTitle())));
        server.credit("9555000001", "50");
        // The Volley thread count is taken after the first load, so the resumes that follow should
        // add no dispatcher threads.
        long dispatchers = volleyThreads();
        // Pausing and resuming reloads the balance: 250 plus the 50 credited above gives the
        // expected 300.
        c.pause().resume();
        await(() -> "300 Points".equals(String.valueOf(toolbar.getTitle())));
        c.pause().resume();
        // A second resume checks that the count stays flat, which would fail if each resume built
        // a new request queue with its own threads.
        assertEquals("each resume reuses the app's request queue", dispatchers, volleyThreads());
    }

    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    @Test
    public void drawerOpensTheAccountScreensAndLogsOutAfterConfirming() throws Exception {
        openMain("9555000002");
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.nav_wallet, R.id.referandEarn, R.id.myProfile, R.id.setting};
        Class<?>[] screens = {CMyWalletScreen.class, CReferAndEarnScreen.class, CMyProfile.class, CSettingScreen.class};
        // Each drawer item in items is paired by index with the screen class it must start.
        for (int i = 0; i < items.length; i++) {
            drawer.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // The logout is checked on a newly built activity, and isFinishing below refers to this
        // one.
        main = Robolectric.buildActivity(CRewardMain.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.LogOut, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click handler may post work; the clock runs before the started login screen
        // and session are read.
        idle(100);
        assertEquals(CLoginScreen.class.getName(), nextStarted().getComponent().getClassName());
        // After confirming, the saved session no longer reports a login.
        assertFalse(new CLoginSessionManagement(app).isLogin());
        assertTrue(main.isFinishing());
    }

    @Test
    public void offersTabListsTheWallsAndTheFirstOpensAdscendMedia() throws Exception {
        openMain("9555000003");
        ListView offers = offersTab();
        // Selecting tab 1 also moves the ViewPager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        // Row 0 is the header, so the four offer rows sit at positions 1 to 4 in this order.
        assertEquals("Premium Offers to earn more Reward Points\nPremium Offer 1\nPremium Offer 2\nPremium Offer 3\nTake Survey\n", texts(offers));
        tapRow(offers, 1);
        // The agent's mobile number is handed to the offers screen as its first sub id.
        assertEquals("9555000003", follow(OffersActivity.class).getIntent().getStringExtra(OffersActivity.EXTRA_SUB_ID_1));
    }

    @Test
    public void supersonicRowShowsTheOfferWallOrSaysWhyNot() throws Exception {
        openMain("9555000004");
        ListView offers = offersTab();
        tapRow(offers, 2);
        // With the default flags the offer wall is not available, so the tap only shows this
        // snackbar.
        assertEquals(main.getString(R.string.offerwall_not_ready), snackbar(main));
        Supersonic.setOfferwallAvailable(true);
        // With 20 new credits and a total of 120 set, the credit dialog must quote both numbers.
        Supersonic.setOfferwallCredits(20, 120);
        tapRow(offers, 2);
        android.app.AlertDialog credited = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(credited.isShowing());
        assertEquals("You have been credited 20 points. Total credits: 120",
                ((TextView) credited.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void nativeXRowShowsTheAdAndStaysOnPremiumDealsOrSaysWhyNot() throws Exception {
        openMain("9555000005");
        ListView offers = offersTab();
        // This toast is read before any row is tapped, so opening the tab alone produces it.
        assertEquals("Ads are not ready", ShadowToast.getTextOfLatestToast());
        tapRow(offers, 3);
        assertEquals(main.getString(R.string.ads_not_ready), snackbar(main));
        MonetizationManager.setSessionSucceeds(true);
        MonetizationManager.setAdAvailable(true);
        // The flags are set before a fresh activity is built, so the new one starts with the
        // session and ad available.
        main = Robolectric.buildActivity(CRewardMain.class).setup().get();
        offers = offersTab();
        tapRow(offers, 3);
        // Showing the ad must leave the pager on the premium deals page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void surveyRowShowsTheSurveyAndToastsWhenItIsDone() throws Exception {
        // The survey is made available before the activity is built.
        PollFish.setSurveyAvailable(true);
        openMain("9555000006");
        ListView offers = offersTab();
        tapRow(offers, 4);
        // The first tap completes the survey and toasts; the second tap finds no further survey
        // and says so in a snackbar.
        assertEquals(main.getString(R.string.survey_completed), ShadowToast.getTextOfLatestToast());
        tapRow(offers, 4);
        assertEquals(main.getString(R.string.survey_not_available), snackbar(main));
    }

    @Test
    public void offerRowsSayWhenOffline() throws Exception {
        openMain("9555000007");
        ListView offers = offersTab();
        // The network is dropped after the tab is open, so only the row taps see it offline.
        online(false);
        // Rows 2 to 4 are checked; row 1 is left out.
        for (int row = 2; row <= 4; row++) {
            tapRow(offers, row);
            assertEquals(main.getString(R.string.no_internet_warning), snackbar(main));
            // The clock runs between taps so the snackbar read for the next row is that row's own.
            idle(3000);
        }
    }
}
