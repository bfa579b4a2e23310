/*
 * Broadcast receiver that stores the incoming context and reads the "ACTION_TYPE" string extra,
 * returning early when the intent or its extras are null.
 */
package com.ixlador.hpclenalytics.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {


    Context mContext;
    @Override
    public void onReceive(Context context, Intent intent){
        mContext = context;
        if(intent == null || intent.getExtras() == null){
            return;
        }
        String action  = intent.getStringExtra("ACTION_TYPE");
    }
}
