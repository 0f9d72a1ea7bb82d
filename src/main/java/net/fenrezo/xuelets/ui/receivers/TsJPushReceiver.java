/*
 * Supplies the app-side hooks of BaseJPushReceiver: registering the push id, and a hotfix step
 * that receives the server version string.
 */
package net.fenrezo.xuelets.ui.receivers;

import android.text.TextUtils;

import net.fenrezo.im.receiver.BaseJPushReceiver;

public class TsJPushReceiver extends BaseJPushReceiver {
    private static final String SERVER_VERSION_1 = "5.9.22";

    @Override
    protected void regJPushId() {

    }
    
    @Override
    protected void doHotfix(String serverVersion) {
        TextUtils.equals(serverVersion, SERVER_VERSION_1);
    }
}
