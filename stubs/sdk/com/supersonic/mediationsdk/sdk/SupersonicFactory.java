// Stand-in for the Supersonic mediation SDK's factory, which no registry serves: hands out one shared Supersonic.
package com.supersonic.mediationsdk.sdk;

public final class SupersonicFactory {

    private static final Supersonic INSTANCE = new Supersonic();

    private SupersonicFactory() {
    }

    public static Supersonic getInstance() {
        return INSTANCE;
    }
}
