/*
 * Walks the app from the launcher intent, screen by screen: each started activity is built and its
 * texts printed, and when nothing follows on its own the launcher plays the user's part on it. The
 * loop ends when a screen neither starts another nor has a user step, and that last screen is
 * drawn to a PNG. The chosen mobile number and the registered flag are shared across screens; the
 * flag makes a later login screen log in instead of opening registration again.
 */
package com.lorletia.navigationview;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.pridazo.applnhr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, from the manifest's launcher activity, and acts as a first-time
 * user until home (or, with -Direward.server, on through sign-up, the OTP SMS and login to the
 * rewards screen). Prints each screen and saves the last as target/<screen>.png. Not part of the
 * suite: mvn -B -ntp -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null unless the system property is set; without it the run stops at the first screen that
     * needs the server.
     */
    private final String server = System.getProperty("ireward.server");
    /**
     * 98 followed by eight digits: nextInt(89999999) adds 0 to 89999998 to 10000000, so 0 gives
     * 9810000000.
     */
    private final String mobile = "98" + (10000000 + new java.util.Random().nextInt(89999999));
    private boolean registered;
    private CSysScanService scan;

    @Test
    public void launch() throws Exception {
        // GlobalClass starts the scan service, which MainActivity binds to.
        scan = Robolectric.buildService(CSysScanService.class).create().get();
        // Robolectric does not bind services by itself, so MainActivity's bindService is answered
        // with this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CSysScanService.class), scan.new CScanBinder());

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            // Builds the activity named in the intent and hands it that intent, so its extras
            // reach the screen.
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            if (screen instanceof MainActivity) {
                scan.onBind(intent);   // the system's part of MainActivity's bindService: the scan starts
            }
            // Polls before printing, so the printed texts include what the screen set during that
            // time.
            intent = nextScreen();
            System.out.println("== " + screen.getLocalClassName() + "\n" + AppTestSupport.texts(screen.getWindow().getDecorView()));
            // Only a screen that started nothing gets a user action, after which polling starts
            // again.
            if (intent == null && actAsUser(screen)) {
                intent = nextScreen();
            }
        }
        View decor = screen.getWindow().getDecorView();
        int w = app.getResources().getDisplayMetrics().widthPixels, h = app.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out at the display size so the drawing covers the whole screen.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        // ARGB_8888 keeps full colour; the quality value 100 has no effect for lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String png = "target/" + screen.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
    }

    /** Runs the looper (timers, animations, Volley answers) until the app starts a screen, or for 10 s of device time. */
    private Intent nextScreen() throws InterruptedException {
        // 40 rounds of 250 ms give 10 s of looper time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent started = shadowOf(app).getNextStartedActivity();
            // Started intents without a component are consumed and skipped.
            if (started != null && started.getComponent() != null) {
                return started;
            }
            // A real sleep lets background threads, such as network replies, post their results
            // before the next idle.
            Thread.sleep(20);
        }
        return null;
    }

    /** What a first-time user does on a screen that waits; false where the run ends. */
    private boolean actAsUser(Activity screen) throws Exception {
        if (screen instanceof CAgreement) {
            ((CheckBox) screen.findViewById(R.id.agree_checkbox)).setChecked(true);
            screen.findViewById(R.id.agree_continue).performClick();
        } else if (screen instanceof CPermissions) {
            String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so every
            // requested permission reads as granted.
            screen.onRequestPermissionsResult(1, asked, new int[asked.length]);
        } else if (screen instanceof UserGuide) {
            // Pages through the guide until the done button appears; each idle lets the page
            // change settle.
            while (screen.findViewById(R.id.done).getVisibility() != View.VISIBLE) {
                screen.findViewById(R.id.next).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            screen.findViewById(R.id.done).performClick();
        } else if (server == null) {
            return false;
        } else if (screen instanceof MainActivity) {
            screen.findViewById(R.id.btn_freeRecharge).performClick();
            // Confirms the first dialog the free-recharge click raises.
            answer(null);
        } else if (screen instanceof CLoginScreen && !registered) {
            screen.findViewById(R.id.btn_Register).performClick();
        } else if (screen instanceof CRegistrationScreen) {
            type(screen, R.id.input_mobile, mobile);
            type(screen, R.id.input_password, "1234");
            type(screen, R.id.input_email, mobile + "@example.com");
            ((android.widget.Spinner) screen.findViewById(R.id.country_spinner)).setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.btn_Register).performClick();
            answer(answer(null));   // the details, then "we will send you a verification SMS"
            // From now on a login screen logs in instead of registering again.
            registered = true;
        } else if (screen instanceof COtpAutoVerificationScreen) {
            // The stand-in's SMS outbox: each text arrives on the phone from the sender the server uses.
            try (java.io.InputStream in = new java.net.URL(server + "/outbox/sms").openStream()) {
                // Each element is a sender and body pair, and every one is broadcast in array
                // order.
                org.json.JSONArray sms = new org.json.JSONArray(new String(in.readAllBytes(), "UTF-8"));
                for (int i = 0; i < sms.length(); i++) {
                    System.out.println("-- SMS from " + sms.getJSONArray(i).getString(0) + ": " + sms.getJSONArray(i).getString(1));
                    app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus",
                            new Object[]{AppTestSupport.pdu(sms.getJSONArray(i).getString(0), sms.getJSONArray(i).getString(1))}));
                }
            }
        } else if (screen instanceof CLoginScreen) {
            type(screen, R.id.input_mobile, mobile);
            type(screen, R.id.input_password, "1234");
            screen.findViewById(R.id.btn_Login).performClick();
        } else {
            return false;
        }
        return true;
    }

    private static void type(Activity screen, int field, String text) {
        ((android.widget.EditText) screen.findViewById(field)).setText(text);
    }

    /** Waits for a question other than the one given, prints it and presses its positive button. */
    private AlertDialog answer(AlertDialog previous) throws InterruptedException {
        // Stops early once the latest dialog is a showing AlertDialog other than previous;
        // otherwise gives up after 10 s of looper time.
        for (int i = 0; i < 40 && (ShadowDialog.getLatestDialog() == previous || !(ShadowDialog.getLatestDialog() instanceof AlertDialog)
                || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("-- dialog\n" + AppTestSupport.texts(dialog.getWindow().getDecorView()));
        // The pressed dialog is returned so a caller can wait for the next, different one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }
}
