/*
 * Opens a private chat screen through an ACTION_VIEW intent. The intent's URI uses the "rong"
 * scheme with the app's package name as host, the path conversation/private, and targetId and
 * title as query parameters. An empty target, or a target equal to the logged-in user, is rejected
 * with a toast before anything starts.
 */
package net.fenrezo.android.common.constant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;

public class XLChatUtil {

    public static final String RY_TARGET_TYPE = "RY_TARGET_TYPE";

    /**
     * When type is non-null, it is added under RY_TARGET_TYPE as its decimal string, so 3 becomes
     * "3"; when type is null, that parameter is left out.
     */
    public static void startPrivateChat(Context context, String targetId, String title, Integer type) {
        if (TextUtils.isEmpty(targetId)) {
            ToastUtil.xToast("交流对象异常，请重新发起交流");
            return;
        }

        // Stops the user from opening a chat with their own account, comparing the ids as strings.
        if (CommonUtil.equals(LoginManager.getInstance().getUserId(), targetId)) {
            ToastUtil.xToast("不能和自己交流");
            return;
        }
        // 构建会话页面的 Builder
        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon();

        builder.appendPath("conversation").appendPath("private")// 会话类型
                .appendQueryParameter("targetId", targetId)// 目标 Id
                .appendQueryParameter("title", title);// 显示在 Toolbar 中的标题
        if (type != null) {
            builder.appendQueryParameter(RY_TARGET_TYPE, String.valueOf(type));
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        //如果接口是ApplicationContext 需要加一下FLAG
        if (!(context instanceof Activity)) {
            // Android throws when startActivity is called from a non-Activity context without
            // NEW_TASK; setFlags replaces the flags, and the new intent has none yet.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * A null or empty targetId passed here is caught by the emptiness check in the four-argument
     * overload.
     */
    public static void startPrivateChat(Context context, @Nullable String targetId, @Nullable String title) {
        startPrivateChat(context, targetId, title, null);
    }


}
