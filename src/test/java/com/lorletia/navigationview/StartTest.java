package com.lorletia.navigationview;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import com.pridazo.applnhr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void splashOpensPolicyOnFreshInstall() {
        Robolectric.buildActivity(Splash.class).setup();
        idle(3000);
        CAgreement policy = follow(CAgreement.class);
        Button agree = (Button) policy.findViewById(R.id.agree_continue);
        assertFalse(agree.isEnabled());
        ((CheckBox) policy.findViewById(R.id.agree_checkbox)).setChecked(true);
        assertTrue(agree.isEnabled());
    }
}
