package net.fenrezo.android.extension.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import net.fenrezo.android.common.tools.ToastUtil;

public class XLChatHelper {

    //用于传递在发起单聊时，如果对方是好友，返回true，如果不是好友，返回false
    public static final String IS_FRIEND = "IS_FRIEND";

    /**
     * 单聊
     *
     * @param targetId 要跟对方listview对方的id
     * @param title    聊天界面的标题
     */
    public static void startPrivateChat(Context context, @Nullable String targetId, @Nullable String title) {
        // Same as the four-argument form, but isFriend is always false.
        startPrivateChat(context, targetId, title, false);
    }

    /**
     * 单聊
     *
     * @param targetId 要跟对方listview对方的id
     * @param title    聊天界面的标题
     * @param isFriend 是否为好友
     */
    public static void startPrivateChat(Context context, String targetId, String title, boolean isFriend) {
        // A missing RongContext instance is treated like a missing context, since the chat screen
        // depends on it.
        if (context == null || RongContext.getInstance() == null) {
            ToastUtil.xToast("聊天失败，请退出app后重试");
            return;
        }

        if (TextUtils.isEmpty(targetId)) {
            ToastUtil.xToast("聊天对象异常，请重新发起聊天");
            return;
        }

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                .buildUpon().appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();

        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.putExtra(IS_FRIEND, isFriend);
        context.startActivity(intent);
    }

    /**
     * 群组聊天
     *
     * @param targetId 群组id
     * @param title    聊天界面标题，可以为空
     */
    public static void startGroupChat(Context context, @Nullable String targetId, @Nullable String title) {
        // Only the context and targetId are checked; the title may be null.
        if (context == null || TextUtils.isEmpty(targetId)) {
            ToastUtil.xToast("群聊对象异常，请重新发起聊天");
            return;
        }
        RongIM.getInstance().startGroupChat(context, targetId, title);
    }
}
