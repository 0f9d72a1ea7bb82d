/*
 * Sets up the RongCloud IM SDK for the app and bridges its events to the rest of the client.
 * initRongYun initialises the SDK and the local IMContext store and registers the receive,
 * user-info, click and unread-count listeners; connectIM then opens the server connection with a
 * token. Both methods return early unless they run in the expected process. Incoming messages and
 * unread-count growth both go through updateIMMessage, which moves the badge update onto the main
 * thread. Chat UI profiles come from IMContext, and findUserById fills in missing users from the
 * server in the background.
 */
package net.fenrezo.xuelets.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.activity.common.ImagePreviewActivity;
import net.fenrezo.xuelets.activity.im.IMContext;
import net.fenrezo.xuelets.activity.im.model.UserInfo;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.model.M_Contact;
import net.fenrezo.xuelets.model.re.RE_SelectHeadPhoto;

public class XLRongYunHelper {

    /**
     * When the helper is created through getInstance this holds the application context, so the
     * shared instance does not keep an Activity alive.
     */
    Context context;
    private static XLRongYunHelper mInstance;

    public XLRongYunHelper(Context context) {
        this.context = context;
    }

    /**
     * Matches this process's pid against the running app processes and returns that entry's name.
     * If none match it returns null, so the package-name comparisons in callers come out false and
     * they skip their work.
     */
    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Lazily creates the one shared helper under a class lock. Only the first caller's context is
     * used, reduced to its application context, and later arguments are ignored.
     */
    public static XLRongYunHelper getInstance(Context context) {
        synchronized (XLRongYunHelper.class) {
            if (mInstance == null) {
                mInstance = new XLRongYunHelper(context.getApplicationContext());
            }
        }
        return mInstance;
    }

