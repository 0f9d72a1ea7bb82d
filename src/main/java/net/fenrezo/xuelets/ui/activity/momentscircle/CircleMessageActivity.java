/*
 * Shows the circle notifications the user has received in a pull-to-refresh list, loading them in
 * pages. A refresh asks from "0" and replaces the list, while load-more asks from the time of the
 * last shown notification, kept in lastTime. Marking a notification read, through the adapter's
 * sign action or by tapping an item, triggers a server call that reloads the list on success, and
 * a tap also opens the notification's detail screen.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import net.fenrezo.space.activity.CircleNewDetailActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.CircleMessageAdapter;
import net.fenrezo.xuelets.ui.model.M_Notification;
import net.fenrezo.xuelets.ui.model.re.RE_GetReceiveNotification;
import net.fenrezo.xuelets.utils.Api;

public class CircleMessageActivity extends XLBaseActivity {

    private VPullListView vPullListView;
    private CircleMessageAdapter mAdapter;
    /**
     * Backing list handed to the adapter, cleared on refresh and appended to on load-more.
     */
    private List<M_Notification> notifications;
    //最后一条消息的时间，用于加载更多
    private String lastTime = "0";

    public static void show(Activity context, int requestCode) {
        Intent intent = new Intent();
        show(context, requestCode, intent, CircleMessageActivity.class);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        vPullListView = bindView(R.id.lv_circle_message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_circle_message);

        initData();

        setStatusBarColor();
    }

    private void initData() {
        notifications = new ArrayList<>();
        mAdapter = new CircleMessageAdapter(this);
        vPullListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh always starts from "0"; load-more continues from lastTime with the same
                // other arguments.
                circleGetReceiveNotification("0", "0", "5");
            }

            @Override
            public void onLoadMore() {
                circleGetReceiveNotification(lastTime, "0", "5");
            }
        });
        vPullListView.refresh();
        mAdapter.setOnSignCountListener(new CircleMessageAdapter.OnSignCountListener() {

            @Override
            public void onSignClick(M_Notification notificationItem, int position) {
                //指定已读的消息ID
                circleMarkHaveReadMessage(notificationItem.getInBoxId(), "5");
            }
        });
        vPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are one ahead of the list index, so position 1 maps to the first
                // notification.
                M_Notification mNotification = notifications.get(position - 1);
                //点击后自动标记为已读
                circleMarkHaveReadMessage(mNotification.getInBoxId(), "5");
                //跳到详情
                Intent intent = new Intent(CircleMessageActivity.this, CircleNewDetailActivity.class);
                intent.putExtra("notificationId", mNotification.getNotificationid());
                startActivity(intent);
            }
        });
    }

    /**
     * @param lastId        上次最后一条消息的时间，"0"表示刷新
     * @param readedMessage 是否包含已读消息
     * @param getCount      获取的条目数
     * @return void
     * @description 接收到的消息
     */
    private void circleGetReceiveNotification(String lastId, String readedMessage, String getCount) {
        // A lastId of "0" marks a refresh; it chooses both which completion call the list gets and
        // whether old items are cleared.
        final boolean isnew = "0".equals(lastId);
        Api.ready().circleGetReceiveNotification(lastId, readedMessage, getCount, new ReqCallBack<RE_GetReceiveNotification>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (isnew)
                    vPullListView.onRefreshComplete();
                else
                    vPullListView.onLoadMoreComplete(false);
            }

            @Override
            public void onReqSuccess(RE_GetReceiveNotification response) {
                dismissLoadingDlg();
                if (isnew)
                    vPullListView.onRefreshComplete();
                else
                    vPullListView.onLoadMoreComplete(false);

                if (notifications == null)
                    notifications = new ArrayList<>();

                if (isnew){
                    notifications.clear();
                    // On a refresh the adapter is attached again after the old items are cleared.
                    vPullListView.setAdapter(mAdapter);
                }

                List<M_Notification> newNotifications = response.getNotifications();
                if (newNotifications != null && !newNotifications.isEmpty())
                    notifications.addAll(newNotifications);

                mAdapter.setDatas(notifications);

                // lastTime only changes when at least one notification is loaded, so an empty page
                // keeps the previous cursor.
                if (notifications != null && !notifications.isEmpty())
                    lastTime = notifications.get(notifications.size() - 1).getTime();//保存最后一条数据的时间,用于加载更多
            }
        });
    }

    /**
     * @param lookInboxId 查看的消息ID
     * @param shareType   分享类型
     * @return void
     * @description 标记已读消息
     */
    private void circleMarkHaveReadMessage(String lookInboxId, String shareType) {
        Api.ready().circleMarkHaveReadMessage(lookInboxId, shareType, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                showToast("标记失败");
            }

            @Override
            public void onReqSuccess(RE_Result response) {
                // A successful mark reloads the whole list from the start so read states come from
                // the server.
                vPullListView.refresh();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

}
