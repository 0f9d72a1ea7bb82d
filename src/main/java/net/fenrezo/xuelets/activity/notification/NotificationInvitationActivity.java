/*
 * Loads one family invitation's detail each time the screen resumes and fills in the sender, time,
 * content and family photo grid. It also marks the inbox item read and sets the join and reject
 * buttons from the event status. Join and reject send doFamilyInvite with state "1" or "0", and
 * both buttons stay disabled until the server answers. Delete is offered through a bottom popup
 * menu; a successful delete opens NotificationListActivity and closes this screen. notificationId
 * and contentType come from the launching Intent, while inBoxId, eventId and eventStatus are
 * filled only from the loaded detail.
 */
package net.fenrezo.xuelets.activity.notification;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.FamilyPhotoAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_FamilyInfo;
import net.fenrezo.xuelets.model.re.RE_GetNotificationDetail;
import net.fenrezo.xuelets.ui.PopupMenuWindow;

/**
 * 家庭邀请
 */
public class NotificationInvitationActivity extends BaseActivity {
    public static final String TAG = "家庭邀请页";
    private static final int REJECT_TYPE = 0;
    /**
     * Stored as the join button's tag when a join is sent.
     */
    private static final int JOIN_TYPE = 1;
    TextView mTv_name;
    TextView mTv_time;
    TextView mTv_content;
    GridView gridView;
    Button bt_join;
    Button bt_reject;
    FamilyPhotoAdapter adapter;
    /**
     * Taken from the loaded detail, not from the Intent; it is null until the first load succeeds,
     * and both the read mark and the delete use it.
     */
    String inBoxId;
    ImageView mIv_user_icon;
    private String notificationId;
    private String contentType;
    /**
     * eventId and eventStatus are replaced on each detail load; an empty eventId leaves the
     * buttons as the layout defines them.
     */
    String eventId;
    String eventStatus;
    /**
     * Current delete menu, kept so that onPause can close it.
     */
    private PopupWindow popDelete;

    /**
     * 标记信息已读
     * <p>
     * 参数 1： InBoxID         收信箱ID
     */
    final void markHaveReadMessage(String inBoxId) {
        XLApiHelper apiHelper = XLApiHelper.getInstance(this);
        // No callback is passed, so the success or failure of the read mark is not reported here.
        apiHelper.markHaveReadMessage(inBoxId, null);
    }

