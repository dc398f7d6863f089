/*
 * Robolectric tests of the app's background chain: package-added, alarm, connectivity and Wi-Fi
 * broadcasts, the services they start, and what those services leave in preferences, the wallet
 * model and the server. Robolectric records service starts without running them, so each test
 * calls or broadcasts to a receiver and then uses runNextService to pop the started intent and run
 * that service. Tests then await the preference flags or balances that the services set from their
 * Volley answers. Started services are cleared before each test, so only this test's starts are
 * seen, in the order the app made them.
 */
package com.lorletia.navigationview;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.lorletia.navigationview.datastorage.CStaticVar;
import com.lorletia.navigationview.datastorage.CWalletDataModel;
import com.lorletia.navigationview.helper.CDealBuySharedPreference;
import com.lorletia.navigationview.helper.CRegistrationSessionManagement;
import com.lorletia.navigationview.receiver.CAppDownloadReceiver;
import com.lorletia.navigationview.receiver.CMyAlarmReceiver;
import com.lorletia.navigationview.service.CDealIntentService;
import com.lorletia.navigationview.service.CMyAlarmService;
import com.lorletia.navigationview.service.CTaskCompleteStatus;
import com.lorletia.navigationview.service.CTaskStartStatus;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends RewardsSupport {

    /** Checks that the app started this service next, and runs it as Android would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runNextService(Class<?> expected) {
        // Pops the oldest unread start; a test expecting two services reads them in the order the
        // app started them.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // Raw class because the type is only known at run time; startCommand(0, 1) delivers the
        // started intent with start id 1.
        Robolectric.buildService((Class) expected, started).create().startCommand(0, 1);
    }

    @Before
    public void noServiceStartedYet() {
        // Drops starts made while the Application was created, such as the scan service, which
        // would otherwise be popped first.
        shadowOf(app).clearStartedServices();
    }

    private int pref(String key) {
        // Read through the app's PreferenceHelper so the test sees the same keys the services
        // write.
        return new PreferenceHelper(app).getIntPreference(key);
    }

    private void verifiedAfterOtp(String mobile) throws Exception {
        loggedInAgent(mobile, "1111");
        // Marks registration done and resets taskStarted to 0, so a later wait for 1 can only pass
        // once CTaskStartStatus has run.
        new CRegistrationSessionManagement(app).setRegisteredData(mobile, "1111", mobile + "@example.com", "IND");
        new PreferenceHelper(app).saveIntegerValue("taskStarted", 0);
    }

    @Test
    public void installingTheBoughtDealsAppEarnsItsPointsAndCompletesTheTask() throws Exception {
        loggedInAgent("9555000021", "1111");
        // Buys DL002 on the server first, so the deal URL kept on the device is the one the server
        // gave.
        String url = post("getBuyDealInJSON", "{\"agentCode\":\"9555000021\",\"pin\":\"1111\",\"dealcode\":\"DL002\"}").getString("dealactionUrl");
        new CDealBuySharedPreference(app).setDealData(url, "DL002");
        // Zero first, so the await below can only pass on the credit's answer.
        CWalletDataModel.getInstance().setS_szWalletBalance("0");
        // Robolectric gives manifest receivers their actions only, so a package: intent matches none of them
        new CAppDownloadReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.other")));
        // A package other than the bought deal's starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        // com.whatsapp matches the stored deal URL, so this time the receiver starts
        // CDealIntentService.
        new CAppDownloadReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.whatsapp")));
        runNextService(CDealIntentService.class);
        await(() -> "1000".equals(CWalletDataModel.getInstance().getS_szWalletBalance()));
        // The server keeps the same credit with two decimals, while the device keeps the value as
        // sent.
        assertEquals("1000.00", server.balance("9555000021"));
        // The credit service starts CTaskCompleteStatus in turn, which is run here the same way.
        runNextService(CTaskCompleteStatus.class);
        await(() -> pref("TaskCompleteStatus") == 1);
    }

    @Test
    public void aCreditAnsweredWithAWholeBalanceIsKept() throws Exception {
        loggedInAgent("9555000024", "1111");
        new CDealBuySharedPreference(app).setDealData("https://play.google.com/store/apps/details?id=com.whatsapp", "DL002");
        // Every request gets result code 0 and a balance written as a whole number.
        HttpServer whole = answering("{\"resultcode\":0,\"walletbalance\":\"1234\"}");
        try {
            // The credit goes to the login server URL, so that is the one redirected.
            CStaticVar.s_szLoginServerUrl = url(whole);
            new CAppDownloadReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.whatsapp")));
            runNextService(CDealIntentService.class);
            // dealDownloadedcount reaching 1 shows the answer was handled; the balance is then
            // kept exactly as the server wrote it, with no decimals added.
            await(() -> pref("dealDownloadedcount") == 1);
            assertEquals("1234", CWalletDataModel.getInstance().getS_szWalletBalance());
        } finally {
            // Stopped in finally so a failed assertion never leaves the port bound.
            whole.stop(0);
        }
    }

    @Test
    public void taskStartAfterOtpSetsASevenDayAlarmThatReportsTheAppExists() throws Exception {
        verifiedAfterOtp("9555000022");
        Robolectric.buildService(CTaskStartStatus.class).create().startCommand(0, 1);
        await(() -> pref("taskStarted") == 1);
        // The alarm that CTaskStartStatus scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DAY_OF_YEAR, 7);
        // Within one minute of seven days from now, since the service read the clock slightly
        // before this Calendar did.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - week.getTimeInMillis()) < 60_000);
        // Fires the alarm's PendingIntent as the system would at trigger time.
        alarm.operation.send();
        idle(100);
        // Firing the alarm alone sets nothing; AlarmService stays 0 until the service it starts
        // has run and been answered.
        assertEquals(0, pref("AlarmService"));
        runNextService(CMyAlarmService.class);
        await(() -> pref("AlarmService") == 1);
    }

    @Test
    public void eachReconnectSendsOneRequestThatFailedOfflineUntilNoneIsLeft() throws Exception {
        // From Android 7.0 a manifest receiver gets CONNECTIVITY_CHANGE only in an app that targets below it.
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N);
        loggedInAgent("9555000023", "1111");
        String url = post("getBuyDealInJSON", "{\"agentCode\":\"9555000023\",\"pin\":\"1111\",\"dealcode\":\"DL002\"}").getString("dealactionUrl");
        new CDealBuySharedPreference(app).setDealData(url, "DL002");
        // Offline before both requests, so each fails and is kept for a later reconnect.
        online(false);
        new CMyAlarmReceiver().onReceive(app, new Intent());
        runNextService(CMyAlarmService.class);
        new CAppDownloadReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.whatsapp")));
        runNextService(CDealIntentService.class);
        // CreditRequestSend reads "false" once the offline credit has been recorded as unsent.
        await(() -> "false".equals(new PreferenceHelper(app).getStringPreference("CreditRequestSend")));
        online(true);
        // The first reconnect resends only the alarm report; the credit waits for the second one.
        reconnect();
        runNextService(CMyAlarmService.class);
        await(() -> pref("AlarmService") == 1);
        reconnect();
        runNextService(CDealIntentService.class);
        await(() -> pref("dealDownloadedcount") == 1);
        assertEquals("1000.00", server.balance("9555000023"));
        // With nothing left unsent, one more reconnect must start no service at all.
        shadowOf(app).clearStartedServices();
        reconnect();
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void reconnect() {
        // A real broadcast, so it reaches the receiver the manifest declares for this action.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
    }

    @Test
    public void wifiPostsTheEarnNotificationThatOpensSplash() {
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle(100);
        // Notification id 100 is the one the Wi-Fi receiver posts.
        android.app.Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(100);
        assertEquals("Use WIFI to earn", n.extras.getString(android.app.Notification.EXTRA_TITLE));
        // The last saved intent is the activity that ends up shown when the notification is
        // tapped.
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(Splash.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }
}
