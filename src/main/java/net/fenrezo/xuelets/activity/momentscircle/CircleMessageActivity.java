/*
 * Shows the user's circle notifications in a pull-to-refresh list, five at a time. initData wires
 * the list's refresh and load-more callbacks to circleGetReceiveNotification and starts the first
 * load. A refresh sends the timestamp "0" and replaces the list. A load-more sends lastTime, the
 * time of the last loaded notification, and appends the results. Tapping a row or the adapter's
 * sign button marks that notification read with type "5", and a successful mark reloads the list
 * through the same refresh path.
 */
package net.fenrezo.xuelets.activity.momentscircle;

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
import net.fenrezo.xuelets.adapters.CircleMessageAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_Notification;
import net.fenrezo.xuelets.model.re.RE_GetReceiveNotification;

/**
 * 圈子通知界面
 */
public class CircleMessageActivity extends BaseActivity {


    VPullListView vPullListView;
    List<M_Notification> notifications;
    CircleMessageAdapter mAdapter;
    /**
     * Paging cursor. "0" asks for the first page. After each successful load it holds the time of
     * the last item in notifications, and onLoadMore sends it.
     */
    String lastTime = "0";

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), CircleMessageActivity.class);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        vPullListView = (VPullListView) bindView(R.id.vpulllv_content);
        bindViewWithClick(R.id.tv_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_message);
        // initData uses vPullListView, so it has to run after the content view is set.
        initData();
    }

    /**
     * 圈子中获取得到的消息通知
     *
     * @param timestamp 时间戳,为"0"表示刷新,否则表示加载更多
     * @param type      通知类型
     * @param pageSize  每页数量
     */
    final void circleGetReceiveNotification(String timestamp, String type, String pageSize) {
        // "0" is the value onRefresh passes, and any other value comes from lastTime. The flag
        // picks which completion call stops the list's indicator and whether the old items are
        // cleared.
        final boolean isRefresh = "0".equals(timestamp);
        XLApiHelper.getInstance(this).circleGetReceiveNotification(timestamp, type, pageSize, new ReqCallBack<RE_GetReceiveNotification>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (isRefresh) {
                    vPullListView.onRefreshComplete();
                } else {
                    vPullListView.onLoadMoreComplete(false);
                }
            }

            @Override
            public void onReqSuccess(RE_GetReceiveNotification result) {
                dismissLoadingDlg();
                if (isRefresh) {
                    vPullListView.onRefreshComplete();
                } else {
                    vPullListView.onLoadMoreComplete(false);
                }
                if (notifications == null) {
                    notifications = new ArrayList<>();
                }
                // A refresh drops the old items and sets the adapter on the list again. This is
                // also where mAdapter first reaches the list view, because initData never sets it.
                if (isRefresh) {
                    notifications.clear();
                    vPullListView.setAdapter(mAdapter);
                }
                List<M_Notification> notificationResult = result.getNotifications();
                // A null or empty page appends nothing, but the adapter still gets the list. A
                // refresh that returns nothing therefore shows an empty list.
                if (notificationResult != null && !notificationResult.isEmpty()) {
                    notifications.addAll(notificationResult);
                }
                mAdapter.setDatas(notifications);
                // The cursor only moves when the list has items. For example, after loading items
                // with times t1..t5, lastTime becomes t5 and the next load-more sends t5.
                if (null != notifications && !notifications.isEmpty()) {
                    lastTime = notifications.get(notifications.size() - 1).getTime();
                }
            }
        });
    }

    /**
     * 标记收到的消息为已读状态
     *
     * @param inboxIds 收件箱id 多个id用,号分隔
     * @param type     通知类型
     */
    final void circleMarkHaveReadMessage(String inboxIds, String type) {
        // inboxIds may hold several ids separated by commas. The type string is passed through
        // unchanged.
        XLApiHelper.getInstance(this).circleMarkHaveReadMessage(inboxIds, type, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                showToast("标记失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // refresh() is the same call initData uses to start the first load.
                // notifyDataSetChanged redraws the current items in the meantime.
                vPullListView.refresh();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        notifications = new ArrayList<>();
        mAdapter = new CircleMessageAdapter(this);
        vPullListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                // The type "0" and page size "5" are sent as strings. Only the timestamp differs
                // from onRefresh.
                circleGetReceiveNotification(lastTime, "0", "5");
            }

            @Override
            public void onRefresh() {
                circleGetReceiveNotification("0", "0", "5");
            }
        });
        vPullListView.refresh();
        mAdapter.setOnSignCountListener(new CircleMessageAdapter.OnSignCountListener() {
            @Override
            public void onSignClick(M_Notification notification, int position) {
                circleMarkHaveReadMessage(notification.getInBoxId(), "5");
            }
        });


        // The list position is one more than the index in notifications, so position 1 maps to
        // notifications.get(0).
        vPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //处理点击事件
                M_Notification notification = notifications.get(position - 1);
                // Marking the notification read runs asynchronously. The detail screen opens
                // straight away without waiting for that result.
                circleMarkHaveReadMessage(notification.getInBoxId(), "5");

                Intent intent = new Intent(CircleMessageActivity.this, CircleDetailActivity.class);
                intent.putExtra("notificationId", notification.getNotificationid());
                startActivity(intent);
            }
        });
    }
}
