/*
 * Groups app start-up, cache clearing and the login-state check. File and database work goes to
 * the shared default executor so that disk I/O does not block the caller's thread.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.text.TextUtils;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.permission.URLWhiteListManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.greendao.entity.VideoCacheRecord;

public class CommonBusinessHelper {

    public static void initOnFirstActivity(Activity firstActivity, boolean needRefreshWhiteList) {
        // Temp-file cleanup runs in the background, while the navigation-bar check below runs at
        // once on the caller's thread.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                XLFileManager.cleanTempDir();
            }
        });

        // 检测是否存在虚拟按键
        UIUtils.checkNavigationBarExist(firstActivity);

        if (needRefreshWhiteList) {
            // 请求白名单接口
            URLWhiteListManager.getInstance().refresh();
        }
    }

    /**
     * 清除缓存文件及视频缓存记录
     */
    public static void cleanCache() {
        // Cache files and all VideoCacheRecord rows are removed in one background task, files
        // first.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                XLFileManager.cleanCache();
                XLDataBaseManager.getInstance()
                        .delete(VideoCacheRecord.class);
            }
        });
    }

    public static boolean isUserLogin() {
        // A user counts as logged in only when both the login and user objects exist and the token
        // is non-empty.
        return LoginManager.getInstance().getLogin() != null
                && LoginManager.getInstance().getUser() != null
                && !TextUtils.isEmpty(LoginManager.getInstance().getToken());
    }
}
