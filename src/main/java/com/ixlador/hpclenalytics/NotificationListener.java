/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications that open
 * MainActivity. onMessageReceived reads the title and message from the data payload and passes
 * them, with the whole map, to sendNotification. sendNotification tries to read a channel URL and
 * a sender name from a JSON value in the map, picks icons from words in the title, creates the
 * notification channel on Android 8.0 and later, and posts the notification. The channel has to
 * exist before notify on those versions, so setupChannels runs for every message.
 */
package com.ixlador.hpclenalytics;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class NotificationListener extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMsgService";
    /**
     * Assigned in sendNotification just before setupChannels reads it; setupChannels skips
     * creating the channel if it is null.
     */
    private NotificationManager notificationManager;
    /**
     * Shared by the builder and the channel made in setupChannels; on Android 8.0 and later the
     * two must match or the notification is not shown.
     */
    private static final String ADMIN_CHANNEL_ID = "1";

    private String userMessage = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "Inside message received()");

        String title = "";
        // A missing title stays "", which sendNotification treats as a generic message and gives a
        // default title.
        if (remoteMessage.getData().get("title") != null) {
            title = remoteMessage.getData().get("title");
        }

        // If the payload has no "message" key, the text passed on is null.
        this.sendNotification(remoteMessage.getData().get("message"), title, remoteMessage.getData());
    }

    private void sendNotification(String messageData, String title, Map<String, String> dataMap) {
        String channelId = "";
        String sender_name = "";
        try {
            // The second value in the map's iteration order is used, not a named key, so the
            // result depends on how the map orders its entries; with fewer than two entries both
            // fields stay "".
            if (dataMap.values().size() > 1) {
                Object[] value = dataMap.values().toArray();
                // Expects JSON such as {"channel":{"channel_url":"c1"},"sender":{"name":"Ann"}},
                // which gives channelId "c1" and sender_name "Ann"; nested values may be objects
                // or strings holding JSON.
                JSONObject jobj = new JSONObject(value[1].toString());
                JSONObject channel = new JSONObject(jobj.get("channel").toString());
                channelId = channel.get("channel_url").toString();

                JSONObject sender = new JSONObject(jobj.get("sender").toString());
                sender_name = sender.get("name").toString();
            }
        } catch (Exception ex) {
            // Any parse failure is only logged; the notification is still posted with empty
            // channel and sender extras.
            Log.e("JSON", ex.getMessage());
        }

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        intent.putExtra("ID_KEY", 1);
        // These extras travel to MainActivity when the user taps the notification.
        intent.putExtra("channel_url", channelId);
        intent.putExtra("sendername", sender_name);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // A request code from the clock gives each notification its own PendingIntent, so each
        // keeps its message's extras. FLAG_IMMUTABLE is required when targeting Android 12 and
        // later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(messageData);

        // Defaults kept when the title contains none of the keywords below.
        int smallIcon = R.drawable.ic_stat_ixlador;
        int largeIcon = R.drawable.ic_notification;

        // Checks run in order and the first match wins, so "Battery low in Zone 2" gets the
        // battery icons; indexOf is case-sensitive, so "battery" matches nothing.
        if (title.equals("")) {
            smallIcon = R.drawable.ic_stat_ixlador;
            largeIcon = R.drawable.ic_noti_chat_large;
            title = "enAlytics Message";
        } else if (title.indexOf("Battery") >= 0) {
            smallIcon = R.drawable.ic_noti_battery;
            largeIcon = R.drawable.ic_noti_battery_large;
        } else if (title.indexOf("Zone") >= 0) {
            smallIcon = R.drawable.ic_noti_geo;
            largeIcon = R.drawable.ic_noti_geo_large;
        } else if (title.indexOf("Unplugged") >= 0) {
            smallIcon = R.drawable.ic_noti_unplug;
            largeIcon = R.drawable.ic_noti_unplug_large;
        } else if (title.indexOf("Overspeeding") >= 0) {
            smallIcon = R.drawable.ic_noti_speed;
            largeIcon = R.drawable.ic_noti_speed_large;
        } else if (title.indexOf("Your transport") >= 0) {
            smallIcon = R.drawable.ic_noti_pickup;
            largeIcon = R.drawable.ic_noti_pickup_large;
        }

        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Creating a channel whose ID already exists does not reset the importance the user
            // chose.
            setupChannels();
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), largeIcon))
                .setContentTitle(title)
                .setContentText(messageData)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageData))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setContentIntent(pendingIntent);

        // An id from the clock keeps earlier notifications in the shade instead of replacing them.
        notificationManager.notify((int)System.currentTimeMillis(), notificationBuilder.build());
    }

    private void setupChannels(){
        CharSequence adminChannelName = "1";
        String adminChannelDescription = "Notifications sent from the app admin";
        NotificationChannel adminChannel;
        // IMPORTANCE_DEFAULT plays a sound but does not pop the notification up over the screen.
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }
}
