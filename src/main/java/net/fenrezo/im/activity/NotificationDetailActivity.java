/*
 * Loads one notification by id and type from the server and shows its sender, time, text, attached
 * resources, an optional voice clip and, for type "3", read and unread statistics. initViews binds
 * the views and starts getNotificationDetail. On success that request hands the Notification to
 * setData, which fills every section. On failure the LoadingIndicatorView shows an error, and its
 * retry calls onErrorReLoadData, which repeats the request. The read and unread title views open a
 * NotificationReadDialog filtered by read state; they use mSendType, which setData stores.
 * Playback is stopped in onStop and the progress bar is released in onDestroy.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.widget.custom.RoundProgressBar;
import net.fenrezo.im.R;
import net.fenrezo.im.dialog.NotificationReadDialog;
import net.fenrezo.im.model.Notification;
import net.fenrezo.im.util.Api;

public class NotificationDetailActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {
    /**
     * Declared but not read anywhere in this class.
     */
    private static final int PAGE_SIZE = 30;
    public static final String PARAM_MESSAGE_ID = "PARAM_MESSAGE_ID";
    public static final String PARAM_MESSAGE_TYPE = "PARAM_MESSAGE_TYPE";

    /**
     * State filter passed to NotificationReadDialog when the read title is tapped.
     */
    public static final String TYPE_READ = "1";
    /**
     * State filter passed to NotificationReadDialog when the unread title is tapped.
     */
    public static final String TYPE_UNREAD = "2";


    private String mMessageId;
    private String mMessageType;

    private XLActionbarLayout mXLActionbarLayout;
    private ImageView mIvHead;
    private TextView mTvSend;
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvContent;
    private LoadingIndicatorView mLoadingIndicatorView;

    private TextView mTvReadTitle;
    private TextView mTvUnReadTitle;
    private TextView mTvReadCount;
    private TextView mTvUnReadCount;
    private RoundProgressBar mRoundProgressBar;

    /**
     * Backing list for ResourceNotifySelectAdapter; setData appends the notification's resources
     * to it and then notifies the adapter.
     */
    private List<M_Resource> mM_resources;
    private ResourceNotifySelectAdapter mResourceSelectAdapter;
    private TapePlayView mTapePlayView;
    private View mRlStatistics;

    public static void show(Activity activity, String messageId, String messageType) {
        Intent intent = new Intent(activity, NotificationDetailActivity.class);
        intent.putExtra(PARAM_MESSAGE_ID, messageId);
        intent.putExtra(PARAM_MESSAGE_TYPE, messageType);
        activity.startActivity(intent);
    }

    /**
     * The Context overload adds FLAG_ACTIVITY_NEW_TASK because Android requires it when an
     * activity is started from a non-Activity context, such as a service or receiver.
     */
    public static void show(Context context, String messageId, String messageType) {
        Intent intent = new Intent(context, NotificationDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_MESSAGE_ID, messageId);
        intent.putExtra(PARAM_MESSAGE_TYPE, messageType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_notification_detail);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        // When there are no extras both fields stay null, and the request is sent with null id and
        // type.
        if (getIntent().getExtras() != null) {
            mMessageId = getIntent().getStringExtra(PARAM_MESSAGE_ID);
            mMessageType = getIntent().getStringExtra(PARAM_MESSAGE_TYPE);
        }
    }

    @Override
    protected void initViews() {
        mIvHead = bindView(R.id.iv_notify_head);
        mTvSend = bindView(R.id.tv_send_to_notify);
        mTvName = bindView(R.id.tv_notify_name);
        mTvTime = bindView(R.id.tv_notify_time);
        mTvContent = bindView(R.id.tv_notify_content);

        View rlRead = bindView(R.id.rl_read);
        View rlUnread = bindView(R.id.rl_unread);
        mRoundProgressBar = bindView(R.id.progress_bar);
        RecyclerView rcResource = bindView(R.id.rc_notify_resource);
        mRlStatistics = bindView(R.id.rl_send_statistics_notify);


        mM_resources = new ArrayList<>();
        // The third argument is false; its meaning depends on ResourceNotifySelectAdapter. The
        // grid shows resources three per row.
        mResourceSelectAdapter = new ResourceNotifySelectAdapter(this, mM_resources, false);
        rcResource.setAdapter(mResourceSelectAdapter);
        rcResource.setLayoutManager(new GridLayoutManager(this, 3));

        mLoadingIndicatorView = bindView(R.id.loading_notify);
        // Registering this activity as the listener is what routes the indicator's retry action to
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.sv_content));

        ((ImageView) rlUnread.findViewById(R.id.iv_read_tittle)).setImageResource(R.mipmap.ic_gray_dot);
        mTvUnReadTitle = rlUnread.findViewById(R.id.tv_read_tittle);
        mTvUnReadTitle.setText("未读情况");
        mTvReadTitle = rlRead.findViewById(R.id.tv_read_tittle);
        mTvReadTitle.setOnClickListener(this);
        mTvUnReadTitle.setOnClickListener(this);

        // Both title views share the id R.id.tv_read_tittle, so onClick tells them apart by these
        // tags rather than by id.
        mTvUnReadTitle.setTag(TAG_UNREAD);
        mTvReadTitle.setTag(TAG_READ);
        mTvReadCount = rlRead.findViewById(R.id.tv_read_count);
        mTvUnReadCount = rlUnread.findViewById(R.id.tv_read_count);
        mXLActionbarLayout = bindView(R.id.action_bar_notify_detail);

        getNotificationDetail();
    }

    private void getNotificationDetail() {
        mLoadingIndicatorView.loading();
        Api.ready.getMessageDetail(mMessageId, mMessageType)
                .requestV2(this, new ReqCallBackV2<Notification>() {
                    @Override
                    public void onReqSuccess(Notification notification) {
                        mLoadingIndicatorView.success();
                        setData(notification);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorDetail) {
                        // A server error without a message falls back to "加载失败".
                        String errorText = TextUtils.isEmpty(errorMessage) ? "加载失败" : errorMessage;
                        mLoadingIndicatorView.error(errorText);
                    }
                });
    }

    public void setData(Notification notification) {
        //头部
        mXLActionbarLayout.setTitle(!TextUtils.isEmpty(notification.getTitle()) ? notification.getTitle() : "学校通知");

        int readCount = ConvertUtil.toInt(notification.getReadCount());
        int unReadCount = ConvertUtil.toInt(notification.getUnReadCount());
        // Example: readCount "12" and unReadCount "8" give total 20, which becomes the progress
        // bar's maximum, with 12 as its value.
        int total = readCount + unReadCount;

        if (!CommonUtil.isEmpty(notification.getResources())) {
            // Resources are appended, not replaced, so each successful setData call adds to
            // whatever the list already holds.
            mM_resources.addAll(notification.getResources());
            mResourceSelectAdapter.notifyDataSetChanged();
        }

        ImageManager.bindImage(this, mIvHead, notification.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(notification.getName());
        mTvTime.setText(DateTimeUtil.messageTimeFormat(notification.getMessageTime()));
        mTvContent.setText(notification.getMessageContent());

        // The send type is kept in a field because onClick passes it to NotificationReadDialog
        // after setData returns.
        mSendType = ConvertUtil.toInt(notification.getSendType());
        mTvSend.setText(getSender(mSendType));
        //已读未读
        mTvReadTitle.setEnabled(readCount > 0);
        mTvUnReadTitle.setEnabled(unReadCount > 0);

        //已读未读统计只在消息类型为 "3" 时显示
        if ("3".equals(mMessageType)) {

            if (total > 0) {
                mRlStatistics.setVisibility(View.VISIBLE);
                mRoundProgressBar.setMax(total);
                mRoundProgressBar.setValue(readCount);
                // The count labels show the server's raw strings, while the progress bar uses the
                // integer-converted values.
                mTvReadCount.setText(notification.getReadCount());
                mTvUnReadCount.setText(notification.getUnReadCount());
            } else {
                mRlStatistics.setVisibility(View.GONE);
            }
        } else {
            mRlStatistics.setVisibility(View.GONE);
        }

        List<M_Resource> voices = notification.getVoices();
        boolean showVoice = false;
        M_Resource voice = null;
        if (!CommonUtil.isEmpty(voices)) {
            // Only the first voice entry is considered, and it counts only if it is non-null and
            // has a non-empty URL.
            showVoice = (voice = voices.get(0)) != null && !TextUtils.isEmpty(voice.getUrl());
        }

        //语音
        if (showVoice) {
            if (mTapePlayView == null) {
                // A ViewStub can be inflated only once, so the inflated TapePlayView is cached and
                // reused on later setData calls.
                mTapePlayView = (TapePlayView) ((ViewStub) bindView(R.id.vs_tapeplay)).inflate();
            }

            // The last argument is true; its effect is defined by TapePlayView.bindData.
            mTapePlayView.bindData(ConvertUtil.toIntForServer(voice.getTotalTime()), voice.getUrl(), true);
        } else {
            if (mTapePlayView != null) {
                // With no playable voice, a player inflated by an earlier call is hidden rather
                // than removed.
                mTapePlayView.setVisibility(View.GONE);
            }
        }

    }

    private int mSendType;

    private String getSender(int type) {
        String result;
        // Maps the send type to a recipient label; 1 through 5 have their own labels, and any
        // other value, for example 0, falls back to the label for 1, "发给学生".
        switch (type) {
            case 1:
                result = "发给学生";
                break;
            case 2:
                result = "发给家长";
                break;
            case 3:
                result = "发给学生和家长";
                break;
            case 4:
                result = "发给同事";
                break;
            case 5:
                result = "发给学校";
                break;
            default:
                result = "发给学生";
                break;
        }

        return result;
    }

    private static final String TAG_READ = "TAG_READ";
    private static final String TAG_UNREAD = "TAG_UNREAD";

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here means a voice clip does not keep playing once the screen is no longer
        // visible.
        stopMedia();
    }

    private void stopMedia() {
        if (mTapePlayView != null && mTapePlayView.isPlaying()) {
            mTapePlayView.stopPlay();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (TAG_READ.equals(v.getTag())) {

            // The dialog gets the read-state filter, the send type stored by setData, and the
            // message id.
            new NotificationReadDialog(this, TYPE_READ, mSendType, mMessageId).show();
        } else if (TAG_UNREAD.equals(v.getTag())) {

            new NotificationReadDialog(this, TYPE_UNREAD, mSendType, mMessageId).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRoundProgressBar != null) {
            // The progress bar is released here; the null check covers a destroy that happens
            // before initViews has bound it.
            mRoundProgressBar.release();
        }
    }

    @Override
    public void onErrorReLoadData() {
        getNotificationDetail();
    }
}
