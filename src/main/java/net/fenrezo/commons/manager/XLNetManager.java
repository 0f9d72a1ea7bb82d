/*
 * Tracks the active network type and holds a Wi-Fi lock while Wi-Fi is the active network, through
 * a process-wide singleton. The constructor creates the lock object. Each call to changeNetType
 * reads ConnectivityManager's active network and records 0 for none, 1 for Wi-Fi and 2 for
 * anything else. It acquires the lock on Wi-Fi if the lock is not held, and releases it when
 * nothing is connected.
 */
package net.fenrezo.commons.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * 网络管理器
 *
 */
public class XLNetManager {

    private static XLNetManager mInstance;
    private static final String lockName = "eb";

    private Context context;
    private WifiManager wifiManager;
    private WifiManager.WifiLock wifiLock;
    // 网络类型，0：无连接 1：wifi连接，2：其他网络连接
    private int NET_TYPE = -1;

    public XLNetManager(Context context) {
        this.context = context.getApplicationContext();

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        createWifiLock(lockName);// 初始化wifiLock，这样当屏幕锁定时，网络才能通信
    }

    public static XLNetManager getInstance(Context context) {
        synchronized (XLNetManager.class) {
            if (mInstance == null) {
                mInstance = new XLNetManager(context);
            }
        }
        return mInstance;
    }

    /**
     * NET_TYPE starts at -1 and keeps that value until the first call.
     */
    public int changeNetType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            NET_TYPE = 0;
            releaseLock();
        } else {

            switch (activeNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    NET_TYPE = 1;
                    // Called on every Wi-Fi change; acquires only when the lock is not already held.
                    if (!isHeld()) {
                        lockWifi();
                    }
                    break;

                // Mobile and every other type map to 2. The Wi-Fi lock is left as it is, so a lock
                // acquired on Wi-Fi stays held until no network is active or releaseLock is
                // called.
                default:
                    NET_TYPE = 2;
                    break;
            }
        }
        return NET_TYPE;
    }

    /**
     * Replaces the lock that isHeld, lockWifi and releaseLock use; the constructor calls this
     * overload with the default lock type.
     */
    public WifiManager.WifiLock createWifiLock(String lockName) {
        wifiLock = wifiManager.createWifiLock(lockName);
        return wifiLock;
    }

    /**
     * WifiManager takes the lock type first, the reverse of this method's parameter order.
     */
    public WifiManager.WifiLock createWifiLock(String lockName, int lockType) {
        wifiLock = wifiManager.createWifiLock(lockType, lockName);
        return wifiLock;
    }

    public boolean isHeld() {
        return wifiLock.isHeld();
    }

    public void lockWifi() {
        wifiLock.acquire();
    }

    /**
     * Releases a held lock, then drops both the lock and the WifiManager; unlike
     * ImageLoadManager.release, mInstance keeps pointing at this instance.
     */
    public void release() {
        releaseLock();
        wifiLock = null;
        wifiManager = null;
    }

    /**
     * 释放锁
     */
    public void releaseLock() {
        // Releases only a held lock, so calling it when the lock is not held does nothing.
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }
}
