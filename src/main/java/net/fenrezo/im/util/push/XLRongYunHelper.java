/*
 * Sets up the RongCloud IM SDK for the app and connects it to the logged-in account. initRongYun
 * registers message types and item templates, replaces the default extension module with a custom
 * one, and installs listeners and providers that turn local contact and group records into SDK
 * UserInfo and Group objects. It then fetches a token and connects. A single static composite send
 * listener passes SDK send callbacks to any listeners added through registerSendMessageListener.
 * Several entry points return early when XLConstant.IS_RONG_YUN_CLOSE is set, and a successful
 * connect posts RongYunIMReadyEvent on the event bus.
 */
package net.fenrezo.im.util.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.heytap.msp.push.HeytapPushManager;
import com.vivo.push.PushClient;

import androidx.core.util.Pair;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fenrezo.android.common.XLConstant;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.push.CommonPushUtils;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.QMUIDeviceHelper;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.file.XLUriHelper;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.RYChatActivity;
import net.fenrezo.im.activity.UserDetailActivity;
import net.fenrezo.im.contact.ContactManagerV2;
import net.fenrezo.im.contact.GroupChatManager;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.model.GroupChatDTO;
import net.fenrezo.im.model.RE_GetRongcloudToken;
import net.fenrezo.im.model.UserContactDTO;
import net.fenrezo.im.model.message.VideoMessage;
import net.fenrezo.im.rongyun.CustomExtensionModule;
import net.fenrezo.im.rongyun.RongYunIMReadyEvent;
import net.fenrezo.im.rongyun.message.CustomCloudMessageItemProvider;
import net.fenrezo.im.rongyun.message.CustomFileMessageItemProvider;
import net.fenrezo.im.rongyun.message.CustomGroupNotificationMsgItemProvider;
import net.fenrezo.im.rongyun.message.CustomInfoNotificationMsgItemProvider;
import net.fenrezo.im.rongyun.message.XLVideoMessageItemProvider;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.XLUnReadMessageHelper;

public class XLRongYunHelper {

    public static final String RY_IS_GROUP_CHAT = "RYIsGroupChat";
    public static final String RY_SENDER_ID = "RYSenderId";
    public static final String RY_SENDER_NAME = "RYSenderName";

    /**
     * The one composite instance given to the SDK at setSendMessageListener; register and
     * unregister only change its set, so listeners can be added before or after initRongYun runs.
     */
    private static final RongIMOnSendMessageListener mRongIMOnSendMessageListener = new RongIMOnSendMessageListener();

    /**
     * Fetches a token from the backend and hands it to the private overload, which skips empty
     * tokens and processes other than the main one. On failure it only shows the error text as a
     * toast and does not retry.
     */
    public static void connectIM(final Context context) {
        if (XLConstant.IS_RONG_YUN_CLOSE) {
            return;
        }

        Api.ready.getRongCloudToken()
                .request(new ReqCallBack<RE_GetRongcloudToken>() {
                    @Override
                    public void onReqSuccess(RE_GetRongcloudToken response) {
                        connectIM(context, response.getRongyToken());
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        ToastUtil.xToast(errorMsg);
                    }
                });
    }

