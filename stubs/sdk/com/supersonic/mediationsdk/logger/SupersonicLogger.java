// Stand-in for the Supersonic mediation SDK's logger, which no registry serves: only holds the log tag enum.
package com.supersonic.mediationsdk.logger;

public final class SupersonicLogger {

    private SupersonicLogger() {
    }

    public enum SupersonicTag {
        API,
        CALLBACK,
        INTERNAL
    }
}
