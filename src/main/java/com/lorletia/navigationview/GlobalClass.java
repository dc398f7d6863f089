/*
 * Application subclass that sets up process-wide services at start: a default uncaught exception
 * handler, the CSysScanService background service, Flurry analytics, and a lazily created Volley
 * queue shared by all screens. MultiDex is installed in attachBaseContext, which runs before
 * onCreate, so classes from secondary dex files can load.
 */
package com.lorletia.navigationview;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

public class GlobalClass extends Application
{
    private RequestQueue m_RequestQueue;

    /** The app's one Volley queue, as Volley advises: each screen and service adds its requests to it. */
    public static synchronized RequestQueue getRequestQueue(Context context)
    {
        // This cast only works while this class is the manifest's application class; otherwise it
        // throws ClassCastException.
        GlobalClass app = (GlobalClass) context.getApplicationContext();
        if (app.m_RequestQueue == null) app.m_RequestQueue = Volley.newRequestQueue(app);
        return app.m_RequestQueue;
    }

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
        // Closes the CSMSDatabaseManager connection when this application object is finalized.
        CSMSDatabaseManager.getInstance(getApplicationContext()).closeDBConnection();
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
