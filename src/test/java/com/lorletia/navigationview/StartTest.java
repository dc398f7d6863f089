/*
 * Follows the app's first-start path under Robolectric: Splash, then the policy screen, the
 * runtime permission screen, the user guide and home. Each step is reached through follow, which
 * picks up the activity the previous one started, so the steps must run in this order. One test
 * denies the SMS permission and checks that the start-up stops there and asks again next time;
 * another sets the saved flags that mark the policy and guide as seen and checks that start-up
 * goes straight to home.
 */
package com.lorletia.navigationview;

import android.Manifest;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.pridazo.applnhr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    /**
     * The exact permissions and order CPermissions must request, checked with assertArrayEquals
     * below.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void freshInstallGoesThroughPolicyPermissionsAndGuideToHome() {
        Robolectric.buildActivity(Splash.class).setup();
        // Three seconds on the clock let Splash's delayed start of the next screen run.
        idle(3000);
        CAgreement policy = follow(CAgreement.class);
        Button agree = (Button) policy.findViewById(R.id.agree_continue);
        // The continue button stays disabled until the checkbox is ticked.
        assertFalse(agree.isEnabled());
        ((CheckBox) policy.findViewById(R.id.agree_checkbox)).setChecked(true);
        assertTrue(agree.isEnabled());
        agree.performClick();
        assertTrue(policy.isFinishing());

        CPermissions permissions = follow(CPermissions.class);
        // The permissions actually requested are read back so the grant below matches them.
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        // Nothing else is started until the request is answered.
        assertNull("waits for the user", nextStarted());
        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        permissions.onRequestPermissionsResult(1, asked, new int[asked.length]);

        UserGuide guide = follow(UserGuide.class);
        // The guide's next button is pressed and the clock run so the done button becomes usable.
        guide.findViewById(R.id.next).performClick();
        idle(1000);
        guide.findViewById(R.id.done).performClick();
        assertTrue(guide.isFinishing());
        assertNotNull(follow(MainActivity.class));
    }

    @Test
    public void deniedSmsSaysWhyAndCloses() {
        CPermissions permissions = Robolectric.buildActivity(CPermissions.class).setup().get();
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(PERMISSIONS, asked);
        // Only the call-log permission is granted, so both SMS permissions are denied.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        int[] results = new int[asked.length];
        // Results come from checkSelfPermission, so each entry matches the grant state just set:
        // granted for READ_CALL_LOG, denied for the rest.
        for (int i = 0; i < asked.length; i++) results[i] = app.checkSelfPermission(asked[i]);
        permissions.onRequestPermissionsResult(1, asked, results);
        assertTrue(permissions.isFinishing());
        assertEquals(app.getString(R.string.permission_sms_needed), ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        // After the refusal the only thing started is the permission request itself.
        assertNull("neither guide nor home", nextStarted());
        CPermissions nextStart = Robolectric.buildActivity(CPermissions.class).setup().get();
        // A fresh CPermissions requests again, starting with READ_SMS.
        assertEquals("the next start asks again", Manifest.permission.READ_SMS, shadowOf(nextStart).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void secondStartSkipsPolicyAndGuide() {
        // Saving "1" under these keys marks the policy as accepted.
        app.getSharedPreferences("com.lorletia.navigationview.policy", 0).edit().putString("policy", "1").commit();
        // Likewise the user guide is marked as seen.
        app.getSharedPreferences("com.lorletia.navigationview.userguide", 0).edit().putString("userguide", "1").commit();
        shadowOf(app).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(Splash.class).setup();
        idle(3000);
        // With every permission already granted, CPermissions finishes without asking.
        assertTrue(follow(CPermissions.class).isFinishing());
        MainActivity home = follow(MainActivity.class);
        // Home shows five cards in its list.
        assertEquals(5, ((ListView) home.findViewById(R.id.id_list_cards)).getAdapter().getCount());
    }
}
