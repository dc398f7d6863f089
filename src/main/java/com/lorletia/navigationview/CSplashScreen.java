package com.lorletia.navigationview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lorletia.navigationview.datastorage.CStaticVar;
import com.pridazo.applnhr.R;

/**
 * Entry for a logged-out user: after a short pause it opens the login screen and hands on the
 * extras it got ("instantRewardClick" or "Referclick"), which CLoginScreen reads.
 */
public class CSplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(CSplashScreen.this, CLoginScreen.class);
                i.putExtras(getIntent());
                startActivity(i);
                finish();
            }
        }, CStaticVar.m_kSplashTimeOut);
    }
}
