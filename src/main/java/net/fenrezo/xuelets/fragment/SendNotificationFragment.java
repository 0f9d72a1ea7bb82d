/*
 * Shows the notifications the user has sent as a pull-to-refresh list, with paging, multi-select
 * deletion and a tap-through to a detail screen. Each page request passes a time cursor: "0"
 * reloads from the start and clears the list, while the time of the last loaded item fetches the
 * next page. The notifications list is shared by the adapter, the row click handler and the
 * selection list checkIds, which holds the same objects the adapter shows as checked. The host
 * activity must implement FragmentInteractionSend and is told of load and delete results. A
 * broadcast with action "com.gasFragment" passes a hide flag to the adapter and, when that flag is
 * true, clears the selection.
 */
package net.fenrezo.xuelets.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.notification.NoticeDatailActivity;
import net.fenrezo.xuelets.adapters.SendNotificationAdapter;
import net.fenrezo.xuelets.common.DatabaseManager;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.ui.model.M_Notification;
import net.fenrezo.xuelets.ui.model.M_Receiver;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.model.re.RE_GetNotificationDetail;
import net.fenrezo.xuelets.model.re.RE_GetSendNotification;

public class SendNotificationFragment extends XLBaseFragment implements View.OnClickListener {

    VPullListView lv_sendNotification;
    M_Notification mNotification;
    /**
     * Backing data for the list: the adapter receives it through addAll and row clicks index into
     * it, so its order must match the rows.
     */
    LinkedList<M_Notification> notifications = new LinkedList<>();

    SendNotificationAdapter mSendNotificationAdapter;
    FragmentInteractionSend listterner;
    /**
     * Paging cursor holding the time of the last loaded notification, sent with the next load-more
     * request; "0" is reserved to mean a full reload.
     */
    String last_time = "0";
    Button mBtCancle;
    /**
     * Currently selected notifications, kept in step with each item's checked flag; it is created
     * in initViews, so it is null before the views exist.
     */
    List<M_Notification> checkIds;
    private CheckBox mCb_selectall;
    private ReceiveBroadCast receiveBroadCast;
    private RelativeLayout mRl_bottom_send;


    /**
     * Does nothing when isHide is false; when true it empties the selection, unchecks every
     * notification, restores the dimmed, disabled delete button and unticks select-all.
     */
    final void cancel(boolean isHide) {
        if (isHide) {
            checkIds.clear();
            mBtCancle.getBackground().setAlpha(30);
            mBtCancle.setText("删除");
            mBtCancle.setEnabled(false);
            mCb_selectall.setChecked(false);
            if (notifications != null && notifications.size() > 0) {
                for (int i = 0; i < notifications.size(); i++) {
                    M_Notification notification = notifications.get(i);
                    notification.setIsChecked(false);
                }
                mSendNotificationAdapter.notifyDataSetChanged();
            }
        }

    }

