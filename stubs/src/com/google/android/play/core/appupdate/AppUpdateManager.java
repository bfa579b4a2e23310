// Stand-in for Play Core's AppUpdateManager (see AppUpdateManagerFactory).
package com.google.android.play.core.appupdate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {

    private final Context context;

    AppUpdateManager(Context context) {
        this.context = context;
    }

    /** The store never installs anything, so no state reaches the listener. */
    public void registerListener(InstallStateUpdatedListener listener) {
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
    }

    /** The store's version is the installed one. */
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        int installed = 0;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Task<>(new AppUpdateInfo(installed));
    }
}
