package net.fenrezo.xuelets.utils.download;

/**
 * The app's shared thread pools: one download pool for DownloadManager's tasks.
 */
public class ThreadManager {
    private static ThreadPoolProxy sDownloadPool;

    public static synchronized ThreadPoolProxy getDownloadPool() {
        if (sDownloadPool == null) {
            sDownloadPool = new ThreadPoolProxy(3, 3, 0);
        }
        return sDownloadPool;
    }
}
