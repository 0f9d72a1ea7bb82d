/*
 * Job service whose daemon callback initialises JPush with the application context.
 */
package net.fenrezo.xuelets.service;

import cn.jpush.android.api.JPushInterface;

import net.fenrezo.android.lib.daemon.DaemonJobService;

public class DaemonApi21Service extends DaemonJobService {

    @Override
    public void onDaemon() {
        JPushInterface.init(getApplicationContext());
    }

}
