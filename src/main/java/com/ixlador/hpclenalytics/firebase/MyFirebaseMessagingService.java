/*
 * Turns incoming Firebase data messages into system notifications that open MainActivity.
 * onMessageReceived passes the data map's "title" and "body" values, plus the whole map, to
 * sendNotification. sendNotification tries to pull a channel URL and a sender name out of a JSON
 * value in the map and puts them as extras on the launch intent. It then picks icons by substrings
 * of the title and posts the notification on channel "1", creating that channel first on API 26
 * and later. The notificationManager field is assigned in sendNotification before setupChannels
 * reads it, so setupChannels depends on that call order.
 */
package com.ixlador.hpclenalytics.firebase;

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

import com.ixlador.hpclenalytics.MainActivity;
import com.ixlador.hpclenalytics.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * The same ID must be used both when the channel is created and when the builder posts to it,
     * or the notification goes to a channel that does not exist.
     */
    private static final String ADMIN_CHANNEL_ID = "1";
    /**
     * Reassigned on every sendNotification call; setupChannels skips channel creation while this
     * is still null.
     */
    private NotificationManager notificationManager;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Inside onMessageReceived");

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Message Notification data: " + remoteMessage.getData());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Only messages with a non-empty data map reach here; the notification text comes from
            // the "title" and "body" keys of that map.
            sendNotification(remoteMessage.getData().get("title"),remoteMessage.getData().get("body"),remoteMessage.getData());
        }
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendNotification(String title, String message, Map<String, String> data) {


        // These empty defaults stay in place when the map has fewer than two values or parsing
        // fails, so the intent always carries both extras.
        String channel_url="";
        String senderName = "";

        try {

            // The value at index 1 in the map's iteration order is parsed as a JSON object that
            // holds nested "channel" and "sender" objects.
            if(data.values().size() > 1){
                String str_val = data.values().toArray()[1].toString();
                JSONObject data_val = new JSONObject(str_val);
                Object channel = data_val.get("channel");
                // The nested value is turned back into text and parsed again to reach
                // "channel_url"; the same is done for the sender's "name" below.
                channel_url = new JSONObject(channel.toString()).get("channel_url").toString();
                Object sender = data_val.get("sender");
                senderName = new JSONObject(sender.toString()).get("name").toString();
            }
        } catch (Exception e){
            // Any missing key or non-JSON value lands here and keeps the empty defaults; the
            // notification is still posted.
            Log.e("JSON",e.getMessage());
        }

        // The launcher action and category, with ID_KEY set to 1, let MainActivity tell a
        // notification tap apart and read channel_url and sendername.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("ID_KEY", 1);
        intent.putExtra("channel_url", channel_url);
        intent.putExtra("sendername", senderName);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // A request code from the clock gives each notification its own PendingIntent, so older
        // notifications still shown keep their extras. FLAG_IMMUTABLE is required from API 31.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT|
                PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.setBigContentTitle(title);
        bigText.bigText(message);
        int largeIcon = R.drawable.ic_notification;
        int smallIcon = R.drawable.ic_stat_ixlador;
        // The first matching branch wins, so "Battery low in Zone 3" gets the battery icons
        // because "Battery" is tested before "Zone". An empty title gets the chat icon and a fixed
        // title, and titles that match no branch keep the default icons.
        if (title.equals(""))
        {
            largeIcon = R.drawable.ic_noti_chat_large;
            title="enAlytics Message";
        }
        else if (title.indexOf("Battery")>=0)
        {
            largeIcon = R.drawable.ic_noti_battery_large;
            smallIcon = R.drawable.ic_noti_battery;
        }
        else if (title.indexOf("Zone")>=0)
        {
            largeIcon = R.drawable.ic_noti_geo_large;
            smallIcon = R.drawable.ic_noti_geo;
        }
        else if (title.indexOf("Unplugged")>=0)
        {
            largeIcon = R.drawable.ic_noti_unplug_large;
            smallIcon = R.drawable.ic_noti_unplug;
        }
        else if (title.indexOf("Overspeeding")>=0)
        {
            largeIcon = R.drawable.ic_noti_speed_large;
            smallIcon = R.drawable.ic_noti_speed;
        }
        else if (title.indexOf("Your transport")>=0)
        {
            largeIcon = R.drawable.ic_noti_pickup_large;
            smallIcon = R.drawable.ic_noti_pickup;
        }
        // Fetched before setupChannels, which needs this field to be non-null to create the
        // channel.
        notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Check for API Version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels();
        }

        // PRIORITY_MAX and the sound, light and vibration defaults take effect before API 26; from
        // API 26 the channel's settings apply instead.
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this,ADMIN_CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        largeIcon))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(contentIntent);

                // The clock value cast to int serves as the notification ID, so each message gets
                // its own entry instead of replacing the last one.
                notificationManager.notify((int)System.currentTimeMillis(), notifyBuilder.build());

    }



    /**
     * Builds channel "1" with default importance, red lights and vibration; its visible name is
     * the text "1".
     */
    private void setupChannels(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int adminChannelName = 1;
            String adminChannelDescription = "Notifications sent from the app admin";

            NotificationChannel adminChannel;
            adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, String.valueOf(adminChannelName), NotificationManager.IMPORTANCE_DEFAULT);
            adminChannel.setDescription(adminChannelDescription);
            adminChannel.enableLights(true);
            adminChannel.setLightColor(Color.RED);
            adminChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(adminChannel);
            }
        }
    }
}
