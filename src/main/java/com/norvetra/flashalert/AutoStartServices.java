/*
 * On any broadcast it receives, starts the app, call and SMS flash services whose stored setting
 * is on2; each setting is checked on its own, so any mix can start.
 */
package com.norvetra.flashalert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoStartServices extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SharedPrefs.getInstance(context).getString("appAlerts2").equals("on2")) {
            context.startService(new Intent(context, AnotherAppNotifService.class));
        }
        if (SharedPrefs.getInstance(context).getString("callAlert2").equals("on2")) {
            context.startService(new Intent(context, FlashNotifService_CALL.class));
        }
        if (SharedPrefs.getInstance(context).getString("messageAlert2").equals("on2")) {
            context.startService(new Intent(context, FlashNotifService_SMS.class));
        }
    }
}
