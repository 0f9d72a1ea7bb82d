package net.fenrezo.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import androidx.core.util.Pair;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.XLConstant;
import net.fenrezo.android.common.base.XLBaseEventBusActivity;
import net.fenrezo.android.common.event.SocialLimitChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.im.R;
import net.fenrezo.im.contact.ContactManagerV2;
import net.fenrezo.im.contact.ContactUtils;
import net.fenrezo.im.contact.GroupChatManager;
import net.fenrezo.im.contact.UserContactV2Event;
import net.fenrezo.im.event.MessageEvent;
import net.fenrezo.im.fragment.RYChatFragment;
import net.fenrezo.im.model.GroupChatDTO;
import net.fenrezo.im.model.ReGetSeverUsers;
import net.fenrezo.im.model.ReQueryGroupMemberCount;
import net.fenrezo.im.model.ServerUser;
import net.fenrezo.im.model.UserContactDTO;
import net.fenrezo.im.model.message.VideoMessage;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.IMConstant;
import net.fenrezo.im.util.push.RongYunNotifyManager;
import net.fenrezo.im.util.push.XLRongYunHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RYChatActivity extends XLBaseEventBusActivity implements IUploadDelegate {

    /**
     * Passed to ChatGroupManageActivity.start and checked in onActivityResult, where result codes
     * 10001 and 10002 lead to a title refresh or to finish.
     */
    private static final int REQUEST_GROUP_MANAGE = 1001;
    /**
     * True only between onResume and onPause; isChatting depends on it.
     */
    private boolean mIsForeground;

    private String mTitle;
    /**
     * Fallback title, set by handleIntent to one label for GROUP and another for every other type;
     * used when neither the intent nor the server gives a name.
     */
    private String mDefaultTitle = "";
    private Conversation.ConversationType mConversationType;
    private String mTargetId;

    private XLActionbarLayout mXLActionbarLayout;
    private ImageView mTitleRightImageView;

    private View mLlCannotChat;  //学校关闭聊天
    private TextView mTvRequestChatTip;


    private FrameLayout mFlContent;

    private LinearLayout mLlUploadHolder;
    /**
     * Progress rows shown in mLlUploadHolder; addView and delegateModels return this same list
     * instance, so rows added or removed here change what the upload framework sees.
     */
    private List<IUploadViewDelegate> mProgressUploadViews;
    /**
     * Set by refreshLimit; while true, queryGroupInfo skips its server request.
     */
    private boolean mIsLimited;

    private TextView mTvCannotChatTip;

    /**
     * Taken from the intent's RY_TARGET_TYPE parameter; when that is empty, refreshLimit fills it
     * from ContactUtils.getTargetType as a string.
     */
    private String mTargetType;

    @Override
    protected void initParams() {
        // No postNotify here because initViews already runs as part of normal creation.
        handleIntent(getIntent(), false);
    }


    @Override
    protected void initViews() {
        // initViews runs again from handleIntent on every onNewIntent, so the existing list is
        // kept and the upload rows already in it stay tracked.
        if (mProgressUploadViews == null) {
            mProgressUploadViews = new ArrayList<>();
        }
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_ryChat);

        mLlUploadHolder = (LinearLayout) bindView(R.id.ll_upload_holder_chat);

        mTitleRightImageView = mXLActionbarLayout.getTitleRightImageView();
        // Group conversations get the add icon, but it is hidden right below and is only shown by
        // queryGroupInfo once membership is confirmed.
        if (mConversationType != Conversation.ConversationType.PRIVATE
                && mConversationType == Conversation.ConversationType.GROUP) {
            mTitleRightImageView.setImageResource(R.mipmap.ic_add_groupchat_black);
        }

        mTitleRightImageView.setVisibility(View.GONE);

        mLlCannotChat = bindViewWithClick(R.id.ll_disable_chat);
        mTvCannotChatTip = (TextView) bindView(R.id.tv_cannot_chat_tips);
        mTvRequestChatTip = (TextView) bindView(R.id.tv_request_chat_tip);

        mFlContent = (FrameLayout) bindView(R.id.fl_content_ryChat);

        // The cached title shows at once; refreshLimit runs before refreshTitle so that mIsLimited
        // is current when queryGroupInfo checks it.
        onLocalTitle();
        refreshLimit();

        refreshTitle();
    }

    /**
     * 当前是否正在聊天
     *
     * @param targetId
     * @return
     */
    public boolean isChatting(String targetId) {
        // Compares ids ignoring case, and returns false whenever the activity is paused, even if
        // the target matches.
        return mIsForeground && CommonUtil.equalsIgnoreCase(mTargetId, targetId);
    }


    private void disableChatBySocialLimit(boolean isLimited) {
        UserLimitManager userLimitManager = UserLimitManager.getInstance();
        // The start and end times from UserLimitManager are inserted into the tip as plain
        // strings.
        String tips = String.format("学校在%s至%s关闭交流功能",
                userLimitManager.getLimitStartTime(),
                userLimitManager.getLimitEndTime());
        updateChatView(isLimited, tips);

    }

    private void handleIntent(Intent intent, boolean postNotify) {
        // An intent without a data URI leaves every field unchanged and adds no fragment.
        if (intent != null && intent.getData() != null) {
            mTargetId = intent.getData().getQueryParameter("targetId");

            mTitle = intent.getData().getQueryParameter("title");
            // A literal "null" title parameter counts as absent, so the title fallbacks apply.
            if ("null".equalsIgnoreCase(mTitle)) {
                mTitle = null;
            }

            // The last path segment is upper-cased and mapped with valueOf, so
            // ".../conversation/group" gives GROUP; valueOf throws IllegalArgumentException for a
            // segment that matches no constant.
            String type = intent.getData().getLastPathSegment().toUpperCase(Locale.ROOT);
            mConversationType = Conversation.ConversationType.valueOf(type);
            mDefaultTitle = mConversationType == Conversation.ConversationType.GROUP ? "讨论组" : "交流";

            mTargetType = intent.getData().getQueryParameter("RY_TARGET_TYPE");


            //开启聊天界面
            enterFragment(mConversationType, mTargetId);

            // A new intent may point at another target, so the views are bound and refreshed again
            // and notifications are cleared.
            if (postNotify) {
                initViews();
                RongYunNotifyManager.getInstance().clearNotify();
            }
        }
    }

    private void onLocalTitle() {
        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            setLocalPrivateTitle();
        } else {
            // The group name comes from the cache by casting the second element of the raw Pair;
            // with no cached group, the title stays as it is until queryGroupInfo answers.
            Pair groupById = GroupChatManager.getInstance().getGroupById(mTargetId);
            if (groupById != null) {
                mXLActionbarLayout.getTitleTextView().setText(((GroupChatDTO) groupById.second).name);
            }
        }
    }

    private void queryGroupInfo() {
        // While limited, the title and the right icon keep whatever state they already had.
        if (mIsLimited) {
            return;
        }
        GroupChatManager.getInstance().getGroupMemberCount(mTargetId, this, new ReqCallBackV2<ReQueryGroupMemberCount>() {
            @Override
            public void onReqSuccess(ReQueryGroupMemberCount result) {
                // Membership needs isQuery equal to one and no limit; otherwise the cannot-chat
                // panel shows the not-in-group tip.
                boolean isQuery = CommonUtil.isOne(result.getIsQuery());
                final boolean isChatGroupMember = isQuery && !mIsLimited;
                updateChatView(!isChatGroupMember, "您当前不在此讨论组");
                if (isChatGroupMember) {
                    mTitleRightImageView.setVisibility(View.VISIBLE);
                } else {
                    mTitleRightImageView.setVisibility(View.GONE);
                }

                // A member count of 12 gives "(12)"; the name, this suffix and "..." are passed to
                // setTitleAdjustText separately.
                final String countText = String.format("(%d)", result.getMemberCount());
                final String name = TextUtils.isEmpty(result.getGroupChatName()) ? mDefaultTitle : result.getGroupChatName();

                mXLActionbarLayout.setTitleAdjustText(name, countText, "...");

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure only the icon is hidden; the panel and the title are left unchanged.
                mTitleRightImageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names.
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        /**
         * 添加会话页面
         */
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();

        RYChatFragment fragment = new RYChatFragment();
        fragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace, not add, so a new intent swaps out the previous conversation fragment.
        transaction.replace(R.id.fl_content_ryChat, fragment);
        transaction.commit();
    }


    @Override
    protected void onResume() {
        mIsForeground = true;
        // Registered only while resumed, so events posted while paused do not reach the
        // subscribers here.
        EventBusManager.register(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mIsForeground = false;
        EventBusManager.unregister(this);
        super.onPause();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and any other result codes are ignored.
        if (requestCode == REQUEST_GROUP_MANAGE) {
            if (resultCode == 10001) {
                //群组数据修改过
                refreshTitle();
            } else if (resultCode == 10002) {
                //退群了
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through quitActivity, so the message list can be reopened.
        quitActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            //返回
            quitActivity();
        } else if (id == R.id.title_right_image) {
            // While the panel is visible, a tap shows a toast instead of opening group management;
            // in private conversations the tap does nothing.
            if (mLlCannotChat.getVisibility() == View.VISIBLE) {
                ToastUtil.xToast(R.string.communication_chat_closed_by_school);
            } else {
                if (mConversationType == Conversation.ConversationType.GROUP) {
                    //跳转到群聊详情
                    ChatGroupManageActivity.start(this, mTargetId, REQUEST_GROUP_MANAGE);
                }
            }
        }
    }

    /**
     * 退出Activity
     */
    private void quitActivity() {
        //finish normally
        finish();
        //launch MessageActivity
        if (ActivityCollector.containsActivity(MessageActivity.class)
                && !(ActivityCollector.getPreviousActivity() instanceof MessageActivity)) {
            // After finishing, MessageActivity is started only if one exists in the collector but
            // is not the activity directly beneath this one.
            MessageActivity.startForResult(this);
        }
    }

    private void refreshTitle() {
        if (mConversationType == Conversation.ConversationType.GROUP) {
            // The member info and the notification status are requested independently;
            // ConnectResult holds the action bar only weakly.
            queryGroupInfo();

            RongIM.getInstance().getConversationNotificationStatus(mConversationType,
                    mTargetId, new ConnectResult(mXLActionbarLayout));
        } else {
            // Clears any do-not-disturb icon left from a group conversation.
            mXLActionbarLayout.getTitleTextView()
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // Lookup order is friend cache, then not-in-contact cache, then server by id; the
            // first hit sets the title.
            if (setLocalPrivateTitle()) {
                return;
            }
            ServerUser contactData = ContactManagerV2.getInstance().getNotInContact(mTargetId);
            if (contactData != null) {
                mXLActionbarLayout.getTitleTextView().setText(contactData.getRealName());
                return;
            }
            Api.ready.getUsersByIds(mTargetId).requestV2(this, new ReqCallBackV2<ReGetSeverUsers>() {
                @Override
                public void onReqSuccess(ReGetSeverUsers result) {
                    // An empty contact list is handled the same as a failure: the intent title,
                    // else the default title.
                    if (CommonUtil.isEmpty(result.getContacts())) {
                        onReqFailed(null, null);
                        return;
                    }
                    ServerUser contact = result.getContacts().get(0);
                    // Caching the fetched user lets the next refreshTitle stop at the
                    // not-in-contact step.
                    ContactManagerV2.getInstance().recordNotInContact(contact);
                    // Here the intent title takes precedence over the server name, while the cache
                    // branch above always uses the real name.
                    mXLActionbarLayout.getTitleTextView().setText(TextUtils.isEmpty(mTitle) ? contact.getRealName() : mTitle);
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    mXLActionbarLayout.getTitleTextView().setText(TextUtils.isEmpty(mTitle) ? mDefaultTitle : mTitle);
                }
            });
        }
    }

    /**
     * 设置好友本地的Title，如果不是好友会返回false
     *
     * @return
     */
    private boolean setLocalPrivateTitle() {
        // A non-null pair means the target is a friend; its second element is cast to
        // UserContactDTO.
        Pair contactPair = ContactManagerV2.getInstance().getUser(mTargetId);

        if (contactPair != null) {
            UserContactDTO contact = (UserContactDTO) contactPair.second;
            String realName = "";
            if (TextUtils.isEmpty(contact.remark)) { // 备注为空
                mXLActionbarLayout.getTitleTextView().setText(contact.realName);
            } else { // 有备注则在名字下方显示备注
                TextView textView = mXLActionbarLayout.getTitleTextView();
                //titleTextView在FORCE_WRAP_CONTENT,此处保证在XLActionbarLayout计算时可获得正确值
                textView.getLayoutParams().width = mXLActionbarLayout.getTitleTextLimitedWidth();
                // The real name is first cut to the limited width with "..."; then the remark goes
                // on a second, smaller line, e.g. name N and remark R give
                // "N<br/><small><small>(R)</small></small>".
                realName = ViewUtil.refreshText(textView.getPaint(), textView.getLayoutParams().width, contact.realName, "", "...");
                realName = String.format("%s<br/><small><small>(%s)</small></small>",
                        realName, contact.remark);
                // The <br/> needs more than one line to show.
                textView.setSingleLine(false);
                textView.setText(HtmlUtil.fromHtml(realName));
            }
            return true;
        }

        return false;
    }

    /**
     * 显示或隐藏不能聊天的提示
     *
     * @param isLimited
     * @param str
     */
    private void updateChatView(boolean isLimited, String str) {
        if (isLimited) {
            mLlCannotChat.setVisibility(View.VISIBLE);
            // Brings the panel in front of its siblings so it covers the chat content.
            mLlCannotChat.bringToFront();
            mTvRequestChatTip.setText(str);

            // The keyboard is hidden on the UI thread after a 300 ms delay.
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SoftKeyboardUtil.hideSoftKeyboard(RYChatActivity.this);
                }
            }, 300);
        } else {
            mLlCannotChat.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        //私聊不处理，群聊收到群消息后再刷新数据
        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            return;
        }

        // Member count and title are refreshed only when the event carries a group message.
        if (messageEvent.hasGroupMsg()) {
            queryGroupInfo();
        }
    }

    /**
     * Sets or clears the do-not-disturb icon on the title; the weak reference keeps a pending
     * callback from holding the action bar after the activity ends.
     */
    static class ConnectResult extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {

        WeakReference<XLActionbarLayout> mXLActionbarLayoutRef;

        public ConnectResult(XLActionbarLayout xlActionbarLayout) {
            mXLActionbarLayoutRef = new WeakReference<>(xlActionbarLayout);
        }


        @Override
        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
            XLActionbarLayout xlActionbarLayout = mXLActionbarLayoutRef.get();
            // Does nothing once the action bar has been collected.
            if (xlActionbarLayout == null) {
                return;
            }
            if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                xlActionbarLayout.getTitleTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.im_ic_gray_not_alarm, 0);
            } else {
                xlActionbarLayout.getTitleTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            LogManager.e("RongYun", errorCode.getMessage());
        }
    }

    /**
     * Created lazily and registered once in refreshLimit; unregistered and cleared in onDestroy.
     */
    private MySendMessageListener mMySendMessageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Translucent navigation is added only on API levels 19 and 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        super.onCreate(savedInstanceState);
        //tmp disable chat
        if (XLConstant.IS_RONG_YUN_CLOSE) {
            ToastUtil.xToast("聊天功能暂时关闭");
            finish();
            return;
        }
        setContentView(R.layout.activity_ry_chat);

        //设置bar
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);

        // Matched by unRegisterFragment in onDestroy.
        IUpload.Fetcher.getInstance().registerFragment(getSupportFragmentManager());

        RongYunNotifyManager.getInstance().clearNotify();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        IUpload.Fetcher.getInstance().unRegisterFragment(getSupportFragmentManager());

        if (mMySendMessageListener != null) {
            XLRongYunHelper.unregisterSendMessageListener(mMySendMessageListener);
            mMySendMessageListener = null;
        }
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask uploadTask) {
        // Each new task adds a row, then the shared list is returned.
        uploadResources(uploadTask.getDelegateTag(), uploadTask.getTaskId());
        return mProgressUploadViews;
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    @Override
    public String delegateTag() {
        // The tag joins the class name and the target id, so tasks belong to one conversation:
        // target "42" gives "net.fenrezo.im.activity.RYChatActivity42".
        return RYChatActivity.class.getName() + mTargetId;
    }

    @Override
    public String removeView(String taskId) {
        // Returns the task id when a row was removed, or an empty string when no row matched.
        for (IUploadViewDelegate progressUploadView : mProgressUploadViews) {
            if (progressUploadView.getTaskId().equals(taskId)) {
                // The method returns right after removing, so the loop never moves on over the
                // changed list, which would throw ConcurrentModificationException.
                mProgressUploadViews.remove(progressUploadView);
                mLlUploadHolder.removeView((View) progressUploadView);
                return taskId;
            }
        }
        return "";
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    private void uploadResources(String delegateTag, String taskId) {
        ProgressUploadView progressUploadView = new ProgressUploadView(this);
        // Each row is full width and 44 dp tall.
        progressUploadView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44.0F)));
        progressUploadView.setDelegateTag(delegateTag);
        progressUploadView.setTaskId(taskId);

        mLlUploadHolder.addView(progressUploadView);

        mProgressUploadViews.add(progressUploadView);

        progressUploadView.setIUploadSuccessCall(new ProgressUploadView.IUploadSuccessCall() {
            @Override
            public void uploadSuccess(List<M_Resource> mResources) {
                // Resources for which VideoMessage.obtain returns null are skipped; each other one
                // is sent to this conversation with a fixed push text.
                for (M_Resource resource : mResources) {
                    VideoMessage videoMessage = VideoMessage.obtain(resource);
                    if (videoMessage != null) {
                        // The local thumbnail name is derived from the resource's path.
                        videoMessage.localThumbPath = UIUtils.getThumbName(resource.getPath());
                        Message message = Message.obtain(mTargetId, mConversationType, videoMessage);
                        RongIM.getInstance().sendMessage(message, "[视频]", null, null);
                    }
                }
            }
        });
    }


    public class MySendMessageListener implements RongIM.OnSendMessageListener {
        @Override
        public Message onSend(Message message) {
            // Returns null instead of the message when goBindPhone reports true, which withholds
            // this message from sending.
            if (RealNameUtils.goBindPhone(RYChatActivity.this)) {
                return null;
            }
            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode e) {
            // Only successfully sent messages are reported, with no callback for the request;
            // returning false leaves further handling to the SDK.
            if (message.getSentStatus() == Message.SentStatus.SENT) {
                // 2: 群聊, 1: 私聊
                int type = message.getConversationType() == Conversation.ConversationType.GROUP ? 2 : 1;

                Api.ready.chatPoint(type, message.getTargetId(), IMConstant.getMsgDotType(message.getContent())).requestV2(RYChatActivity.this, null);
            }
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialLimitChangeEvent(SocialLimitChangeEvent event){
        // Applies the current school limit to the panel, then refreshLimit and refreshTitle
        // re-evaluate the view state and the title.
        disableChatBySocialLimit(XLInfoSyncManager.getInstance().isSocialLimit());
        refreshLimit();
        refreshTitle();
    }

    /**
     * No thread mode is given, so EventBus runs this on the thread that posted the event.
     */
    @Subscribe
    public void onUserContactV2Event(UserContactV2Event event){
        // Handled only when event type 1 meets a private conversation or any other type meets a
        // group; a private chat with type 2 returns here.
        if ((mConversationType == Conversation.ConversationType.PRIVATE) != (event.eventType == 1)) {
            return;
        }
        refreshLimit();
    }

    /**
     * 根据社群和关系刷新聊天局限
     */
    private void refreshLimit() {
        // The first call registers the send listener; later calls reuse it.
        if (mMySendMessageListener == null) {
            mMySendMessageListener = new MySendMessageListener();
            XLRongYunHelper.registerSendMessageListener(mMySendMessageListener);
        }

        // The school-wide limit overrides the per-target checks and only shows the panel, leaving
        // the content and upload visibility as they were.
        if (XLInfoSyncManager.getInstance().isSocialLimit()) {
            mIsLimited = true;
            disableChatBySocialLimit(true);
        } else {
            boolean isPrivate = mConversationType == Conversation.ConversationType.PRIVATE;
            // The resolved type is stored, so later calls skip the lookup.
            if (TextUtils.isEmpty(mTargetType)) {
                mTargetType = String.valueOf(ContactUtils.getTargetType(isPrivate, mTargetId));
            }

            mIsLimited = ContactUtils.checkSocialLimit(mConversationType, mTargetId);

            // With target type -3301, the content stays visible, the upload rows hide, and the
            // panel covers the chat with a relationship message.
            if (ConvertUtil.toInt(mTargetType) == -3301) {
                mFlContent.setVisibility(View.VISIBLE);
                mLlUploadHolder.setVisibility(View.GONE);
                mTvCannotChatTip.setVisibility(View.GONE);
                String message = isPrivate ? "对方已不是您的好友" : "您当前不在此讨论组";
                updateChatView(true, message);
            } else if (mIsLimited) {
                mFlContent.setVisibility(View.GONE);
                mLlUploadHolder.setVisibility(View.GONE);
                mTvCannotChatTip.setVisibility(View.VISIBLE);
            } else {
                mFlContent.setVisibility(View.VISIBLE);
                mLlUploadHolder.setVisibility(View.VISIBLE);
                mTvCannotChatTip.setVisibility(View.GONE);
            }
        }
    }

}
