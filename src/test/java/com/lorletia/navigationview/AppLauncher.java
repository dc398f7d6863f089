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
 * user until home (or, with -Direward.server, until the login screen). Prints each screen and
 * saves the last as target/<screen>.png. Not part of the suite: mvn -B -ntp -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launch() throws Exception {
        // GlobalClass starts the scan service, which MainActivity binds to.
        CSysScanService scan = Robolectric.buildService(CSysScanService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CSysScanService.class), scan.onBind(null));

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = nextScreen();
            System.out.println("== " + screen.getLocalClassName() + "\n" + AppTestSupport.texts(screen.getWindow().getDecorView()));
            if (intent == null && actAsUser(screen)) {
                intent = nextScreen();
            }
        }
        View decor = screen.getWindow().getDecorView();
        int w = app.getResources().getDisplayMetrics().widthPixels, h = app.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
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
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** What a first-time user does on a screen that waits; false where the run ends. */
    private boolean actAsUser(Activity screen) {
        if (screen instanceof CAgreement) {
            ((CheckBox) screen.findViewById(R.id.agree_checkbox)).setChecked(true);
            screen.findViewById(R.id.agree_continue).performClick();
        } else if (screen instanceof CPermissions) {
            String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            screen.onRequestPermissionsResult(1, asked, new int[asked.length]);
        } else if (screen instanceof UserGuide) {
            while (screen.findViewById(R.id.done).getVisibility() != View.VISIBLE) {
                screen.findViewById(R.id.next).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            screen.findViewById(R.id.done).performClick();
        } else if (screen instanceof MainActivity && System.getProperty("ireward.server") != null) {
            screen.findViewById(R.id.btn_freeRecharge).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("-- dialog\n" + AppTestSupport.texts(dialog.getWindow().getDecorView()));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            return false;
        }
        return true;
    }
}
