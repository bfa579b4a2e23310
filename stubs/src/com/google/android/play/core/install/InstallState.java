// Stand-in for Play Core's InstallState (see appupdate.AppUpdateManagerFactory).
package com.google.android.play.core.install;

public interface InstallState {

    int installStatus();
}
