// Stand-in for Play Core's InstallStatus (see appupdate.AppUpdateManagerFactory): the states the
// app tells apart.
package com.google.android.play.core.install.model;

public final class InstallStatus {

    public static final int INSTALLED = 4;
    public static final int DOWNLOADED = 11;

    private InstallStatus() {
    }
}
