// Stand-in for the ironSource mediation SDK: blank placeholder ads, no network.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {

    private static final SupersonicConfig CONFIG = new SupersonicConfig();

    private boolean clientSideCallbacks;

    public static SupersonicConfig getConfigObj() {
        return CONFIG;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        this.clientSideCallbacks = clientSideCallbacks;
    }
}
