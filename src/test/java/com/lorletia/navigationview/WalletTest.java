/*
 * Exercises the wallet and the screens reached from it: balance and earning history, mobile
 * recharge with its point debit, redemption by e-mail and refer-and-earn sharing. Each test logs
 * in a random agent whose points are credited on the test server, then opens screens through the
 * wallet list as a user would. Recharge runs as a top-up followed by a separate debit, done either
 * in the screen or in the CRechargeIntent service, and the tests check both paths and the retry
 * after a failed debit. Several tests point CStaticVar's server URLs at a local HttpServer with a
 * fixed answer to reach responses the main server does not give.
 */
package com.lorletia.navigationview;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorletia.navigationview.datastorage.CStaticVar;
import com.lorletia.navigationview.datastorage.CWalletDataModel;
import com.lorletia.navigationview.helper.CLoginSessionManagement;
import com.lorletia.navigationview.service.CRechargeIntent;
import com.pridazo.applnhr.R;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTestSupport {

    // ---------------------------------------------------------------- wallet and earning history

    @Test
    public void walletShowsBalanceRowsAndRefreshes() throws Exception {
        // agent returns the generated mobile number, which is needed for server calls below.
        String mobile = agent("50000");
        CMyWalletScreen w = wallet();
        assertEquals("50000", balanceText(w));
        ListView list = (ListView) w.findViewById(R.id.list);
        String rows = texts(list);
        // The assertion message is the row text, so a failure shows what the list held.
        assertTrue(rows, rows.contains("GET MOBILE RECHARGES\n") && rows.contains("EARNING HISTORY\nREDEMPTION HISTORY"));
        assertEquals(R.drawable.earning_history, icon(list, 1));
        assertEquals(R.drawable.redemption, icon(list, 2));

        // Credited after the first load, so only a refresh can show 50100.
        server.credit(mobile, "100");
        SwipeRefreshLayout swipe = pullToRefresh(w);
        // 50000 plus the 100 just credited gives 50100.
        await(() -> balanceText(w).equals("50100"));
        // Once the answer is shown, the refresh spinner must be off.
        assertFalse(swipe.isRefreshing());

        click(list, 2);
        // Row 2, redemption history, only toasts this message.
        assertEquals("This feature is underdevelopment", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void earningHistoryListsTransactions() throws Exception {
        agent("50000");
        // Row 1 of the wallet list opens earning history.
        click((ListView) wallet().findViewById(R.id.list), 1);
        CWalletTransactionScreen t = follow(CWalletTransactionScreen.class);
        ListView list = (ListView) t.findViewById(R.id.list);
        // The adapter is set only when the transactions arrive, so the test waits for it.
        await(() -> list.getAdapter() != null);
        idle(100);
        // The single transaction is the 50000-point credit made by agent.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list), texts(list).contains("CREDIT") && texts(list).contains("50000.00"));
    }

    @Test
    public void earningHistoryWithoutTransactionsSaysSo() throws Exception {
        // No points are credited, so the server holds no transactions for this agent.
        agent(null);
        click((ListView) wallet().findViewById(R.id.list), 1);
        CWalletTransactionScreen t = follow(CWalletTransactionScreen.class);
        TextView none = (TextView) t.findViewById(R.id.notransaction_message);
        await(() -> none.getVisibility() == TextView.VISIBLE);
        assertTrue(shows(t, R.string.no_transaction_found));

        // A server answering resultcode 0 with no transaction list checks that a successful answer
        // without records also shows the message.
        HttpServer noSet = answering("{\"resultcode\":0,\"resultdescription\":\"Records Not found\"}");
        try {
            CStaticVar.s_szServerUrl = url(noSet);
            CWalletTransactionScreen bare = Robolectric.buildActivity(CWalletTransactionScreen.class).setup().get();
            TextView said = (TextView) bare.findViewById(R.id.notransaction_message);
            await(() -> said.getVisibility() == TextView.VISIBLE);
        } finally {
            // The local server is stopped even if the wait fails.
            noSet.stop(0);
        }
    }

    @Test
    public void earningHistoryLeftBeforeTheAnswer() throws Exception {
        agent("50000");
        // The latch holds back the server's answer until the screen has been destroyed.
        CountDownLatch left = new CountDownLatch(1);
        HttpServer late = answering("{\"resultcode\":0,\"resultdescription\":\"Records Not found\"}", left);
        try {
            CStaticVar.s_szServerUrl = url(late);
            boolean[] answered = new boolean[1];
            // This listener marks when Volley has finished the request, whether answered or
            // cancelled.
            GlobalClass.getRequestQueue(app).addRequestFinishedListener(request -> answered[0] = true);
            ActivityController<CWalletTransactionScreen> c = Robolectric.buildActivity(CWalletTransactionScreen.class).setup();
            // The screen is taken through pause, stop and destroy while its request is still
            // waiting.
            c.pause().stop().destroy();
            // as Android does at destroy: the screen's windows go, a dialog's among them
            ReflectionHelpers.callInstanceMethod(WindowManagerGlobal.getInstance(), "closeAll",
                    ClassParameter.from(IBinder.class, ReflectionHelpers.getField(c.get(), "mToken")),
                    ClassParameter.from(String.class, "CWalletTransactionScreen"), ClassParameter.from(String.class, "Activity"));
            // Releasing the latch lets the server answer only after the screen is gone.
            left.countDown();
            await(() -> answered[0]);
            // The answer arriving after destroy must not leave a dialog showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Counted down again so the server thread is never left waiting if an assertion above
            // failed.
            left.countDown();
            late.stop(0);
        }
    }

    // ---------------------------------------------------------------- mobile recharge

    @Test
    public void rechargeDebitsPointsAndReturnsToWallet() throws Exception {
        String mobile = agent("50000");
        CMobileRecharge r = recharge();
        Button submit = (Button) r.findViewById(R.id.saveBtn);
        // The number without its first digit has nine digits, which keeps submit disabled.
        fill(r, mobile.substring(1), "10", 1, 1);
        assertFalse(submit.isEnabled());
        // An empty amount also keeps it disabled.
        fill(r, mobile, "", 1, 1);
        assertFalse(submit.isEnabled());
        // Position 0 of the operator spinner keeps it disabled; the next check does the same for
        // the circle spinner.
        fill(r, mobile, "10", 0, 1);
        assertFalse(submit.isEnabled());
        fill(r, mobile, "10", 1, 0);
        assertFalse(submit.isEnabled());
        fill(r, mobile, "10", 1, 1);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The confirmation quotes the points for the recharge: 50000 minus 29411 leaves the 20589
        // asserted below.
        assertTrue(dialogText().contains("29411"));
        ok();

        // The wallet is started after a delay, so later runs the clock until it appears.
        CMyWalletScreen w = later(CMyWalletScreen.class);
        assertEquals("20589.00", server.balance(mobile));
        // The newest top-up on the server went to the agent's number, held at index 1 of each
        // entry.
        assertEquals(mobile, server.topups().get(server.topups().size() - 1)[1]);
        assertEquals("Wallet debited", notificationTitle());
        // The reopened wallet loads the debited balance, shown without decimals.
        await(() -> balanceText(w).equals("20589"));
    }

    @Test
    public void rechargeRefusesAnotherNumberAndWarnsOfMissingPoints() throws Exception {
        String mobile = agent("50000");
        CMobileRecharge r = recharge();
        // Flips only the last digit between 1 and 2, so the number always differs from the
        // agent's.
        String other = (mobile.charAt(9) == '1' ? mobile.substring(0, 9) + "2" : mobile.substring(0, 9) + "1");
        fill(r, other, "10", 1, 1);
        r.findViewById(R.id.saveBtn).performClick();
        ok();
        // A recharge to any number but the agent's own is refused with this message.
        assertTrue(shows(r, R.string.recharge_error));

        fill(r, mobile, "20", 1, 1);
        r.findViewById(R.id.saveBtn).performClick();
        ok();
        // With 50000 points, the 20-amount recharge falls 8823 points short.
        assertTrue(dialogText(), dialogText().contains("You need 8823 more points"));
        ok();
        // Confirming the shortfall sends the user back to CRewardMain and closes the recharge
        // screen.
        assertEquals(CRewardMain.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(r.isFinishing());
        // The refused attempts leave the balance untouched.
        assertEquals("50000.00", server.balance(mobile));
    }

    @Test
    public void rechargeSendsTheChosenCircle() throws Exception {
        String mobile = agent("50000");
        CMobileRecharge r = recharge();
        // A local server gives one fixed answer, so the test reads only what the app sends.
        HttpServer validate = answering("{\"resultcode\":902}");
        try {
            CStaticVar.s_szServerUrl = url(validate);
            fill(r, mobile, "10", 1, 2);
            // Circle position 2 must be Assam for the assertion on the sent id to mean anything.
            assertEquals("Assam", ((Spinner) r.findViewById(R.id.circle_spinner)).getSelectedItem().toString());
            r.findViewById(R.id.saveBtn).performClick();
            ok();
            await(() -> asked != null);
            // The request body received by the server carries the circle id AS for Assam.
            assertEquals("AS", new JSONObject(asked).getString("circleid"));
        } finally {
            validate.stop(0);
        }
    }

    @Test
    public void rechargeInBackgroundLeavesTheDebitToTheService() throws Exception {
        String mobile = agent("50000");
        CMobileRecharge r = recharge();
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo();
        cached.pkgList = new String[]{app.getPackageName()};
        // A cached process with the app's package makes the app appear to be in the background
        // when the top-up answer arrives.
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(cached));
        submit(r, mobile);
        // In the background the debit is not made by the screen; the test waits for
        // CRechargeIntent to be started instead.
        Intent service = debitService();
        // Until the service runs, the points are still all there.
        assertEquals("50000.00", server.balance(mobile));
        runDebitService(service, mobile);
    }

    @Test
    public void failedDebitClosesItsDialogAndNetReceiverRetries() throws Exception {
        String mobile = agent("50000");
        CMobileRecharge r = recharge();
        submit(r, mobile);
        // The debit is tried only after the top-up, so the test waits for the agent's top-up
        // before cutting the server off.
        await(() -> !server.topups().isEmpty() && mobile.equals(server.topups().get(server.topups().size() - 1)[1]));
        CStaticVar.s_szServerUrl = "http://127.0.0.1:1";            // nothing listens: the debit fails
        PreferenceHelper prefs = new PreferenceHelper(app);
        // The saved DebitRequest flag reads "false" once the debit has failed; the clock runs
        // inside the wait so the retries and callbacks get to run.
        await(() -> { idle(500); return prefs.getStringPreference("DebitRequest").equals("false"); });
        assertTrue(shows(r, R.string.no_internet_warning));
        // The failure closes the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("50000.00", server.balance(mobile));

        // A connectivity broadcast makes the app start CRechargeIntent to retry the debit, which
        // runDebitService then completes.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runDebitService(debitService(), mobile);
    }

    @Test
    public void debitAnsweredWithAWholeBalance() throws Exception {
        String mobile = agent("50000");
        CMobileRecharge r = recharge();
        submit(r, mobile);
        await(() -> !server.topups().isEmpty() && mobile.equals(server.topups().get(server.topups().size() - 1)[1]));
        await(() -> new PreferenceHelper(app).getIntPreference("DebitCount") == 0);   // the top-up's answer is in: an unset count reads 1
        // This server answers the debit with a whole balance, 12345, which must replace the stored
        // one.
        HttpServer whole = answering("{\"resultcode\":0,\"walletbalance\":\"12345\"}");
        try {
            // Both URLs point at the local server so the debit reaches it whichever URL it uses.
            CStaticVar.s_szServerUrl = CStaticVar.s_szLoginServerUrl = url(whole);
            PreferenceHelper prefs = new PreferenceHelper(app);
            // DebitCount set to 1 marks the debit as done.
            await(() -> { idle(500); return prefs.getIntPreference("DebitCount") == 1; });
            assertEquals("12345", CWalletDataModel.getInstance().getS_szWalletBalance());

            // The count and balance are reset so the service run below has to set them again.
            prefs.saveIntegerValue("DebitCount", 0);            // the debit again, from the service
            CWalletDataModel.getInstance().setS_szWalletBalance("0");
            // An empty intent is enough here; the service's debit must still store 12345.
            Robolectric.buildService(CRechargeIntent.class, new Intent()).create().startCommand(0, 1);
            await(() -> prefs.getIntPreference("DebitCount") == 1);
            assertEquals("12345", CWalletDataModel.getInstance().getS_szWalletBalance());
        } finally {
            whole.stop(0);
        }
    }

    // ---------------------------------------------------------------- redeem by e-mail

    @Test
    public void redeemMailsTheRequest() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system; the socket is closed so GreenMail can
        // bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        // The SMTP server accepts the account the app logs in with.
        mail.setUser(MailConfig.EMAIL, MailConfig.EMAIL, MailConfig.PASSWORD);
        mail.start();
        // These system properties point JavaMail's SMTP host and port at the local server.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(port));
        try {
            String mobile = agent("50000");
            CRedeemedPointsScreens s = redeem(mobile, "30000");
            // 30000 points are quoted as 15.0 dollars in the confirmation.
            assertTrue(dialogText(), dialogText().contains("15.0 $"));
            ok();
            // The mail is sent in the background, so the test waits for the toast that reports it
            // sent.
            await(() -> "Request sent".equals(ShadowToast.getTextOfLatestToast()));
            MimeMessage m = mail.getReceivedMessages()[0];
            assertEquals("user@example.com", m.getRecipients(Message.RecipientType.TO)[0].toString());
            assertEquals(s.getString(R.string.redemption_email), m.getRecipients(Message.RecipientType.CC)[0].toString());
            assertEquals(MailConfig.EMAIL, m.getFrom()[0].toString());
            assertEquals("Redemption Request", m.getSubject());
            // The body holds the points in bold.
            assertTrue(GreenMailUtil.getBody(m).contains("<b>30000</b>"));
        } finally {
            mail.stop();
            // The properties are cleared so later tests do not send mail to this stopped server.
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
        }
    }

    @Test
    public void redeemChecksMinimumPayoutAndBalance() throws Exception {
        // With 20000 points, redeeming 10000 is refused by the minimum payout.
        CRedeemedPointsScreens s = redeem(agent("20000"), "10000");
        ok();
        assertTrue(dialogText(), dialogText().contains(s.getString(R.string.min_payout)));

        redeem(agent("25000"), "30000");
        ok();
        // With 25000 points, redeeming 30000 falls 30000 minus 25000, so 5000, points short.
        assertTrue(dialogText(), dialogText().contains("You need 5000 more points"));
        ok();
        // Confirming the shortfall returns to CRewardMain.
        assertEquals(CRewardMain.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- refer and earn

    @Test
    public void referSharesCodeThroughEachApp() throws Exception {
        agent(null);
        // The three packages behind share rows 1 to 3 are installed.
        for (String pkg : new String[]{"com.facebook.katana", "com.whatsapp", "com.google.android.gm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Only the package for row 3 is registered to take shared text.
        sharesText("com.google.android.gm");
        CReferAndEarnScreen s = Robolectric.buildActivity(CReferAndEarnScreen.class).setup().get();
        String code = new CLoginSessionManagement(app).getLoginDetails().get("refercode");
        assertEquals(code, ((TextView) s.findViewById(R.id.referaalCodeText)).getText().toString());
        // Opening the screen shows an intro dialog first, which must be dismissed before the list
        // is used.
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro instanceof CustomDialog);
        intro.findViewById(R.id.refer_dialog_ok).performClick();
        assertFalse(intro.isShowing());

        ListView list = (ListView) s.findViewById(R.id.socialList);
        // Package expected on each share intent by row; row 4 names none.
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.google.android.gm", null};
        for (int row = 1; row <= 4; row++) {
            click(list, row);
            Intent sent = nextStarted();
            // Rows 1 and 4 open a chooser, so the share intent is read from inside it; rows 2 and
            // 3 target their package directly.
            if (row == 1 || row == 4) {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[row - 1], sent.getPackage());
            String text = sent.getStringExtra(Intent.EXTRA_TEXT);
            // Every share carries the referral code and ends with the app's store link.
            assertTrue(text, text.contains(code) && text.endsWith("https://play.google.com/store/apps/details?id=com.pridazo.applnhr"));
        }
    }

    @Test
    public void referSaysWhenTheAppIsMissing() throws Exception {
        agent(null);
        CReferAndEarnScreen s = Robolectric.buildActivity(CReferAndEarnScreen.class).setup().get();
        // The package for row 2 is not installed, so the tap starts nothing and shows a message.
        click((ListView) s.findViewById(R.id.socialList), 2);
        assertNull(nextStarted());
        assertTrue(shows(s, R.string.app_not_installed));
        // More options needs no mail app, only one that takes shared text
        sharesText("com.whatsapp");
        click((ListView) s.findViewById(R.id.socialList), 4);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    // ---------------------------------------------------------------- helpers

    private String agent(String points) throws Exception {
        // A random ten-digit number from 7000000000 up to 7999999998, so each test logs in a fresh
        // agent.
        String mobile = String.valueOf(7000000000L + (long) (Math.random() * 999999999L));
        loggedInAgent(mobile, "4321");
        if (points != null) {
            // Passing null credits nothing, which leaves the agent with no transactions.
            server.credit(mobile, points);
        }
        return mobile;
    }

    private CMyWalletScreen wallet() {
        CMyWalletScreen w = Robolectric.buildActivity(CMyWalletScreen.class).setup().get();
        // The balance shows "-" until the server answers.
        await(() -> !balanceText(w).equals("-"));
        return w;
    }

    private static String balanceText(Activity a) {
        return ((TextView) a.findViewById(R.id.WalletBalance)).getText().toString();
    }

    /** The package's app takes shared text, as a mail or chat app does. */
    private void sharesText(String pkg) {
        // A resolver entry for ACTION_SEND with text/plain makes the package appear as an app that
        // takes shared text.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"),
                ShadowResolveInfo.newResolveInfo(pkg, pkg, pkg + ".Share"));
    }

    private static void click(ListView list, int position) {
        // Unlike RewardMainTest's tapRow, no clock runs after the click; callers run it when they
        // need it.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    private static int icon(ListView list, int position) {
        ImageView thumb = (ImageView) list.getChildAt(position).findViewById(R.id.thumbnail);
        // The drawable's resource id is read from its shadow, so the test compares ids rather than
        // images.
        return shadowOf(thumb.getDrawable()).getCreatedFromResId();
    }

    /** The user's pull on the list: SwipeRefreshLayout shows its spinner, then calls the app's listener. */
    private static SwipeRefreshLayout pullToRefresh(Activity a) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipe);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        return swipe;
    }

    private boolean shows(Activity a, int text) {
        // idle(0) runs tasks already due, so text posted by the last action is in the view tree
        // before it is searched.
        idle(0);
        return texts(a.getWindow().getDecorView()).contains(a.getString(text));
    }

    private CMobileRecharge recharge() {
        // Row 0 of the wallet list opens mobile recharge for an Indian agent.
        click((ListView) wallet().findViewById(R.id.list), 0);
        return follow(CMobileRecharge.class);
    }

    private static void fill(CMobileRecharge r, String mobile, String amount, int operator, int circle) {
        ((EditText) r.findViewById(R.id.input_Number)).setText(mobile);
        ((EditText) r.findViewById(R.id.input_Amount)).setText(amount);
        ((Spinner) r.findViewById(R.id.operator_spinner)).setSelection(operator);
        ((Spinner) r.findViewById(R.id.circle_spinner)).setSelection(circle);
        // Running the due tasks lets the text watchers and spinner listeners update the submit
        // button.
        idle(0);
    }

    private static void submit(CMobileRecharge r, String mobile) {
        fill(r, mobile, "10", 1, 1);
        r.findViewById(R.id.saveBtn).performClick();
        // The confirmation dialog is accepted at once, which starts the top-up.
        ok();
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the due tasks lets the click's effects land before the next check.
        idle(0);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // All text in the dialog's window is joined, so checks can match the message whatever view
        // holds it.
        return texts(d.getWindow().getDecorView());
    }

    private String notificationTitle() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The debit notification is posted with id 100.
        return shadowOf(nm).getNotification(100).extras.getString(android.app.Notification.EXTRA_TITLE);
    }

    private Intent debitService() {
        Intent[] found = new Intent[1];
        await(() -> (found[0] = shadowOf(app).getAllStartedServices().stream()
                .filter(i -> CRechargeIntent.class.getName().equals(i.getComponent().getClassName())).findFirst().orElse(null)) != null);
        return found[0];
    }

    private void runDebitService(Intent intent, String mobile) {
        // The service is built and started by the test, since Robolectric does not run started
        // services by itself.
        Robolectric.buildService(CRechargeIntent.class, intent).create().startCommand(0, 1);
        // 20589 is the 50000 points left after the 29411-point debit.
        await(() -> "20589".equals(CWalletDataModel.getInstance().getS_szWalletBalance()));
        assertEquals("20589.00", server.balance(mobile));
        // The service leaves DebitCount at 1 once the debit succeeds.
        assertEquals(1, new PreferenceHelper(app).getIntPreference("DebitCount"));
        assertEquals("Wallet debited", notificationTitle());
    }

    /** The redemption form of a non-Indian agent, reached from the wallet, filled and submitted. */
    private CRedeemedPointsScreens redeem(String mobile, String points) {
        HashMap<String, String> login = new CLoginSessionManagement(app).getLoginDetails();
        // Setting the country to USA makes the wallet offer redemption instead of mobile recharge
        // in row 0.
        new CLoginSessionManagement(app).setLoginData(mobile, login.get("pin"), login.get("refercode"), "USA");
        ListView rows = (ListView) wallet().findViewById(R.id.list);
        assertTrue(texts(rows).startsWith("REDEEMED POINTS\n"));
        click(rows, 0);
        CRedeemedPointsScreens s = follow(CRedeemedPointsScreens.class);
        ((EditText) s.findViewById(R.id.input_mobile)).setText(mobile);
        ((EditText) s.findViewById(R.id.input_points)).setText(points);
        ((EditText) s.findViewById(R.id.input_email)).setText("user@example.com");
        Button submit = (Button) s.findViewById(R.id.saveBtn);
        // Mobile, points and e-mail filled makes submit enabled; the dialog it opens is left for
        // the caller.
        assertTrue(submit.isEnabled());
        submit.performClick();
        return s;
    }

    /** Runs the clock until the app starts an activity (the screens start some after a delay), and shows it. */
    private <T extends Activity> T later(Class<T> expected) {
        Intent[] found = new Intent[1];
        // Each pass runs half a second of the clock before checking for a started activity.
        await(() -> { idle(500); return (found[0] = nextStarted()) != null; });
        assertEquals(expected.getName(), found[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, found[0]).setup().get();
    }
}