    /**
     * The SDK is initialized with the application context first, and every registration, listener
     * and provider below is installed after it; the method ends by connecting and pushing the
     * current user's profile.
     */
    public static void initRongYun() {
        if (XLConstant.IS_RONG_YUN_CLOSE) {
            return;
        }

        RongIM.init(XLApp.get());
        // Runs again near the end of this method; once the default module has been swapped out,
        // the second call finds no DefaultExtensionModule and does nothing.
        setExtensionModule();

        //消息体注册
        RongIM.registerMessageType(FileMessage.class);
        RongIM.registerMessageType(CloudMessage.class);
        RongIM.registerMessageType(GroupNotificationMessage.class);
        RongIM.registerMessageType(VideoMessage.class);

        //消息模板注册
        RongIM.registerMessageTemplate(new CustomFileMessageItemProvider());
        RongIM.registerMessageTemplate(new CustomCloudMessageItemProvider());
        RongIM.registerMessageTemplate(new CustomGroupNotificationMsgItemProvider());
        RongIM.registerMessageTemplate(new CustomInfoNotificationMsgItemProvider());
        RongIM.registerMessageTemplate(new XLVideoMessageItemProvider());


        RongIM.getInstance().setMessageAttachedUserInfo(true);

        //请求系统权限动态回调监听
        RongContext.getInstance().setRequestPermissionListener(new RongIM.RequestPermissionsListener() {
            @Override
            public void onPermissionRequest(String[] permissions, int requestCode) {
                // Every SDK permission request is routed to the app's permission helper with an IM
                // rationale string; requestCode is not passed on.
                XLPermissionHelper.requestPermission(null, R.string.notify_ry_permission, null, permissions);
            }
        });
        //消息发送状态回调监听，主要是检测发送错误
        registerSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                // Only a failed send while the account is kicked offline by another client shows a
                // toast; other failures are silent here.
                if (message.getSentStatus() == Message.SentStatus.FAILED) {
                    RongIMClient.ConnectionStatusListener.ConnectionStatus currentConnectionStatus = RongIM.getInstance().getCurrentConnectionStatus();
                    if (currentConnectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                        //本人账号已在其它地方登录的提示
                        ToastUtil.xToast("您的账号已在其它地方登录，请重新登录");
                    }
                }
                return false;
            }

