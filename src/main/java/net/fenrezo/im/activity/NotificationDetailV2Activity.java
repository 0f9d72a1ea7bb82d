/*
 * Loads one notification from the server by message id and type, then shows the sender's avatar,
 * name and position, the time, the text, a three-column resource grid, an optional voice clip and,
 * in some cases, read and unread counts. Each onResume requests the detail again. Each success
 * rebuilds the option menu and then rebinds the views. The menu offers forwarding based on the
 * logged-in role, and delete or recall based on the source type. A recall item expires two hours
 * after the message time; MenuAdapter's countdown shows the time left and turns the item into a
 * plain delete once it expires. Delete and recall both ask for confirmation, call the server, post
 * an event bus event and finish the activity.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLCountDownTimer;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.tools.MenuAwarePopup;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.NotificationResourceSelectAdapter;
import net.fenrezo.im.event.NotificationEvent;
import net.fenrezo.im.model.Notification;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.push.RongYunNotifyManager;

// 通知详情
public class NotificationDetailV2Activity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {


    /**
     * Keys stored on each MenuItem and matched as strings in onMenuClick. The delete key is also
     * the replacement key a recall item takes once its window passes.
     */
    private static final String MENU_KEY_FORWARD_COLLEAGUE = "MENU_KEY_FORWARD_COLLEAGUE";
    private static final String MENU_KEY_FORWARD_SCHOOL = "MENU_KEY_FORWARD_SCHOOL";
    private static final String MENU_KEY_FORWARD_STUORPARENT = "MENU_KEY_FORWARD_STUORPARENT";
    private static final String MENU_KEY_FORWARD_DELETE = "MENU_KEY_FORWARD_DELETE";
    // 撤回
    private static final String MENU_KEY_FORWARD_RECALL = "MENU_KEY_FORWARD_RECALL";

    // 通知仅能在2h以内撤回
    private static final long MS_RECALL_EXPIRED = TimeUnit.HOURS.toMillis(2);

    /**
     * Intent extra keys. The inbox id is used to mark a push-opened item read and to delete a
     * received notification.
     */
    private static final String PARAM_INBOX_ID = "PARAM_INBOX_ID";
    private static final String PARAM_FROM_PUSH = "PARAM_FROM_PUSH";

    /**
     * The source type decides behaviour: 1 allows delete by inbox id, 0 allows recall or delete by
     * message id, and 2 only turns on the read-count panel. If the intent has no extras this stays
     * 0, not the extra's default of 1.
     */
    private int mFromType;
    /**
     * The read and unread counts are cached only when the read panel is shown, and they are passed
     * on to the read list screen.
     */
    private String mMessageId, mMessageType, mInboxId, mUnReadCount, mReadCount;

    private TextView mTvTime, mTvName, mTvDuty;
    private TapePlayView mTapePlayView;
    private TextView mTvContent;
    private ImageView mIvHead;
    private TextView mTvUnReadCount, mTvReadCount;
    private View mViewRead, mViewUnRead;
    private View mTitleRight;
    private XLActionbarLayout mXLActionbarLayout;
    private LoadingIndicatorView mLoadingIndicatorView;
    private NotificationResourceSelectAdapter mResourceSelectAdapter;
    /**
     * Send type parsed from the server result, set together with the read counts and forwarded to
     * NotificationReadListActivity.
     */
    private int mSendType;

    /**
     * Stays null until a load produces at least one menu item; the title-right click returns early
     * while it is null.
     */
    private MenuAdapter mMenuAdapter;

    /**
     * The latest server result, handed to NotificationSendActivity when forwarding.
     */
    private Notification mNotification;

    private static final String PARAM_MESSAGE_ID = "PARAM_MESSAGE_ID";
    private static final String PARAM_MESSAGE_TYPE = "PARAM_MESSAGE_TYPE";
    // 来源区分收件箱和通知
    private static final String PARAM_FROM_TYPE = "PARAM_FROM_TYPE";

    /**
     * Launches from an activity; fromType picks inbox, outbox or read-count behaviour as described
     * for mFromType.
     */
    public static void show(Activity activity, String messageId, String messageType, int fromType, String inboxId) {
        Intent intent = new Intent(activity, NotificationDetailV2Activity.class);
        intent.putExtra(PARAM_MESSAGE_ID, messageId);
        intent.putExtra(PARAM_MESSAGE_TYPE, messageType);
        intent.putExtra(PARAM_FROM_TYPE, fromType);
        intent.putExtra(PARAM_INBOX_ID, inboxId);
        activity.startActivity(intent);
    }

    /**
     * NEW_TASK is set because the context may not be an activity. It forces source type 1 and sets
     * the push flag, so initParams marks the inbox item read.
     */
    public static void showFromPush(Context context, String messageId, String messageType, String inboxId) {
        Intent intent = new Intent(context, NotificationDetailV2Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_MESSAGE_ID, messageId);
        intent.putExtra(PARAM_MESSAGE_TYPE, messageType);
        intent.putExtra(PARAM_FROM_TYPE, 1);
        intent.putExtra(PARAM_INBOX_ID, inboxId);
        intent.putExtra(PARAM_FROM_PUSH, true);
        context.startActivity(intent);
    }

    /**
     * Asynchronous. On success the order is: indicator success, store the result, build the menu,
     * then bind the views. The menu needs mTitleRight, which initViews has already set. On failure
     * the indicator shows the error, and retry goes through onErrorReLoadData.
     */
    private void getNotificationDetail() {
        Api.ready.getMessageDetail(mMessageId, mMessageType)
                .requestV2(this, new ReqCallBackV2<Notification>() {
                    @Override
                    public void onReqSuccess(final Notification result) {
                        mLoadingIndicatorView.success();
                        mNotification = result;
                        initOptionMenu(result);
                        setData(result);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Stops playback only when the voice view was inflated and is playing. Called from onStop so
     * audio does not keep running after the screen is hidden.
     */
    private void stopMedia() {
        if (mTapePlayView != null && mTapePlayView.isPlaying()) {
            mTapePlayView.stopPlay();
        }
    }

    @Override
    protected void initParams() {
        // Without extras every id stays null and the source type stays 0.
        if (getIntent().getExtras() != null) {
            mMessageId = getIntent().getStringExtra(PARAM_MESSAGE_ID);
            mMessageType = getIntent().getStringExtra(PARAM_MESSAGE_TYPE);
            // 来源区分收件箱和通知
            mFromType = getIntent().getIntExtra(PARAM_FROM_TYPE, 1);
            mInboxId = getIntent().getStringExtra(PARAM_INBOX_ID);

            // 从推送进入收件箱通知时设置通知已读
            if (mFromType == 1 && !TextUtils.isEmpty(mInboxId) && getIntent().getBooleanExtra(PARAM_FROM_PUSH, false)) {
                NotificationUtil.markRead(mInboxId);
            }
        }
    }

    @Override
    protected void initViews() {
        mIvHead = (ImageView) bindView(R.id.iv_notify_head);
        mTvName = (TextView) bindView(R.id.tv_notify_name);
        mTvDuty = (TextView) bindView(R.id.tv_notify_duty);
        mTvTime = (TextView) bindView(R.id.tv_notify_time);
        mTvContent = (TextView) bindView(R.id.tv_notify_content);
        // Registered with click so that onClick receives these ids and opens the read or unread
        // list.
        mViewRead = bindViewWithClick(R.id.layout_notification_read);
        mViewUnRead = bindViewWithClick(R.id.layout_notification_unread);
        mTvReadCount = (TextView) bindView(R.id.tv_notification_read);
        mTvUnReadCount = (TextView) bindView(R.id.tv_notification_unread);
        UIUtils.trySetRippleBg(mViewRead, mViewUnRead);
        RecyclerView recyclerView = (RecyclerView) bindView(R.id.rc_notify_resource);
        // The adapter is built with false, and it is cleared and refilled on every load in
        // setData.
        mResourceSelectAdapter = new NotificationResourceSelectAdapter(false);
        recyclerView.setAdapter(mResourceSelectAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_notify);
        // Links the indicator to this activity as its listener for retries and to the content view
        // it swaps with the loading and error states.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.sv_content));


        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.action_bar_notify_detail);
        // 初始隐藏title_right，有菜单时再显示
        mTitleRight = mXLActionbarLayout.getTitleRightImageView();
        // INVISIBLE keeps the slot in the action bar; initOptionMenu makes it visible once there
        // are menu items.
        mTitleRight.setVisibility(View.INVISIBLE);
        // Shows the loading state until onResume's first request answers.
        mLoadingIndicatorView.loading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            if (mMenuAdapter == null) {
                return;
            }
            // A new popup is built on each click, using whatever adapter the most recent
            // successful load created.
            new MenuAwarePopup.Builder<MenuItem>(this, v)
                    .setAdapter(mMenuAdapter)
                    .setMenuOptionListener(new MenuAwarePopup.IMenuOptionListener<MenuItem>() {
                        @Override
                        public void onMenuClick(MenuItem item) {
                            // The keys are compared as strings. Each forward case opens the send
                            // screen in edit mode with the loaded notification and a fixed code
                            // for the target group.
                            switch (String.valueOf(item.getKey())) {
                                case MENU_KEY_FORWARD_COLLEAGUE: {
                                    NotificationSendActivity.edit(NotificationDetailV2Activity.this, "4", mNotification);
                                    break;
                                }
                                case MENU_KEY_FORWARD_SCHOOL: {
                                    NotificationSendActivity.edit(NotificationDetailV2Activity.this, "5", mNotification);
                                    break;
                                }
                                case MENU_KEY_FORWARD_STUORPARENT: {
                                    NotificationSendActivity.edit(NotificationDetailV2Activity.this, "3", mNotification);
                                    break;
                                }
                                // Delete and recall share one confirmation flow; whether it
                                // recalls is decided again when the user confirms.
                                case MENU_KEY_FORWARD_DELETE:
                                case MENU_KEY_FORWARD_RECALL: {
                                    onDeleteMenuClick(item);
                                    break;
                                }
                            }
                        }
                    })
                    .build().show();
        } else if (id == R.id.layout_notification_read) {
            // The boolean picks the read tab (true) or the unread tab (false); the cached counts
            // and send type go with it.
            NotificationReadListActivity.show(NotificationDetailV2Activity.this,
                    true,
                    mMessageId, mReadCount, mUnReadCount, mSendType);
        } else if (id == R.id.layout_notification_unread) {
            NotificationReadListActivity.show(NotificationDetailV2Activity.this,
                    false,
                    mMessageId, mReadCount, mUnReadCount, mSendType);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_notification_detail);
        StatusBarUtil.setTransparent(this);
        // Clears pending notifications held by the push manager once this screen opens.
        RongYunNotifyManager.getInstance().clearNotify();
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        getNotificationDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the counts and the menu after returning from the
        // forward or read-list screens.
        getNotificationDetail();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Audio stops whenever the activity is no longer visible.
        stopMedia();
    }

    /**
     * Binds a server result to the views and caches the values the click handlers need. For
     * example, readCount "5" and unReadCount "3" give a total of 8, so the read panel appears when
     * the message type is "3" or the source type is 2. With both counts at 0 the panel stays
     * hidden.
     */
    public void setData(Notification result) {
        int read = ConvertUtil.toInt(result.getReadCount());
        int unRead = ConvertUtil.toInt(result.getUnReadCount());
        int readTotalCount = read + unRead;

        // Clearing first stops repeated loads on resume from adding the same resources twice.
        mResourceSelectAdapter.clear();
        if (!CommonUtil.isEmpty(result.getResources())) {
            mResourceSelectAdapter.addAll(result.getResources());
        }
        ImageManager.bindImage(this, mIvHead, result.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(result.getName());

        // 发布时间
        mTvTime.setText(DateTimeUtil.messageTimeFormat(result.getMessageTime()));
        String messageContent = result.getMessageContent();
        if (TextUtils.isEmpty(messageContent)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(messageContent);
        }
        mTvDuty.setText(result.getPosition());
        // Both conditions must hold: there must be at least one recipient, and it must be message
        // type "3" or source type 2.
        if (readTotalCount > 0
                && ("3".equals(mMessageType)
                || mFromType == 2)) {
            /**
             * 收件箱不显示阅读状态
             */
            mViewUnRead.setVisibility(View.VISIBLE);
            mViewRead.setVisibility(View.VISIBLE);
            mReadCount = result.getReadCount();
            mUnReadCount = result.getUnReadCount();
            mTvReadCount.setText(mReadCount);
            mTvUnReadCount.setText(mUnReadCount);
            mSendType = ConvertUtil.toInt(result.getSendType());
        } else {
            mViewUnRead.setVisibility(View.GONE);
            mViewRead.setVisibility(View.GONE);
        }

        // 若有音频展示音频
        List<M_Resource> voices = result.getVoices();
        M_Resource voice = null;
        boolean hasVoiceUrl = false;
        if (!CommonUtil.isEmpty(voices)) {
            voice = voices.get(0);
            if (voice != null && !TextUtils.isEmpty(voice.getUrl())) {
                hasVoiceUrl = true;
            }
        }

        if (hasVoiceUrl) {
            // The ViewStub can be inflated only once, so later loads reuse the stored view instead
            // of looking up the stub again.
            if (mTapePlayView == null) {
                mTapePlayView = (TapePlayView) ((ViewStub) bindView(R.id.vs_tapeplay)).inflate();
            }

            // The total time is converted with the server conversion and passed to the player
            // together with the URL.
            mTapePlayView.bindData(ConvertUtil.toIntForServer(voice.getTotalTime()), voice.getUrl(), true);
        } else {
            if (mTapePlayView != null) {
                // When the audio is gone on a reload, the view inflated earlier is hidden.
                mTapePlayView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds the menu items for the current role and source. School role gets forward to colleague
     * and forward to student or parent. Education role gets forward to colleague, plus forward to
     * school when allowed. Any other role gets no forward items.
     */
    private void initOptionMenu(Notification notification) {
        List<MenuItem> menuItems = new ArrayList<>(3);

        if (LoginManager.getInstance().isSchoolRole()) {
            menuItems.add(new MenuItem(MENU_KEY_FORWARD_COLLEAGUE, "转发同事"));
            menuItems.add(new MenuItem(MENU_KEY_FORWARD_STUORPARENT, "转发学生或家长"));
        } else if (LoginManager.getInstance().isEducation()) {
            menuItems.add(new MenuItem(MENU_KEY_FORWARD_COLLEAGUE, "转发同事"));
            if (TeachAuthUtil.canNotifySchool()) {
                menuItems.add(new MenuItem(MENU_KEY_FORWARD_SCHOOL, "转发学校"));
            }
        }

        // 撤回、删除
        if (mFromType == 1) {
            menuItems.add(new MenuItem(MENU_KEY_FORWARD_DELETE, "删除"));
        } else if (mFromType == 0) {
            // 发件箱
            long timeLine = ConvertUtil.toLong(notification.getMessageTime()) + MS_RECALL_EXPIRED;
            if (timeLine > System.currentTimeMillis()) {
                // The extra pair is what the item switches to when its deadline passes while the
                // menu is open.
                menuItems.add(new MenuItem(MENU_KEY_FORWARD_RECALL, "撤回并删除", timeLine,
                        new KeyValuePair(MENU_KEY_FORWARD_DELETE, "删除")));
            } else {
                menuItems.add(new MenuItem(MENU_KEY_FORWARD_DELETE, "删除"));
            }
        }

        // A new adapter is created on each load with items, and the menu icon is revealed only
        // when something can be chosen.
        if (!CommonUtil.isEmpty(menuItems)) {
            mMenuAdapter = new MenuAdapter();
            mMenuAdapter.clearAndAddAll(menuItems);
            mTitleRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares the current key, which may already have switched from recall to delete.
     */
    private boolean isRecallMenu(@NonNull MenuItem menuItem) {
        return CommonUtil.equals(menuItem.getKey(), MENU_KEY_FORWARD_RECALL);
    }

    // 删除/撤回
    private void onDeleteMenuClick(@NonNull MenuItem menuItem) {
        // Captured when the popup opens; the confirm handler checks it again because the deadline
        // may pass while the dialog is showing.
        final boolean isRecall = isRecallMenu(menuItem);
        new XLAlertPopup.Builder(NotificationDetailV2Activity.this, mXLActionbarLayout)
                .setContent(isRecall ? "确认撤回通知" : "确认删除通知")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isConfirm) {
                        if (!isConfirm) {
                            return;
                        }
                        boolean realRecall = isRecall;
                        if (realRecall) {
                            // 撤回已过期时菜单会切换为删除
                            menuItem.needCountTime();
                            realRecall = isRecallMenu(menuItem);
                        }
                        if (realRecall) {
                            recallNotification();
                        } else {
                            deleteNotification();
                        }
                    }
                }).build().show();
    }

    private void deleteNotification() {
        displayLoadingDlg();

        // A received notification is deleted by inbox id and a sent one by message id, but the
        // event below always carries the message id.
        String id = mFromType == 1 ? mInboxId : mMessageId;
        boolean isReceive = mFromType == 1;

        Api.ready.deleteMessage(
                id,
                mMessageType,
                0)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("删除成功");
                        // Tells other screens which inbox or outbox entry to drop before this one
                        // closes.
                        EventBusManager.post(isReceive ?
                                NotificationEvent.deleteInbox(mMessageId) :
                                NotificationEvent.deleteMsg(mMessageId));
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }
                });
    }


    // 撤回
    private void recallNotification() {
        displayLoadingDlg();
        // The recall API takes a list; only the current message id goes in.
        List<String> idList = new ArrayList<>(1);
        idList.add(mMessageId);

        Api.ready.recallMessage(idList)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("撤回成功");
                        // A successful recall posts the same outbox event as a delete, so
                        // listeners drop the sent entry.
                        EventBusManager.post(NotificationEvent.deleteMsg(mMessageId));
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }
                });
    }


    /**
     * Popup menu adapter that keeps one shared countdown. The countdown refreshes the
     * remaining-time label of each bound recall item every second while the list is attached and
     * any such item is still counting.
     */
    private static class MenuAdapter extends MenuAwarePopup.Adapter<MenuItem> {
        /**
         * Holders currently showing a counting item; the set avoids duplicates when the same
         * holder is bound again.
         */
        private final Set<XLBaseViewHolder> mTimeCountList = new HashSet<>(3);
        /**
         * Created lazily on the first start and reused for later restarts.
         */
        private XLCountDownTimer mCountDownTimer;
        /**
         * True only between attach and detach, so the timer never runs for a popup that is not
         * shown.
         */
        private boolean mIsTimeCountRunPermit;
        /**
         * Guards startCount against starting the timer twice and lets stopCount return early.
         */
        private boolean mIsTimeCountRun;

        MenuAdapter() {
            super(R.layout.im_pop_menu_aware_item);
        }

        @Override
        protected void convert(XLBaseViewHolder holder, MenuItem item) {
            UIUtils.trySetRippleBg(holder.itemView);
            addHelper(holder, item);
            convertItem(holder, item);
        }

        private void addHelper(XLBaseViewHolder holder, MenuItem item) {
            // A recycled holder may now show an item that does not count, so it is removed before
            // deciding whether to track it again.
            mTimeCountList.remove(holder);
            if (item.needCountTime()) {
                mTimeCountList.add(holder);
                startCount();
            }
        }

        /**
         * Hides the time label when the item has no deadline or the deadline has passed; otherwise
         * it shows the remaining time.
         */
        private void convertExpired(XLBaseViewHolder helper, MenuItem item) {
            String timeStr = item.expiredStr();
            if (TextUtils.isEmpty(timeStr)) {
                helper.setVisibility(R.id.tv_item_time, View.GONE);
            } else {
                helper.setVisibility(R.id.tv_item_time, View.VISIBLE);
                helper.setText(R.id.tv_item_time, timeStr);
            }
        }

        private void convertItem(XLBaseViewHolder holder, MenuItem item) {
            holder.setText(R.id.tv_item_pop_menu, item.getValue());
            convertExpired(holder, item);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Starting here covers holders that were bound before the adapter was attached.
            mIsTimeCountRunPermit = true;
            startCount();
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            mIsTimeCountRunPermit = false;
            stopCount();
        }

        void startCount() {
            // Nothing starts without permission, a timer already running, or at least one counting
            // holder.
            if (!mIsTimeCountRunPermit
                    || mIsTimeCountRun
                    || mTimeCountList.isEmpty()) {
                return;
            }

            if (mCountDownTimer == null) {
                // Runs for the full recall window, which covers the longest remaining time a
                // message with a past message time can have, and ticks once per second.
                mCountDownTimer = new XLCountDownTimer(MS_RECALL_EXPIRED, 1000L) {
                    @Override
                    public void onTick(long allMS, long progress) {
                        Iterator<XLBaseViewHolder> iterator = mTimeCountList.iterator();
                        XLBaseViewHolder viewHolder;
                        MenuItem menuItem;
                        while (iterator.hasNext()) {
                            viewHolder = iterator.next();
                            // If the holder's position no longer maps to an item, the holder is
                            // dropped from tracking.
                            menuItem = getItem(viewHolder.getAdapterPosition());
                            if (menuItem == null) {
                                iterator.remove();
                                continue;
                            }
                            // needCountTime has just swapped an expired item to delete, so the
                            // whole row is rebound to show the new label and hide the time.
                            if (!menuItem.needCountTime()) {
                                iterator.remove();
                                convertItem(viewHolder, menuItem);
                                continue;
                            }
                            convertExpired(viewHolder, menuItem);
                        }
                        // Stops once no holder is counting or the adapter has been detached
                        // mid-countdown.
                        if (mTimeCountList.isEmpty() || !mIsTimeCountRunPermit) {
                            stopCount();
                        }
                    }

                    @Override
                    public void onTimeFinish() {
                        // Resets the flag so that a later startCount can start the timer again.
                        mIsTimeCountRun = false;
                    }
                };
            }

            mCountDownTimer.start();
            mIsTimeCountRun = true;
        }

        void stopCount() {
            // Safe to call repeatedly; detach calls it even when nothing is running.
            if (!mIsTimeCountRun) {
                return;
            }

            if (mCountDownTimer != null) {
                mCountDownTimer.stop();
            }
            mIsTimeCountRun = false;
        }
    }

    /**
     * Key-value menu entry with an optional deadline and a replacement pair it takes once the
     * deadline passes.
     */
    private static class MenuItem extends KeyValuePair {
        /**
         * Returns null once expired; otherwise returns the time left. For example, a deadline
         * 3,600,000 ms away formats one hour.
         */
        String expiredStr() {
            long current = System.currentTimeMillis();
            if (!needCountTimeActual(current)) {
                return null;
            }
            return DurationUtil.formatMillionForClock(mExpiredMs - current);
        }

        /**
         * Long.MIN_VALUE for plain items, so needCountTimeActual is false for any current time.
         */
        final long mExpiredMs;
        KeyValuePair mExpiredInsteadPair;

        /**
         * Not a pure check: when it returns false it also swaps in the replacement pair.
         */
        boolean needCountTime() {
            boolean res = needCountTimeActual(System.currentTimeMillis());
            if (!res) {
                startupInsteadPair();
            }
            return res;
        }

        boolean needCountTimeActual(long target) {
            return mExpiredMs > target;
        }

        /**
         * Happens once only; clearing the pair makes later calls do nothing, so the key stays at
         * its replacement.
         */
        void startupInsteadPair() {
            if (mExpiredInsteadPair != null) {
                setKey(mExpiredInsteadPair.getKey());
                setValue(mExpiredInsteadPair.getValue());
                mExpiredInsteadPair = null;
            }
        }

        private MenuItem(String key, String value) {
            // Plain item with no deadline and no replacement.
            this(key, value, Long.MIN_VALUE, null);
        }

        private MenuItem(String key, String value, long expiredTimeMs, KeyValuePair menuNeedCountInsteadPair) {
            super(key, value);
            mExpiredMs = expiredTimeMs;
            mExpiredInsteadPair = menuNeedCountInsteadPair;
        }
    }

}
