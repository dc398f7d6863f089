// Stand-in for the Supersonic mediation SDK's log callback interface, which no registry serves.
package com.supersonic.mediationsdk.logger;

public interface LogListener {
    void onLog(SupersonicLogger.SupersonicTag tag, String message, int logLevel);
}