            @Override
            public Message onSend(Message message) {
                return message;
            }
        });

        RongIM.getInstance().setSendMessageListener(mRongIMOnSendMessageListener);
        //消息接收监听
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, final int left, final boolean hasPackage, boolean isOffline) {

                //如果是离线消息(自身开启的几家厂商通道)，直接返回
                if (isOffLinePushOpen() && isOffline) {
                    return false;
                }
                //展示通知
                boolean posted = RongYunNotifyManager.getInstance().showNotify(message, false);
                if (posted) {
                    XLUnReadMessageHelper.getInstance().notifyMessageEvent(message);
                } else {
                    XLUnReadMessageHelper.getInstance().notifyMessageEvent(message);
                }
                if (posted) {
                    //通知首页更新未读消息徽标
                    XLUnReadMessageHelper.getInstance().notifyRedPointEvent();
                }

                return true;
            }
        });
        //提供用户信息
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                // The Pair's second element holds the contact; realName becomes the display name
                // and the avatar string is parsed into a Uri. The result is also pushed into the
                // SDK cache. Unknown ids return null.
                Pair user = ContactManagerV2.getInstance().getUser(s);
                if (user != null) {
                    String remark = ((UserContactDTO) user.second).realName;
                    Uri parse = XLUriHelper.safeParse(((UserContactDTO) user.second).getAvatar());

                    UserInfo userInfo = new UserInfo(s, remark, parse);
                    RongIM.getInstance().refreshUserInfoCache(userInfo);

                    return userInfo;
                }
                return null;
            }
        }, true);

        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                // Gives the same kicked-offline toast as the send-failure path, so the user can
                // see it from both places.
                if (connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    //本人账号已在其它地方登录的提示
                    ToastUtil.xToast("您的账号已在其它地方登录，请重新登录");
                }
            }
        });

        RongIM.setGroupUserInfoProvider(new RongIM.GroupUserInfoProvider() {
            @Override
            public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
                // The member lookup is by user id only, so a contact shows the same real name plus
                // remark in every group; groupId is just copied into the result.
                Pair user = ContactManagerV2.getInstance().getUser(userId);
                if (user != null) {
                    String realNameAndRemark = ((UserContactDTO) user.second).getRealNameAndRemark();
                    return new GroupUserInfo(groupId, userId, realNameAndRemark);
                }
                return null;
            }
        }, false);
        //提供群组信息
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {
                // Builds the Group from the locally known group's name and icon and refreshes the
                // SDK cache; groups not found locally return null.
                Pair groupById = GroupChatManager.getInstance().getGroupById(groupId);

                if (groupById != null) {
                    Group groupInfo = new Group(groupId, ((GroupChatDTO) groupById.second).name, XLUriHelper.safeParse(((GroupChatDTO) groupById.second).icon));
                    RongIM.getInstance().refreshGroupInfoCache(groupInfo);
                    return groupInfo;
                }
                return null;
            }
        }, true);

        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                // A tap on the logged-in user's own avatar does nothing; any other avatar opens
                // the user detail page. Both paths return false.
                if (userInfo.getUserId().equals(LoginManager.getInstance().getUserId())) {
                    //if login user,do nothing
                    return false;
                }
                UserDetailActivity.start(context, userInfo.getUserId(), userInfo.getName());
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {

                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {

                // Only image messages whose remote Uri contains "http" open the preview, for
                // example an https link, and then return true. A local or empty Uri returns false.
                // The context is cast to Activity for the preview.
                if (message.getContent() != null && message.getContent() instanceof ImageMessage) {
                    ImageMessage content = (ImageMessage) message.getContent();
                    if (content.getRemoteUri() != null) {
                        String strUri = content.getRemoteUri().toString();
                        if (strUri.contains("http")) {
                            XLImagePreviewActivity.start((Activity) context, view, strUri, null);
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                // Returns true for every link click.
                return true;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });
        //自定义工具栏
        setExtensionModule();
        //建立连接
        connectIM(XLApp.get().getApplicationContext());
        //设置当前用户信息
        setCurrentUserInfo();
    }

    /**
     * Enables Xiaomi, OPPO and Meizu channels with the given credentials and turns on Huawei and
     * vivo without keys. It also stores whether vivo push is supported in CommonPushUtils. It does
     * not check IS_RONG_YUN_CLOSE.
     */
    public static void initThirdPush(String miAppId, String miAppkey, String oppoAppKey,
                                     String oppoAppSecret, String meizuAppId, String meizuAppKey) {
        RongPushClient.setPushConfig(new PushConfig.Builder()
                //接入小米推送
                .enableMiPush(miAppId, miAppkey)
                //接入OPPO推送
                .enableOppoPush(oppoAppKey, oppoAppSecret)
                //接入魅族推送
                .enableMeiZuPush(meizuAppId, meizuAppKey)
                //接入华为推送
                .enableHWPush(true)
                //接入vivo推送
                .enableVivoPush(true)
                .build());

        //vivo的支持逻辑
        PushClient client = PushClient.getInstance(XLApp.get());
        CommonPushUtils.isSupportViVoPush = client.isSupport();
    }

    /**
     * CONNECTING counts as connected, so this is already true while a connection attempt is still
     * in progress.
     */
    public static boolean isConnect() {
        RongIMClient.ConnectionStatusListener.ConnectionStatus currentConnectionStatus = RongIM.getInstance().getCurrentConnectionStatus();
        return currentConnectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                || currentConnectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING;
    }

    /**
     * True if any of Huawei, Heytap, MIUI, Meizu or vivo push is usable on this device; it is
     * checked again for every offline message received.
     */
    private static boolean isOffLinePushOpen() {
        return QMUIDeviceHelper.isHuawei()
                || HeytapPushManager.isSupportPush()
                || QMUIDeviceHelper.isMIUI()
                || QMUIDeviceHelper.isMeizu()
                || PushClient.getInstance(XLApp.get()).isSupport();
    }

    /**
     * Does nothing when no user is logged in; any exception from the SDK logout is printed and
     * swallowed.
     */
    public static void logout() {
        if (!LoginManager.getInstance().isLogin()) {
            return;
        }
        try {
            RongIM.getInstance().logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerSendMessageListener(RongIM.OnSendMessageListener listener) {
        mRongIMOnSendMessageListener.add(listener);
    }

    /**
     * Only a selection of exactly one item is sent; null, empty or multi-item lists are ignored. A
     * video over the size limit is dropped without a message here. The upload starts only from the
     * thumbnail callback, after the local thumbnail is produced.
     */
    public static void sendVideoMessage(final ArrayList<M_Resource> selectedList, final String targetId) {
        if (selectedList != null && selectedList.size() == 1) {
            if (ResourceUtils.containLimitSizeVideo(selectedList)) {
                return;
            }

            UIUtils.getLocalVideoThumb(selectedList.get(0).getPath(), new UIUtils.ThumbCallback() {
                @Override
                public void getThumb() {
                    uploadVideo(selectedList, targetId);
                }
            });
        }
    }

    /**
     * Needs a logged-in user id. The profile is built from LoginManager, set as the current user
     * and cached, and any Throwable goes to the error reporter instead of propagating.
     */
    public static void setCurrentUserInfo() {
        if (XLConstant.IS_RONG_YUN_CLOSE) {
            return;
        }

        if (TextUtils.isEmpty(LoginManager.getInstance().getUserId())) {
            return;
        }
        String iconUrl = LoginManager.getInstance().getUserIcon();
        UserInfo userInfo = new UserInfo(LoginManager.getInstance().getUserId(), LoginManager.getInstance().getUserName(), XLUriHelper.safeParse(iconUrl));
        try {
            RongIM.getInstance().setCurrentUserInfo(userInfo);
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        } catch (Throwable throwable) {
            XLErrorReporter.get().handle(throwable);
        }
    }

    /**
     * Replaces the first DefaultExtensionModule found with a new CustomExtensionModule. If the
     * list is null or has no default module, nothing is registered, so repeated calls never add a
     * second custom module.
     */
    public static void setExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();

        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new CustomExtensionModule());
            }
        }
    }

    //讨论组聊天
    public static void startGroupChat(Context context, @Nullable String groupId, @Nullable String groupName) {
        if (XLConstant.IS_RONG_YUN_CLOSE) {
            return;
        }

        // Needs a context and a non-empty groupId; a null or empty groupName still opens the
        // conversation. Any other case gives a toast instead.
        if (context != null && !TextUtils.isEmpty(groupId)) {

            Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation")//设置会话界面
                    .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase(Locale.US))//声明会话类型
                    .appendQueryParameter("targetId", groupId)//声明会话id
                    .appendQueryParameter("title", groupName)//设置会话界面的标题
                    .build();

            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // Starting an activity from a non-Activity context such as the Application requires
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            ToastUtil.xToast("讨论组对象异常，请重新发起交流");
        }
    }

    /**
     * Removal goes through the composite's HashSet, so it matches by equals and hashCode; unknown
     * listeners are ignored.
     */
    public static void unregisterSendMessageListener(RongIM.OnSendMessageListener listener) {
        mRongIMOnSendMessageListener.remove(listener);
    }

    private static void uploadVideo(ArrayList<M_Resource> selectedList, String targetId) {
        // Only the selected list is attached to the task before it is queued under the
        // chat-specific key.
        IUploadTask.Builder builder = new IUploadTask.Builder();
        // Tasks are keyed by the chat class name plus targetId, so uploads for different chat
        // targets are kept apart. For target "42" the key is
        // "net.fenrezo.im.activity.RYChatActivity42".
        builder.firstList(selectedList);
        //需要添加一个key判断发送对象
        IUpload.Fetcher.getInstance().addTask(RYChatActivity.class.getName() + targetId, builder.build());
    }

    /**
     * Empty or null tokens are ignored. The connect runs only when the current process name equals
     * the package name, so secondary processes never connect. Connection errors are dropped and
     * not retried, and only a success posts the ready event.
     */
    private static void connectIM(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }

        if (context.getPackageName().equals(DeviceUtil.getCurProcessName())) {
            try {
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        EventBusManager.post(new RongYunIMReadyEvent());
                    }

                    @Override
                    public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                    }

                    @Override
                    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                    }
                });
            } catch (Exception e) {
                LogManager.e(e);
            }
        }

    }

    /**
     * A HashSet is used, so duplicate registrations collapse to one entry and call order is not
     * defined.
     */
    private static class RongIMOnSendMessageListener implements RongIM.OnSendMessageListener {

        private final Set<RongIM.OnSendMessageListener> mListeners = new HashSet<>(2);

        @Override
        public Message onSend(Message message) {


            // Chains the listeners: each receives the message returned by the one before,
            // including null, and the final value goes back to the SDK.
            for (RongIM.OnSendMessageListener l : mListeners) {
                message = l.onSend(message);
            }
            return message;

        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            // Only the result of the last listener in iteration order is returned, so with several
            // listeners it depends on HashSet ordering. With none registered it returns false.
            boolean result = false;
            for (RongIM.OnSendMessageListener l : mListeners) {
                result = l.onSent(message, sentMessageErrorCode);
            }
            return result;
        }

        public void add(RongIM.OnSendMessageListener l) {
            // Null listeners are ignored.
            if (l != null) {
                mListeners.add(l);
            }
        }

        public void remove(RongIM.OnSendMessageListener l) {
            mListeners.remove(l);
        }
    }


}
