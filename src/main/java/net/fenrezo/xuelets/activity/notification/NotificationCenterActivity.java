/*
 * Shows the user's received notifications in a pull list that supports refresh and paged loading,
 * and opens a detail screen chosen by the tapped item's content type. getReceiveNotification is
 * the single loader: a "0" time replaces the list, and any other time appends the next page.
 * last_time carries the last loaded item's time from one call to the next. Tapping a row or its
 * sign control calls markHaveReadMessage, whose success reloads from the start. initData wires the
 * listeners and starts the first refresh, so the list view must already be bound by initViews when
 * it runs.
 */
package net.fenrezo.xuelets.activity.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.momentscircle.CircleDetailActivity;
import net.fenrezo.xuelets.adapters.NotificationMainListAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_Notification;
import net.fenrezo.xuelets.model.re.RE_GetReceiveNotification;

/**
 * 通知中心
 */
public class NotificationCenterActivity extends BaseActivity {
    VPullListView mListview_Notification_center;

    /**
     * Accumulated notifications that back both the adapter and the item-click lookup; it is
     * created in initData, and the success callback skips the merge while it is null.
     */
    List<M_Notification> notifications;
    NotificationMainListAdapter mNotificationMainListAdapter;
    /**
     * Paging cursor sent by onLoadMore: the time of the last loaded notification, which stays "0"
     * until a successful load returns at least one item.
     */
    String last_time = "0";

    /**
     * 获取我收到的通知
     * <p>
     * lastTime 为 "0" 时刷新列表，否则以最后一条通知的时间分页加载
     */
    final void getReceiveNotification(String lastTime, String type) {
        // Decided once per request, so the callback knows which pull indicator to close and
        // whether to clear the list; "0" means refresh, and a stored time means load more.
        final boolean isNew = "0".equals(lastTime);
        XLApiHelper apiHelper = XLApiHelper.getInstance(this);
        apiHelper.getReceiveNotification(lastTime, type, new ReqCallBack<RE_GetReceiveNotification>() {

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure only the loading dialog and the pull indicator are closed; the list
                // and last_time stay as they were.
                dismissLoadingDlg();
                if (isNew) {
                    mListview_Notification_center.onRefreshComplete();
                } else {
                    mListview_Notification_center.onLoadMoreComplete(false);
                }
            }

            @Override
            public void onReqSuccess(RE_GetReceiveNotification result) {
                dismissLoadingDlg();
                if (isNew) {
                    mListview_Notification_center.onRefreshComplete();
                } else {
                    mListview_Notification_center.onLoadMoreComplete(false);
                }

                // A refresh clears the old items before the page is merged, while a load more
                // appends, so after two pages of 20 the list holds 40.
                if (notifications != null) {
                    if (isNew) {
                        notifications.clear();
                    }
                    notifications.addAll(result.getNotifications());
                }
                if (notifications != null && notifications.size() > 0) {
                    // The whole accumulated list is handed to the adapter, and last_time moves to
                    // the time of its final element for the next onLoadMore.
                    mNotificationMainListAdapter.add(notifications);
                    last_time = notifications.get(notifications.size() - 1).getTime();
                }
                // The adapter is attached only on refresh; paged loads rely on it being attached
                // already.
                if (isNew) {
                    mListview_Notification_center.setAdapter(mNotificationMainListAdapter);
                }
            }

        });
    }

    private void initData() {
        notifications = new ArrayList<>();
        mNotificationMainListAdapter = new NotificationMainListAdapter(this);
        mListview_Notification_center.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {

            @Override
            public void onLoadMore() {
                getReceiveNotification(last_time, "0");
            }

            @Override
            public void onRefresh() {
                getReceiveNotification("0", "0");
            }
        });
        // Starts the first load through onRefresh, which calls getReceiveNotification("0", "0").
        mListview_Notification_center.refresh();

        mNotificationMainListAdapter.setOnSignCountListener(new NotificationMainListAdapter.OnSignCountListener() {
            @Override
            public void onSignClick(M_Notification notification, int pos) {
                markHaveReadMessage(notification.getInBoxId());
            }
        });

        mListview_Notification_center.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Row positions are one ahead of list indexes, so the row at position 3 maps to
                // notification 2.
                M_Notification notificationInfo = notifications.get(position - 1);

                // The read mark is requested before navigating, and its success triggers a full
                // reload of this list.
                markHaveReadMessage(notificationInfo.getInBoxId());


                // Types "4" and "0" both open NotificationAppointmentChargeActivity with the same
                // extras, "1" opens InvitationDetailActivity, and "5" opens CircleDetailActivity
                // with only the notification id. Any other type gets only the read mark.
                if ("4".equals(notificationInfo.getContentType())) {
                    Intent intent = new Intent(NotificationCenterActivity.this, NotificationAppointmentChargeActivity.class);
                    intent.putExtra("notificationId", notificationInfo.getNotificationid());
                    intent.putExtra("contentType", notificationInfo.getContentType());
                    intent.putExtra("inBoxId",notificationInfo.getInBoxId());
                    startActivity(intent);
                } else if ("0".equals(notificationInfo.getContentType())) {
                    Intent intent = new Intent(NotificationCenterActivity.this, NotificationAppointmentChargeActivity.class);
                    intent.putExtra("notificationId", notificationInfo.getNotificationid());
                    intent.putExtra("contentType", notificationInfo.getContentType());
                    intent.putExtra("inBoxId",notificationInfo.getInBoxId());
                    startActivity(intent);
                } else if ("1".equals(notificationInfo.getContentType())) {
                    Intent intent = new Intent(NotificationCenterActivity.this, InvitationDetailActivity.class);
                    intent.putExtra("notificationId", notificationInfo.getNotificationid());
                    intent.putExtra("contentType", notificationInfo.getContentType());
                    intent.putExtra("inBoxId", notificationInfo.getInBoxId());
                    startActivity(intent);
                } else if ("5".equals(notificationInfo.getContentType())) {
                    Intent intent = new Intent(NotificationCenterActivity.this, CircleDetailActivity.class);
                    intent.putExtra("notificationId", notificationInfo.getNotificationid());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 标记信息已读
     * <p>
     * 参数 1： InBoxID         收信箱ID
     */
    final void markHaveReadMessage(String inBoxId) {
        XLApiHelper apiHelper = XLApiHelper.getInstance(this);
        apiHelper.markHaveReadMessage(inBoxId, new ReqCallBack<RE_Result>() {

            @Override
            public void onReqFailed(String errorMsg) {
                showToast("标记失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // A successful mark reloads from the start, so the read state comes from the
                // server; notifyDataSetChanged is issued right after the reload request, on
                // whatever the adapter holds at that moment.
                getReceiveNotification("0", "0");
                mNotificationMainListAdapter.notifyDataSetChanged();
            }

        });
    }


    /**
     * Opens this screen through BaseActivity.show with an empty Intent and the caller's request
     * code.
     */
    public static void show(Activity showingActivity, int requestCode) {
        show(showingActivity, requestCode, new Intent(), NotificationCenterActivity.class);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mListview_Notification_center= (VPullListView) bindView(R.id.listview_Notification_center);
        bindViewWithClick(R.id.tvNotificationAll);
        bindViewWithClick(R.id.img_Notification_quit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_Notification_quit:
                finish();
                break;
            case R.id.tvNotificationAll:
                jumpTo(NotificationListActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intem_notification_content);
        initData();
    }

}
