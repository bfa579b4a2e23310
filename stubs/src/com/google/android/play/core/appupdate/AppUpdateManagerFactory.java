// Stand-in for Play Core's in-app update (the store is not rebuilt): the store holds no newer
// version than the one installed, so no update is ever offered.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager(context);
    }
}
