/*
 * Stops routes that start with space/ or circle/ when UserLimitManager reports limit code 400010
 * for the user, and shows a toast saying the space feature is not open.
 */
package net.fenrezo.android.common.router.Interceptor;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.ToastUtil;

/**
 * 用户圈功能限制
 */
public class CircleLimitInterceptor extends PathRouteInterceptor {
    public CircleLimitInterceptor() {
        super("space/", "circle/");
    }

    @Override
    protected boolean satisfyInterceptCondition(Context context, @NonNull String path, @Nullable Intent extrasBundle, @Nullable Class requestCode) {
        // Only the limit flag is checked here; matching the space/ and circle/ prefixes is left to
        // onIntercept in the base class.
        return UserLimitManager.getInstance().isUserLimit("400010");
    }

    @Override
    protected void actionWhenIntercepted(Context context) {
        ToastUtil.xToast("暂不开放空间功能");
    }
}