    private void deleteSendNotification(String notificationIds) {
        // The ids arrive comma-joined from onClick; on success the selection is reset and the list
        // is reloaded from the start with cursor "0", so deleted items drop out of the server's
        // answer rather than being removed locally.
        XLApiHelper.getInstance(getActivity()).deleteSendNotification(notificationIds, new ReqCallBack<RE_Result>() {


            @Override
            public void onReqFailed(String errorMsg) {

                if (listterner != null) {
                    // A failure is reported to the host as state "0".
                    listterner.getDeleteSendState("0");
                }

                ToastUtil.shortShow(getActivity(), "删除失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                if (listterner != null) {
                    listterner.getDeleteSendState(result.getState());
                }
                ToastUtil.shortShow(getActivity(), "删除成功");
                refreachUI(false);
                checkIds.clear();
                mBtCancle.setEnabled(false);
                mBtCancle.getBackground().setAlpha(30);
                mBtCancle.setText("删除");
                getSendNotification("0");
                mSendNotificationAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Fetches one notification's full detail and opens the detail screen with it; mNotification
     * must already hold the tapped item, as the row click sets it, because it is passed along as
     * an extra. A failed request does nothing, so the tap has no visible effect.
     */
    final void getNotificationDetail(String notificationId, String contentType) {
        XLApiHelper.getInstance(getActivity()).getNotificationDetail(notificationId, contentType, new ReqCallBack<RE_GetNotificationDetail>() {

            @Override
            public void onReqFailed(String errorMsg) {

            }

            @Override
            public void onReqSuccess(RE_GetNotificationDetail re_GetNotificationDetail) {
                Intent intent = new Intent(getActivity(), NoticeDatailActivity.class);
                List<M_Receiver> receivers = re_GetNotificationDetail.getReceiverList();
                List<M_Resource> resources = re_GetNotificationDetail.getResources();
                String title = re_GetNotificationDetail.getTitle();
                String time = re_GetNotificationDetail.getTime();
                String content = re_GetNotificationDetail.getContent();
                intent.putExtra("title", title);
                intent.putExtra("mNotification", mNotification);
                intent.putExtra("time", time);
                intent.putExtra("content", content);
                // The casts require the returned lists to be Serializable implementations so they
                // can be stored as intent extras.
                intent.putExtra("receivers", (Serializable) receivers);
                intent.putExtra("resources", (Serializable) resources);
                startActivity(intent);
            }
        });
    }

    /**
     * A time of "0" reloads the first page and replaces the list; any other value is the cursor
     * for the next page, whose items are appended at the end.
     */
    final void getSendNotification(final String time) {
        final boolean isNew = "0".equals(time);
        XLApiHelper.getInstance(getActivity()).getSendNotification(time, new ReqCallBack<RE_GetSendNotification>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // The pull view's spinner is stopped for the matching gesture on both failure and
                // success.
                if (isNew) {
                    lv_sendNotification.onRefreshComplete();
                } else {
                    lv_sendNotification.onLoadMoreComplete(false);
                }
            }

            @Override
            public void onReqSuccess(RE_GetSendNotification re_getSendNotification) {
                if (isNew) {
                    lv_sendNotification.onRefreshComplete();
                } else {
                    lv_sendNotification.onLoadMoreComplete(false);
                }
                // Only state "1" counts as success; any other state leaves the list unchanged.
                if (re_getSendNotification != null && "1".equals(re_getSendNotification.getState())) {

                    if (notifications != null) {
                        if (isNew) {
                            notifications.clear();
                        }
                        notifications.addAll(re_getSendNotification.getNotifications());
                    }

                    if (listterner != null) {
                        listterner.getNotificationsSend(re_getSendNotification.getState(), notifications);
                    }


                    if (notifications != null && notifications.size() > 0) {
                        mSendNotificationAdapter.addAll(notifications);
                        // The cursor becomes the last item's time; for example, after loading
                        // items timed 300, 200 and 100, the next load-more sends "100".
                        last_time = notifications.get(notifications.size() - 1).getTime();
                    }

                    if (isNew) {
                        lv_sendNotification.setAdapter(mSendNotificationAdapter);
                    }


                }
            }
        });
    }


    @Override
    public void bindData() {

    }

    /**
     * Shows or hides the bottom delete bar; the null check lets callers invoke it before initViews
     * has bound the bar.
     */
    public void checkVisiable(boolean isSend) {
        if (mRl_bottom_send != null) {
            mRl_bottom_send.setVisibility(isSend ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean doAction(String action, Object param) {
        return true;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_send_notification;
    }

    @Override
    protected void initViews() {

        //实例化
        lv_sendNotification = (VPullListView) bindView(R.id.lv_sendNotification);
        mCb_selectall = (CheckBox) bindView(R.id.mCb_selectall);
        mCb_selectall.setOnClickListener(this);

        mBtCancle = (Button) bindView(R.id.mBtCancle);
        // An alpha of 30 out of 255 is the dimmed look used throughout for the inactive delete
        // button; 100 is used once something is selected.
        mBtCancle.getBackground().setAlpha(30);
        mBtCancle.setOnClickListener(this);
        checkIds = new ArrayList<>();

        mRl_bottom_send = (RelativeLayout) bindView(R.id.mRl_bottom_send);

        // onAttach normally registers the receiver first, so this path registers only after
        // onDestroyView has unregistered the receiver and set it to null.
        if (receiveBroadCast == null) {
            receiveBroadCast = new ReceiveBroadCast();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.gasFragment");
            getActivity().registerReceiver(receiveBroadCast, intentFilter);
        }

        Bundle state = getArguments();
        if (state != null) {
            // A sendstate of 1 seeds notifications from the local database before the first
            // refresh; the refresh with cursor "0" then clears and replaces them on success.
            int sendstate = (int) state.get("sendstate");
            if (sendstate == 1) {
                List<M_Notification> notification = DatabaseManager.getInstance(getActivity()).getNotification();
                notifications.addAll(notification);
            }
        }


        mSendNotificationAdapter = new SendNotificationAdapter(getActivity());
        lv_sendNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is shifted down by one before indexing notifications, so row 1 maps
                // to the first notification; the chosen item is kept in mNotification for
                // getNotificationDetail.
                mNotification = notifications.get(position - 1);
                getNotificationDetail(mNotification.getNotificationid(), mNotification.getContentType());
            }
        });

        //加载更多和刷新的事件
        lv_sendNotification.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {

                getSendNotification(last_time);
            }

            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads from the start, reports state "1" to the host, passes
                // false to the adapter's hide flag and dims the delete button.
                getSendNotification("0");
                if (listterner != null) {
                    listterner.getDeleteSendState("1");
                }
                refreachUI(false);
                mBtCancle.setEnabled(false);
                mBtCancle.getBackground().setAlpha(30);
                mBtCancle.setText("删除");
            }
        });
        lv_sendNotification.setAdapter(mSendNotificationAdapter);
        // Starts the first load at once; onResume triggers another refresh.
        lv_sendNotification.refresh();
        // Called by the adapter when a row's box changes, with the notification's checked flag
        // already updated; the item is added to or removed from checkIds, and the label shows the
        // count, so three selected gives "删除(3)".
        mSendNotificationAdapter.setOnCheckCountListener(new SendNotificationAdapter.OnCheckCountListener() {

            @Override
            public void onCheckChange(M_Notification notification, int i) {
                if (notification.isChecked()) {
                    checkIds.add(notification);
                } else {
                    checkIds.remove(notification);
                }
                if (checkIds.size() > 0) {
                    mBtCancle.setEnabled(true);
                    mBtCancle.getBackground().setAlpha(100);
                    mBtCancle.setText("删除(" + checkIds.size() + ")");
                } else {
                    mBtCancle.getBackground().setAlpha(30);
                    mBtCancle.setText("删除");

                }
            }
        });


    }

    @Override
    public void onAttach(Activity activity) {
        //设置广播
        receiveBroadCast = new ReceiveBroadCast();
        //设置intentFilter
        IntentFilter intentFilter = new IntentFilter();
        // Registered here (and again in initViews for a recreated view) and unregistered in
        // onDestroyView. The sender must use this same action string.
        intentFilter.addAction("com.gasFragment");//加入action属性的标识名称
        activity.registerReceiver(receiveBroadCast, intentFilter);//注册这个广播

        super.onAttach(activity);
        // The host must implement FragmentInteractionSend; otherwise attaching fails with
        // IllegalArgumentException.
        if (!(activity instanceof FragmentInteractionSend)) {
            throw new IllegalArgumentException("activity must implements FragmentInteractionSend");
        }
        listterner = (FragmentInteractionSend) activity;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mCb_selectall:
                selectAll();
                break;
            case R.id.mBtCancle:
                // With nothing selected, the click does nothing.
                if (checkIds.size() != 0) {
                    StringBuilder sb = new StringBuilder();//拼接id
                    //判断是否在两小时之内
                    boolean boo = false;
                    for (int i = 0; i < checkIds.size(); i++) {
                        // getTime is parsed as epoch milliseconds, and 2*60*60*1000 is 7,200,000
                        // ms, so a notice sent 1,000,000 ms ago falls inside the window.
                        if (System.currentTimeMillis() - Long.valueOf(checkIds.get(i).getTime()) <= 2 * 60 * 60 * 1000) {
                            boo = true;
                        }
                    }

                    // The request is blocked when any selected notice is at most two hours old.
                    if (boo) {
                        ToastUtil.shortShow(getActivity(), "两小时之内的通知不能删除");
                        return;
                    }

                    // Joins the ids with commas and no trailing separator, so ids a, b and c
                    // become "a,b,c".
                    for (int i = 0; i < checkIds.size(); i++) {

                        if (i == checkIds.size() - 1) {
                            sb.append(checkIds.get(i).getNotificationid());
                        } else {
                            sb.append(checkIds.get(i).getNotificationid()).append(",");
                        }

                    }
                    deleteSendNotification(sb.toString());
                }
                break;

        }
    }

    @Override
    public void onDestroyView() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // and that exception is swallowed here; setting the field to null lets initViews register
        // a fresh receiver when the view is recreated.
        try {
            if (receiveBroadCast != null) {
                getActivity().unregisterReceiver(receiveBroadCast);
            }
        } catch (IllegalArgumentException e) {

        }
        receiveBroadCast = null;

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach skip the host calls, which all check for
        // null.
        listterner = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads the first page.
        if (lv_sendNotification != null) {
            lv_sendNotification.refresh();
        }

    }

    /**
     * Pushes the hide flag to the adapter and redraws, but only when there are notifications; with
     * an empty list the adapter is not touched.
     */
    protected void refreachUI(boolean isHide) {

        if (notifications != null && !notifications.isEmpty()) {

            if (mSendNotificationAdapter != null) {
                mSendNotificationAdapter.setHide(isHide);
                mSendNotificationAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Follows the select-all checkbox's new state: checked selects every loaded notification and
     * enables the button with the count, while unchecked clears every checked flag and disables
     * the button. checkIds is emptied first, so selecting all again never duplicates entries.
     */
    private void selectAll() {
        checkIds.clear();
        if (mCb_selectall.isChecked()) {
            if (notifications != null && !notifications.isEmpty()) {
                for (int i = 0; i < notifications.size(); i++) {
                    M_Notification notification = notifications.get(i);
                    notification.setIsChecked(true);
                    checkIds.add(notification);
                }
                mBtCancle.setEnabled(true);
                mBtCancle.getBackground().setAlpha(100);
                mBtCancle.setText("删除(" + checkIds.size() + ")");
            }
        } else {
            if (notifications != null && !notifications.isEmpty()) {
                for (int i = 0; i < notifications.size(); i++) {
                    M_Notification notification = notifications.get(i);
                    notification.setIsChecked(false);
                    checkIds.remove(notifications.get(i));
                }
            }
            mBtCancle.setEnabled(false);
            mBtCancle.getBackground().setAlpha(30);
            mBtCancle.setText("删除");
        }
        if (mSendNotificationAdapter != null) {
            mSendNotificationAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Callbacks the host activity must implement: delete results and refresh resets report a state
     * string, and each successful page load hands over the full accumulated list.
     */
    public interface FragmentInteractionSend {
        void getDeleteSendState(String state);

        void getNotificationsSend(String state, List<M_Notification> notifications);

    }

    /**
     * Reacts to the "com.gasFragment" broadcast: the isHideSend extra, false when missing, is
     * passed to the adapter, and a true value also clears the selection through cancel. Intents
     * without extras are ignored.
     */
    class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (intent.getExtras() != null) {
                boolean isHideSend = extras.getBoolean("isHideSend");

                refreachUI(isHideSend);

                cancel(isHideSend);
            }


        }
    }
}
