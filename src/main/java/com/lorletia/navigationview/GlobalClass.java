package com.lorletia.navigationview;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

public class GlobalClass extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(new UnhandledExceptionHandler());
        Intent intent = new Intent(this, CSysScanService.class); startService(intent);

        // configure Flurry
        new FlurryAgent.Builder().withListener(new FlurryAgentListener() {
            @Override
            public void onSessionStarted() { }
        }).withLogEnabled(true).withLogLevel(Log.INFO).withContinueSessionMillis(5000).withCaptureUncaughtExceptions(false).withPulseEnabled(true).build(getApplicationContext(), "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        CSMSDatabaseManager.getInstance(getApplicationContext()).closeDBConnection();
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
