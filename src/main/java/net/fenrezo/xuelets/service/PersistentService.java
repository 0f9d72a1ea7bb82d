/*
 * Started service that initialises JPush with the application context when it is created and logs
 * under the tag "DaemonService". Binding returns null.
 */
package net.fenrezo.xuelets.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class PersistentService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.init(getApplicationContext());
        Log.d("DaemonService", "onCreate -------------------");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells the system not to recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
