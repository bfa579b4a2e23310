// Stand-in for Play Core's AppUpdateInfo (see AppUpdateManagerFactory).
package com.google.android.play.core.appupdate;

/**
 * Exposes only availableVersionCode, unlike Play Core's fuller class.
 */
public class AppUpdateInfo {

    private final int availableVersionCode;

    AppUpdateInfo(int availableVersionCode) {
        this.availableVersionCode = availableVersionCode;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }
}
