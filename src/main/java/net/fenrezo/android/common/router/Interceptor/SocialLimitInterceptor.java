/*
 * Stops the homeWork/HomeWorkCommit route when UserLimitManager reports limit code 202031 for the
 * user, and shows a toast saying the school has closed homework discussion.
 */
package net.fenrezo.android.common.router.Interceptor;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.ToastUtil;

/**
 * 交流圈相关控制
 */
public class SocialLimitInterceptor extends PathRouteInterceptor {

    public SocialLimitInterceptor() {
        super("homeWork/HomeWorkCommit");
    }

    @Override
    protected boolean satisfyInterceptCondition(Context context, @NonNull String path, @Nullable Intent extrasBundle, @Nullable Class requestCode) {
        // Other paths return early, so the limit lookup runs only for this route; the base class
        // still applies its own prefix match afterwards.
        if (!path.contains("homeWork/HomeWorkCommit")) {
            return false;
        }
        return UserLimitManager.getInstance().isUserLimit("202031");
    }

    @Override
    protected void actionWhenIntercepted(Context context) {
        ToastUtil.xToast("学校已关闭作业交流功能");
    }
}
