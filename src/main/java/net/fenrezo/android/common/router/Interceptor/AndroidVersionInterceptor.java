/*
 * Stops routes whose path contains cloudTeach/aiClassHelper on devices below Android 5.0 (API 21)
 * and shows an alert with one confirm button. Both the version test and the dialog live in
 * satisfyInterceptCondition, so the dialog is already showing before the inherited path matching
 * in onIntercept runs.
 */
package net.fenrezo.android.common.router.Interceptor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import net.fenrezo.android.common.dialog.DialogUtils;

/**
 * AI云教辅点击拦截
 */
public class AndroidVersionInterceptor extends PathRouteInterceptor {
    public AndroidVersionInterceptor() {
        super("cloudTeach/aiClassHelper");
    }

    @Override
    protected boolean satisfyInterceptCondition(Context context, @NonNull String path, @Nullable Intent extrasBundle, @Nullable Class requestCode) {
        if (!path.contains("cloudTeach/aiClassHelper")) {
            return false;
        }
        // LOLLIPOP is API 21, so on 5.0 and later the condition fails and the route is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // The alert is shown inside the condition check rather than in actionWhenIntercepted; the
        // base class's own prefix match still decides what onIntercept returns.
        AlertDialog createAlert = DialogUtils.createAlert(context, "提示", "系统版本过低，无法使用此功能，请升级系统至5.0及以上");
        createAlert.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
        createAlert.show();
        return true;
    }
}
