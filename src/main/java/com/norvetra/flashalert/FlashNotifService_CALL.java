/*
 * Started service that keeps one CallFlashManager listening for phone activity from the first
 * start command until the service is destroyed.
 */
package com.norvetra.flashalert;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FlashNotifService_CALL extends Service {
    private CallFlashManager dataManager;
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service runs only through startService.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the listening begun in onStartCommand.
        this.dataManager.stopPhoneListening();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start command creates the CallFlashManager, so onDestroy stops the only one.
        if (this.dataManager == null) {
            this.dataManager = new CallFlashManager(getApplicationContext());
            this.dataManager.startPhoneListening();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
