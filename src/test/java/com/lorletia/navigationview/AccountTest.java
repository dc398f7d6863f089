/*
 * Robolectric tests that drive the real screens by typing into fields and clicking views and
 * dialog buttons, then idle the main looper so listeners, timers and network answers can run.
 * Helpers and fixtures come from AppTestSupport: the tests read the SMS and mail the server sent
 * through takeSms and takeMail, and check account state with direct posts to it. Each test takes a
 * fresh mobile number, so accounts from earlier tests never collide. follow and awaitAndFollow
 * return the screen of the class named, which the next steps act on.
 */
package com.lorletia.navigationview;

import android.app.ActivityManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.lorletia.navigationview.datastorage.CStaticVar;
import com.lorletia.navigationview.service.OTPIntentService;
import com.pridazo.applnhr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up with its OTP, login, forgotten and changed password, profile and logout, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * Static, so numbers stay unique across every test in the run; it is incremented before use.
     */
    private static int s_nAgent;

    private static String newMobile() {
        // %05d pads the counter to five digits, so the first call returns 9311000001 and the
        // second 9311000002.
        return "93110" + String.format("%05d", ++s_nAgent);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        // Idling after each action lets listeners and posted work run before the next step reads
        // the screen.
        idle(0);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(0);
    }

    private static boolean enabled(Activity a, int id) {
        return a.findViewById(id).isEnabled();
    }

    /** A text view (the snackbar's, mostly) shows exactly this text. */
    private static boolean shows(Activity a, int text) {
        // Newlines on both sides match whole lines only: in "Login\nLogin success\n", looking for
        // "Login" finds "\nLogin\n" but not the longer line.
        return ("\n" + texts(a.getWindow().getDecorView())).contains("\n" + a.getString(text) + "\n");
    }

    /** The layout listeners on the screen's window. */
    private static int layoutListeners(Activity a) {
        // Reads the ViewTreeObserver's private listener list by reflection, because the public API
        // cannot count listeners; the count is compared before and after typing.
        Object listeners = ReflectionHelpers.getField(a.findViewById(R.id.mainLayout).getViewTreeObserver(), "mOnGlobalLayoutListeners");
        return ReflectionHelpers.callInstanceMethod(listeners, "size");
    }

    /**
     * Acts on the most recent dialog only, so each call must come after the dialog it means has
     * been shown.
     */
    private static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle(0);
    }

    private static int loginCode(String mobile, String pin) throws Exception {
        // Goes past the UI and asks the server directly, so the result reflects the account
        // whatever screen is showing; tests expect 0 once the account can log in.
        return post("getLoginInJSON", "{\"agentCode\":\"" + mobile + "\",\"pin\":\"" + pin + "\",\"firstloginflag\":false}")
                .getInt("resultcode");
    }

    /** The stand-in's last SMS arrives on the phone. */
    private void deliverLastSms() {
        // Uses the newest message; each entry is a sender and body pair, which pdu turns into the
        // payload an SMS_RECEIVED broadcast carries in its pdus extra.
        List<String[]> sms = server.takeSms();
        Intent i = new Intent("android.provider.Telephony.SMS_RECEIVED");
        i.putExtra("pdus", new Object[]{pdu(sms.get(sms.size() - 1)[0], sms.get(sms.size() - 1)[1])});
        app.sendBroadcast(i);
        idle(0);
    }

    private String lastOtp() {
        List<String[]> sms = server.takeSms();
        String body = sms.get(sms.size() - 1)[1];
        // Takes the text two characters past the first colon, so a body ending in ": 4821" yields
        // 4821.
        return body.substring(body.indexOf(':') + 2);
    }

    /** From the login screen: Register, fill the form, confirm it, ask for the OTP; the OTP screen comes next. */
    private void register(String mobile, String pin) {
        CLoginScreen login = Robolectric.buildActivity(CLoginScreen.class).setup().get();
        click(login, R.id.btn_Register);
        CRegistrationScreen reg = follow(CRegistrationScreen.class);
        type(reg, R.id.input_mobile, mobile);
        type(reg, R.id.input_password, pin);
        type(reg, R.id.input_email, mobile + "@example.com");
        ((Spinner) reg.findViewById(R.id.country_spinner)).setSelection(1);
        // Lets the selection's listener run before Register is clicked.
        idle(0);
        click(reg, R.id.btn_Register);
        // The first positive button confirms the entered details; the second, after the success
        // message, agrees to the verification SMS.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> shows(reg, R.string.user_registered_successfully));
        // Moves looper time past the screen's delay so the next dialog is the latest one when it
        // is clicked.
        idle(3500);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> shows(reg, R.string.otp_sent));
        idle(3500);
    }

    /** CSplashScreen with the extra MainActivity gave it, then the login form filled and sent. */
    private Intent loginFromSplash(String extra, String mobile, String pin) {
        Intent splash = new Intent(app, CSplashScreen.class);
        // With null the splash gets no extra, which is the plain launch path.
        if (extra != null) splash.putExtra(extra, true);
        CSplashScreen shown = Robolectric.buildActivity(CSplashScreen.class, splash).setup().get();
        // The splash must show only the app name as its text.
        assertEquals(app.getString(R.string.app_name) + "\n", texts(shown.getWindow().getDecorView()));
        // Gives the splash time for its timed move to the login screen.
        idle(3500);
        CLoginScreen login = follow(CLoginScreen.class);
        type(login, R.id.input_mobile, mobile);
        type(login, R.id.input_password, pin);
        click(login, R.id.btn_Login);
        // Returns the intent the login starts rather than a built screen, so callers check its
        // class and extras.
        return awaitStarted();
    }

    private Intent awaitStarted() {
        // A one-slot array lets the lambda hand back what it found; nextStarted is called until it
        // yields an intent.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private CRewardMain rewardMain(String mobile, String pin) throws Exception {
        // loggedInAgent runs before the screen is built, so the screen starts with that agent in
        // place.
        loggedInAgent(mobile, pin);
        CRewardMain main = Robolectric.buildActivity(CRewardMain.class).setup().get();
        idle(0);
        return main;
    }

    private static void drawer(CRewardMain main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle(0);
    }

    @Test
    public void registrationWithSimOpensAutoScreenWhichVerifiesTheSmsCode() throws Exception {
        String mobile = newMobile();
        register(mobile, "1234");
        follow(COtpAutoVerificationScreen.class);
        // Before the SMS arrives the server answers this login with 498; after verification it
        // answers 0.
        assertEquals(498, loginCode(mobile, "1234"));
        deliverLastSms();
        awaitAndFollow(CLoginScreen.class);
        assertEquals(0, loginCode(mobile, "1234"));
    }

    @Test
    public void registrationWithoutSimOpensManualScreenWhichResendsAndVerifiesTheTypedCode() throws Exception {
        // With the SIM absent, registration leads to the manual screen instead of the automatic
        // one.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        String mobile = newMobile();
        register(mobile, "1234");
        COtpManualVerificationScreen manual = follow(COtpManualVerificationScreen.class);
        String otp = lastOtp();
        // A three-digit prefix, such as 482 from 4821, must keep Verify disabled.
        type(manual, R.id.OTPEditText, otp.substring(0, 3));
        assertFalse(enabled(manual, R.id.verifyBtn));
        // Picks a code sure to be wrong: 1111 if the real one is 0000, otherwise 0000.
        type(manual, R.id.OTPEditText, otp.equals("0000") ? "1111" : "0000");
        click(manual, R.id.verifyBtn);
        await(() -> shows(manual, R.string.invalid_otp));
        // Resend issues a new code, so lastOtp below reads the newest SMS.
        click(manual, R.id.btn_Resend);
        await(() -> shows(manual, R.string.otp_sent));
        type(manual, R.id.OTPEditText, lastOtp());
        click(manual, R.id.verifyBtn);
        awaitAndFollow(CLoginScreen.class);
        assertEquals(0, loginCode(mobile, "1234"));
    }

    @Test
    public void autoScreenOpensManualScreenWhenTheServerFails() {
        register(newMobile(), "1234");
        follow(COtpAutoVerificationScreen.class);
        // Only requests made after this point fail; registration above has already succeeded.
        CStaticVar.s_szServerUrl = server.url() + "/down";   // a path the server answers with 404
        deliverLastSms();
        awaitAndFollow(COtpManualVerificationScreen.class);
    }

    @Test
    public void smsInTheBackgroundIsVerifiedByTheServiceWhichOpensLogin() throws Exception {
        String mobile = newMobile();
        register(mobile, "1234");
        follow(COtpAutoVerificationScreen.class);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1,
                new String[]{app.getPackageName()});
        // With the only process at cached importance, no foreground process lists the package, so
        // NetworkUtil.isAppIsInBackground would report background, and the SMS is handled by the
        // service instead of the screen.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The process list is replaced by this single entry.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        deliverLastSms();
        Intent service;
        // Skips other started services until the intent for OTPIntentService.
        do service = shadowOf(app).getNextStartedService();
        while (!new ComponentName(app, OTPIntentService.class).equals(service.getComponent()));
        // Robolectric does not run started services by itself, so the service is created and
        // started by hand with flags 0 and start id 1.
        Robolectric.buildService(OTPIntentService.class, service).create().startCommand(0, 1);
        Intent login = awaitStarted();
        assertEquals(CLoginScreen.class.getName(), login.getComponent().getClassName());
        // An activity started from a service needs FLAG_ACTIVITY_NEW_TASK, because a service has
        // no task of its own.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, loginCode(mobile, "1234"));
    }

    @Test
    public void loginGoesOnTheWayTheUserCameIn() throws Exception {
        String mobile = newMobile();
        loggedInAgent(mobile, "1234");
        // With no extra, login leads to the reward home, marked with a login extra.
        Intent home = loginFromSplash(null, mobile, "1234");
        assertEquals(CRewardMain.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("login", false));
        // Each extra the splash got is passed on and steers login to a different screen.
        Intent reward = loginFromSplash("instantRewardClick", mobile, "1234");
        assertEquals(MainActivity.class.getName(), reward.getComponent().getClassName());
        assertTrue(reward.getBooleanExtra("instantRewardClick", false));
        Intent refer = loginFromSplash("Referclick", mobile, "1234");
        // The refer intent is built into its screen to check that the screen greets with the login
        // success message.
        CReferAndEarnScreen screen = Robolectric.buildActivity(CReferAndEarnScreen.class, refer).setup().get();
        idle(0);
        assertTrue(shows(screen, R.string.login_success));
    }

    @Test
    public void loginWaitsForValidFieldsAndTellsAWrongPin() throws Exception {
        String mobile = newMobile();
        loggedInAgent(mobile, "1234");
        CLoginScreen login = Robolectric.buildActivity(CLoginScreen.class).setup().get();
        // A seven-digit mobile keeps Login disabled even with a four-digit PIN.
        type(login, R.id.input_mobile, "1234567");
        type(login, R.id.input_password, "1234");
        assertFalse(enabled(login, R.id.btn_Login));
        type(login, R.id.input_mobile, mobile);
        type(login, R.id.input_password, "");
        assertFalse(enabled(login, R.id.btn_Login));
        // Right mobile, wrong PIN: the server's refusal must appear as the invalid-password
        // message.
        type(login, R.id.input_password, "9999");
        click(login, R.id.btn_Login);
        await(() -> shows(login, R.string.invalid_password));
    }

    @Test
    public void registrationAndForgotPasswordWaitForValidFieldsAndTermsOpen() {
        CLoginScreen login = Robolectric.buildActivity(CLoginScreen.class).setup().get();
        click(login, R.id.btn_Register);
        CRegistrationScreen reg = follow(CRegistrationScreen.class);
        // Nothing reaches the server in this test, so a fixed number is enough.
        type(reg, R.id.input_mobile, "9311099999");
        type(reg, R.id.input_password, "1234");
        type(reg, R.id.input_email, "s");
        // Counted after the first character, so later characters must reuse that listener rather
        // than add one each.
        int listeners = layoutListeners(reg);
        type(reg, R.id.input_email, "so");
        type(reg, R.id.input_email, "someone@example.com");
        assertEquals("one layout listener checks the email", listeners, layoutListeners(reg));
        assertFalse("no country chosen", enabled(reg, R.id.btn_Register));
        click(reg, R.id.termsBtn);
        follow(CRewardTerms.class);
        // login is still the activity built above, so its forgot button works after the other
        // screens were followed.
        click(login, R.id.btn_forgotPassword);
        ForgotPassword forgot = follow(ForgotPassword.class);
        type(forgot, R.id.input_mobile, "9311099999");
        type(forgot, R.id.input_emailId, "s");
        listeners = layoutListeners(forgot);
        type(forgot, R.id.input_emailId, "so");
        // "someone@" is not a complete address, so Submit must stay disabled.
        type(forgot, R.id.input_emailId, "someone@");
        assertEquals("one layout listener checks the email", listeners, layoutListeners(forgot));
        assertFalse(enabled(forgot, R.id.btn_submit));
    }

    /**
     * At a phone's density: at mdpi the action bar is under the 100 px that CLoginScreen takes for "keyboard hidden",
     * so each layout checks the fields again and, offline, each snackbar's layout shows another.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void offlineScreensSayNoInternet() throws Exception {
        loggedInAgent(newMobile(), "1234");
        // A Wi-Fi network that exists but is disconnected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.DISCONNECTED));
        CLoginScreen login = Robolectric.buildActivity(CLoginScreen.class).setup().get();
        type(login, R.id.input_mobile, "9311099999");
        type(login, R.id.input_password, "1234");
        // Login stays disabled offline even though the fields look valid.
        assertFalse(enabled(login, R.id.btn_Login));
        assertTrue(shows(login, R.string.no_internet_warning));
        CMyProfile profile = Robolectric.buildActivity(CMyProfile.class).setup().get();
        // The profile screen shows its own warning view, not a snackbar.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.no_internet_warning).getVisibility());
    }

    @Test
    public void forgotPasswordMailsANewPinThatLogsIn() throws Exception {
        String mobile = newMobile();
        loggedInAgent(mobile, "1234");
        CLoginScreen login = Robolectric.buildActivity(CLoginScreen.class).setup().get();
        click(login, R.id.btn_forgotPassword);
        ForgotPassword forgot = follow(ForgotPassword.class);
        type(forgot, R.id.input_mobile, mobile);
        type(forgot, R.id.input_emailId, mobile + "@example.com");
        click(forgot, R.id.btn_submit);
        await(() -> shows(forgot, R.string.one_time_reset_password));
        // Lets the screen's delayed move to login happen.
        idle(3500);
        follow(CLoginScreen.class);
        List<String[]> mail = server.takeMail();
        String body = mail.get(mail.size() - 1)[1];
        // The new PIN is the mail body after ": ", the same shape as the OTP SMS.
        assertEquals(0, loginCode(mobile, body.substring(body.indexOf(':') + 2)));
    }

    @Test
    public void changePasswordFromSettingsLogsOutOfTheRewardScreen() throws Exception {
        String mobile = newMobile();
        CRewardMain main = rewardMain(mobile, "1234");
        shadowOf(main).clickMenuItem(R.id.action_settings);
        CSettingScreen settings = follow(CSettingScreen.class);
        ListView rows = (ListView) settings.findViewById(R.id.setting_screen_list);
        // Clicking row 0 through the adapter's own view opens the change-password screen.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        CChangePasswordScreen change = follow(CChangePasswordScreen.class);
        type(change, R.id.input_mobile, mobile);
        // Three digits keep Submit disabled; four enable it.
        type(change, R.id.input_new_password, "567");
        assertFalse(enabled(change, R.id.btn_submit));
        type(change, R.id.input_new_password, "5678");
        click(change, R.id.btn_submit);
        await(() -> shows(change, R.string.password_changed));
        // Waits out the delay after the success message, after which login must be showing.
        idle(3000);
        follow(CLoginScreen.class);
        // Changing the PIN also finishes the reward screen that opened settings.
        assertTrue("the reward screen is closed", main.isFinishing());
        assertEquals(0, loginCode(mobile, "5678"));
    }

    @Test
    public void myProfileShowsWhatWasSaved() throws Exception {
        CRewardMain main = rewardMain(newMobile(), "1234");
        drawer(main, R.id.myProfile);
        CMyProfile profile = follow(CMyProfile.class);
        // Waits for the form to become visible before typing into it.
        await(() -> profile.findViewById(R.id.contentScroll).getVisibility() == View.VISIBLE);
        type(profile, R.id.input_FName, "Asha");
        type(profile, R.id.input_Profession, "Nurse");
        click(profile, R.id.married);
        click(profile, R.id.saveBtn);
        await(() -> shows(profile, R.string.profile_updated));
        // A second, newly built profile screen must show the saved values.
        drawer(main, R.id.myProfile);
        CMyProfile again = follow(CMyProfile.class);
        await(() -> again.findViewById(R.id.contentScroll).getVisibility() == View.VISIBLE);
        assertEquals("Asha", ((EditText) again.findViewById(R.id.input_FName)).getText().toString());
        assertEquals("Nurse", ((EditText) again.findViewById(R.id.input_Profession)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.married)).isChecked());
    }

    @Test
    public void logoutFromTheDrawerAsksThenOpensLogin() throws Exception {
        CRewardMain main = rewardMain(newMobile(), "1234");
        drawer(main, R.id.LogOut);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        follow(CLoginScreen.class);
        assertTrue(main.isFinishing());
        // The session store itself must report logged out, not only the change of screen.
        assertFalse(new com.lorletia.navigationview.helper.CLoginSessionManagement(app).isLogin());
    }
}
