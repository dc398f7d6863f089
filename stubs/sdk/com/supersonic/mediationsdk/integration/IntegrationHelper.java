// Stand-in for the Supersonic mediation SDK's integration checker, which no registry serves: only logs.
package com.supersonic.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public final class IntegrationHelper {

    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        // Unlike the real helper, nothing about the integration is checked.
        Log.d("IntegrationHelper", "Supersonic stand-in: nothing to validate");
    }
}
