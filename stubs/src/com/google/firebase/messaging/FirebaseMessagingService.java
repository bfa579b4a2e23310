// Stand-in for Firebase Cloud Messaging's service: an Android Service whose onMessageReceived the
// push host calls with each message (see FirebaseMessaging).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