    /**
     * 获取通知详情
     */
    private void getNotificationDetail(String notificationId, String contentType) {
        // The loading dialog stays up until one of the two callbacks dismisses it.
        displayLoadingDlg("加载中...");
        XLApiHelper apiHelper = XLApiHelper.getInstance(this);
        apiHelper.getNotificationDetail(notificationId, contentType, new ReqCallBack<RE_GetNotificationDetail>() {

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("加载失败");
            }

            @Override
            public void onReqSuccess(RE_GetNotificationDetail result) {
                dismissLoadingDlg();

                mTv_content.setText(result.getContent());
                mTv_name.setText(result.getUserName());
                mTv_time.setText(result.dateFormatString());
                ImageLoadManager.getInstance(NotificationInvitationActivity.this).loadImage(mIv_user_icon, result.getUserIcon());
                eventId = result.getEventId();
                inBoxId = result.getInBoxId();
                // Every successful load, including the one on each resume, marks the inbox item
                // read again.
                markHaveReadMessage(inBoxId);
                eventStatus = result.getEventStatus();
                List<M_FamilyInfo> data = result.getFamilyInfos();
                // A new adapter is built on every load and replaces the grid's previous data.
                adapter = new FamilyPhotoAdapter(data, NotificationInvitationActivity.this);
                gridView.setAdapter(adapter);

                // Each of the statuses "1", "2" and "0" relabels the join button, disables it,
                // greys it out and hides reject; any other status changes nothing.
                if (!TextUtils.isEmpty(eventId)) {
                    //已经加入
                    if ("1".equals(eventStatus)) {
                        bt_join.setVisibility(View.VISIBLE);
                        bt_join.setText("已加入");
                        bt_join.setEnabled(false);
                        bt_reject.setVisibility(View.GONE);
                        bt_join.setBackgroundColor(Color.parseColor("#cccccc"));
                    } else if ("2".equals(eventStatus)) {
                        //已经拒绝
                        bt_join.setText("已拒绝");
                        bt_join.setEnabled(false);
                        bt_reject.setVisibility(View.GONE);
                        bt_join.setBackgroundColor(Color.parseColor("#cccccc"));
                    } else if ("0".equals(eventStatus)) {
                        //已经是无效的家庭关系
                        bt_join.setVisibility(View.VISIBLE);
                        bt_join.setText("已解除关系");
                        bt_join.setEnabled(false);
                        bt_reject.setVisibility(View.GONE);
                        bt_join.setBackgroundColor(Color.parseColor("#cccccc"));
                    }
                }

            }

        });
    }

    /**
     * 执行家庭邀请操作
     * <p>
     * 参数 1 :  EventID    当前家庭邀请的ID
     * 2:   State   0:拒绝    1：通过
     */
    private void doFamilyInvite(String eventId, final String state) {
        XLApiHelper apiHelper = XLApiHelper.getInstance(this);
        apiHelper.doFamilyInvite(eventId, state, new ReqCallBack<RE_Result>() {

            @Override
            public void onReqFailed(String errorMsg) {
                showToast("操作失败");
                // Failure re-enables both buttons so the user can retry, while success leaves them
                // disabled.
                bt_join.setEnabled(true);
                bt_reject.setEnabled(true);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                showToast("操作成功");
                // The state passed in decides which button shows the result: "1" relabels join and
                // hides reject, and anything else relabels reject and hides join.
                if ("1".equals(state)) {
                    bt_join.setText("已加入");
                    bt_join.setBackgroundColor(Color.parseColor("#cccccc"));
                    bt_reject.setVisibility(View.GONE);
                } else {
                    bt_reject.setText("已拒绝");
                    bt_reject.setBackgroundColor(Color.parseColor("#cccccc"));
                    bt_join.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * 删除收到的通知
     * <p>
     * 参数 1:   InBoxID    收信箱ID
     */
    final void deleteReceiveNotification(String inBoxId) {
        XLApiHelper apiHelper = XLApiHelper.getInstance(this);
        apiHelper.deleteReceiveNotification(inBoxId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                showToast("删除失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                showToast("删除成功");
                // The list screen receives toList and sendstate as 0, and finish follows so the
                // back key does not return to this deleted item.
                Bundle bundle = new Bundle();
                bundle.putInt("toList", 0);
                bundle.putInt("sendstate", 0);
                jumpTo(NotificationListActivity.class, bundle);
                finish();
            }

        });
    }

    @Override
    protected void initParams() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // Both values are cast to String; if the extras are missing they stay null and are
            // passed to getNotificationDetail as null.
            notificationId = (String) extras.get("notificationId");
            contentType = (String) extras.get("contentType");
        }

    }

    @Override
    protected void initViews() {
        mTv_name = (TextView) bindView(R.id.name_invite);
        mTv_time = (TextView) bindView(R.id.time_invite);
        mTv_content = (TextView) bindView(R.id.content_invite);
        gridView = (GridView) bindView(R.id.gridview);
        bt_join = (Button) bindView(R.id.bt_join);
        bt_reject = (Button) bindView(R.id.bt_reject);
        mIv_user_icon = (ImageView) bindView(R.id.user_icon);
        bindViewWithClick(R.id.bt_join);
        bindViewWithClick(R.id.bt_reject);
        bindViewWithClick(R.id.iv_delete);
        bindViewWithClick(R.id.iv_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_notification_invitation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_join:
                // The buttons change only after the server answers; a failure re-enables them.
                // eventStatus is reloaded only by getNotificationDetail, so this check sees the
                // old status until the next onResume.
                if (!"1".equals(eventStatus)) {
                    // The tag is set only on join; reject sets none.
                    bt_join.setTag(JOIN_TYPE);
                    bt_join.setEnabled(false);
                    bt_reject.setEnabled(false);
                    doFamilyInvite(eventId, "1");

                }
                break;
            case R.id.bt_reject:
                // Reject is skipped when the last loaded status is "0", just as join is skipped
                // for "1"; otherwise both buttons are locked before the request is sent.
                if (!"0".equals(eventStatus)) {
                    bt_join.setEnabled(false);
                    bt_reject.setEnabled(false);
                    doFamilyInvite(eventId, "0");
                }
                break;
            case R.id.iv_delete:
                // A new menu is built on each tap and replaces popDelete; its callback deletes the
                // item whose inBoxId came from the last detail load.
                popDelete = new PopupMenuWindow(NotificationInvitationActivity.this,
                        new PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener() {
                            @Override
                            public void onSelected(int selectedClassify) {
                                // 2 为“删除”选项
                                if (selectedClassify == 2) {
                                    deleteReceiveNotification(inBoxId);
                                }
                            }
                        },
                        "", "", "", 0,
                        "删除", -1,
                        "", 0,
                        "取消", -1);
                // 显示窗口
                popDelete.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the status and the buttons whenever the screen comes back into
        // view, for example after returning from another screen.
        getNotificationDetail(notificationId, contentType);
    }

    private void dismissPopupWindow() {
        // Clearing the field lets the next delete tap build a fresh menu and stops a later onPause
        // from dismissing the same window again.
        if (popDelete != null) {
            popDelete.dismiss();
            popDelete = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The popup is closed on pause so that it does not stay open after the screen leaves view.
        dismissPopupWindow();
    }
}