    /**
     * SDK callbacks may arrive off the UI thread, so the badge update is posted to the main
     * looper. The flag becomes 1 or 0, which signals new messages rather than passing a real
     * count.
     */
    final void updateIMMessage(final boolean hasNew) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                XLMainControlCenter.getInstance(context).updateMessageCount(hasNew ? 1 : 0);
            }
        });
    }

    /**
     * 连接融云
     */
    public void connectIM(String token) {
        // Connects only with a non-empty token and only in the main process, whose name equals the
        // package name. The push process, which initRongYun also accepts, never connects here.
        if (TextUtils.isEmpty(token) || !context.getApplicationInfo().packageName.equals(getCurProcessName(context))) {
            return;
        }
        /**
         * IMKit SDK调用第二步,建立与服务器的连接
         */
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            /**
             * Token 错误。可以从下面两点检查： 1.
             * Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token
             * 2.           Token 对应的 appKey 和工程里设置的 appKey 是否一致
             */
            @Override
            public void onTokenIncorrect() {

                // Each connection outcome is only logged; nothing here retries or requests a new
                // token.
                Log.d("LoginActivity", "--onTokenIncorrect");
            }

            /**
             * 连接融云成功
             */
            @Override
            public void onSuccess(String userid) {
                Log.d("LoginActivity", "--onSuccess" + userid);

            }

            /**
             * 连接融云失败
             * @param errorCode 错误码，可到官网 查看错误码对应的注释
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                Log.d("LoginActivity", "--onError" + errorCode);
            }

        });
    }

    /**
     * Returns the locally stored profile when there is one. On a miss it starts an asynchronous
     * server lookup and returns null at once, so the first request for an unknown user gets null
     * and only later calls see the saved record.
     */
    public UserInfo findUserById(final String userId) {

        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        UserInfo model = IMContext.getInstance().getUserInfoById(userId);
        if (model == null) {

            XLApiHelper apiHelper = XLApiHelper.getInstance(context);
            apiHelper.selectHeadPhoto(userId, XLLoginHelper.getInstance().getToken(), new ReqCallBack<RE_SelectHeadPhoto>() {
                @Override
                public void onReqSuccess(RE_SelectHeadPhoto result) {

                    // State "1" is the success case, and only the first returned contact is used.
                    if (result != null && "1".equals(result.getState())) {
                        List<M_Contact> contacts = result.getContacts();
                        if (contacts != null && contacts.size() > 0) {
                            M_Contact m_contact = contacts.get(0);
                            String name = m_contact.getRealName();
                            String headIcon = m_contact.getIcon();
                            Long lastTime = m_contact.getLastChatTime();
                            String classname = m_contact.getDuty();
                            String subjectname = m_contact.getSubject();
                            // The icon string is stored both as the portrait Uri and as a raw
                            // value. Fetched users get status "1", so the receive listener, which
                            // blocks only "3" and "4", does not filter them.
                            UserInfo userInfo = new UserInfo(userId, name, Uri.parse(headIcon), "1", headIcon, lastTime, classname, subjectname);

                            IMContext.getInstance().insertOrReplaceUserInfo(userInfo);
                        }
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {

                }
            });


            return null;
        }

        return model;
    }

    public void initRongYun() {
        // Initialisation proceeds in the main process and in the "io.rong.push" process; any other
        // process returns without touching the SDK.
        if (!(context.getApplicationInfo().packageName.equals(getCurProcessName(context)) ||
                "io.rong.push".equals(getCurProcessName(context)))) {
            return;
        }
        RongIM.init(context);
        IMContext.init(context);

        // The per-user local database is opened only when a user id is already known at init time.
        String id = XLLoginHelper.getInstance().getUserId();
        if (!TextUtils.isEmpty(id)) {
            IMContext.getInstance().initDB(id);
        }

        // The image and camera input extensions are applied to private conversations further down.
        final InputProvider.ExtendProvider[] providers = {new ImageInputProvider(RongContext.getInstance()),//图片
                new CameraInputProvider(RongContext.getInstance()),//相机
        };
        RongIM.getInstance().getRongIMClient();

        // The listener returns isFilter. For example, a message whose sender is stored with status
        // "3" returns true and does not trigger updateIMMessage.
        RongIMClientWrapper.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(io.rong.imlib.model.Message message, int left) {
                MessageContent messageContent = message.getContent();
                boolean isFilter = false;
                // The sender comes from the user info embedded in the message content. Messages
                // without it are never filtered, as are senders that are not stored locally.
                io.rong.imlib.model.UserInfo userInfo = messageContent.getUserInfo();
                if (userInfo != null) {
                    String targetId = userInfo.getUserId();
                    UserInfo targetInfo = IMContext.getInstance().getUserInfoById(targetId);
                    // 状态为 3 或 4 的联系人的消息被拦截
                    if (targetInfo != null && ("3".equals(targetInfo.getStatus()) || "4".equals(targetInfo.getStatus()))) {
                        isFilter = true;
                    }
                }
                if (!isFilter) {
                    updateIMMessage(true);
                }
                return isFilter;
            }
        });

        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, providers);

        // Converts the app's UserInfo into the SDK's type and returns null while a profile is
        // still being fetched. The true argument lets the SDK cache what this provider returns.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

            /**
             * 获取用户信息。
             *
             * @param userId 用户 Id。
             * @return 用户信息。
             */
            @Override
            public io.rong.imlib.model.UserInfo getUserInfo(String userId) {
                UserInfo userInfo = findUserById(userId);
                if (userInfo == null) {
                    return null;
                }
                io.rong.imlib.model.UserInfo userInfo2 = new
                        io.rong.imlib.model.UserInfo(userInfo.getUserId(), userInfo.getName(), userInfo.getPortraitUri());
                return userInfo2;
            }
        }, true);


        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, io.rong.imlib.model.UserInfo user) {
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, io.rong.imlib.model.UserInfo user) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
                // Returning false leaves the click to the SDK's default handling.
                if (message.getContent() == null || message.getContent() == null) {
                    return false;
                }
                if (message.getContent() instanceof ImageMessage) {
                    ImageMessage imgMag = (ImageMessage) message.getContent();
                    if (imgMag.getRemoteUri() == null) {
                        return false;
                    }
                    String url = imgMag.getRemoteUri().toString();
                    // Only remote URIs containing "http" open the preview, as a single resource
                    // with file type "6" and extension "jpg". Returning true marks the click as
                    // consumed.
                    if (url.contains("http")) {
                        ArrayList<ResourceHelper> resources = new ArrayList<>();
                        ResourceHelper item = new ResourceHelper();
                        item.setUrl(url);
                        item.setFiletype("6");
                        item.setFileextension("jpg");
                        resources.add(item);

                        ImagePreviewActivity.show(context, resources, false);

                        return true;

                    }

                }
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
                return false;
            }
        });
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {

            /**
             * 当未读消息数增长时，会收到此回调，count 为增长的数量。
             *
             * @param count 增长的数量。
             */
            @Override
            public void onMessageIncreased(int count) {
                // Only whether the unread count grew is passed on, never the amount.
                updateIMMessage(count > 0);
            }
        });

    }
}
