/*
 * Shows the user's received notifications in a pull-to-refresh list and deletes the checked ones
 * in one request. Pages come from the API helper, keyed by the time of the last loaded item. The
 * notifications list, checkIds and the delete button are shared state. Checking a row through the
 * adapter callback or the select-all box adds its inbox id, and the button shows the count and is
 * enabled only while ids exist. Reloads, successful deletes and a hiding broadcast clear the ids
 * and reset the button. The host activity must implement FragmentInteraction, and it receives each
 * loaded list and each delete state.
 */
package net.fenrezo.xuelets.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.momentscircle.CircleDetailActivity;
import net.fenrezo.xuelets.activity.notification.InvitationDetailActivity;
import net.fenrezo.xuelets.activity.notification.NotificationAppointmentChargeActivity;
import net.fenrezo.xuelets.adapters.ReceiveNotificationAdapter;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.ui.model.M_Notification;
import net.fenrezo.xuelets.model.re.RE_GetReceiveNotification;

public class ReceiveNotificationFragment extends XLBaseFragment implements View.OnClickListener {
    VPullListView mLv_receiveNotification;
    ReceiveNotificationAdapter mReceiveNotificationAdapter;
    /**
     * Accumulated rows: cleared on a first-page load and appended to on load more; item clicks
     * index into it directly.
     */
    LinkedList<M_Notification> notifications = new LinkedList();
    /**
     * "0" marks a first-page request; after each successful load it holds the time of the last
     * row, which load more sends as lastTime.
     */
    String last_time = "0";
    /**
     * Inbox ids of the checked rows, in check order; they are joined with commas for the delete
     * request.
     */
    List<String> checkIds;
    FragmentInteraction listterner;
    private RelativeLayout mRl_bottom_receive;
    private CheckBox mSelectAllCheckbox;
    Button mBtDelete;
    private BroadcastReceiver receiveBroadCast;

    /**
     * Acts only when isHide is true: it clears the ids, unchecks every row and the select-all box,
     * and resets the button; with an empty list it skips the adapter refresh.
     */
    final void cancel(boolean isHide) {
        if(!isHide) return;
        checkIds.clear();
        mBtDelete.getBackground().setAlpha(30);
        mBtDelete.setText("删除");
        mBtDelete.setEnabled(false);
        mSelectAllCheckbox.setChecked(false);
        if(notifications!=null && notifications.size()>0){
            for(int i=0;i<notifications.size();i++){
                notifications.get(i).setIsChecked(false);
            }
            mReceiveNotificationAdapter.notifyDataSetChanged();
        }


    }
    /**
     * Implemented by the host activity; onAttach throws if the activity does not implement it.
     */
    public interface FragmentInteraction {
        public void getNotifications(String dataType, List<M_Notification> notifications);
        public void getDeleteReceiveState(String state);
    }

    /**
     * On success it forwards the result state to the host, leaves edit display, clears the ids and
     * reloads the first page; on failure it only shows a toast, so the selection stays as it was.
     */
    private void deleteReceiveNotification(String notificationIds) {
        XLApiHelper.getInstance(getActivity()).deleteReceiveNotification(notificationIds, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                if (listterner != null) {
                    listterner.getDeleteReceiveState(result.getState());
                }
                ToastUtil.shortShow(getActivity(), "删除成功");
                refreachUI(false);
                checkIds.clear();
                // Passing "0" makes the reload replace the list rather than append, so the deleted
                // rows disappear.
                getReceiveNotification("0", "1");
                mReceiveNotificationAdapter.notifyDataSetChanged();
                mBtDelete.getBackground().setAlpha(30);
                mBtDelete.setText("删除");
                mBtDelete.setEnabled(false);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.shortShow(getActivity(), "删除失败");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_receive_notification;
    }

    @Override
    protected void initViews() {
        mLv_receiveNotification = bindView(R.id.lv_receiveNotification);
        mRl_bottom_receive=bindView(R.id.rl_bottom_receive);
        mSelectAllCheckbox = bindView(R.id.selectAll_checkBox);
        mBtDelete = bindView(R.id.bt_delete_receive_notification);
        // Drawable alpha runs from 0 to 255, so 30 gives the dimmed disabled look and 100 the
        // brighter enabled one used when ids exist.
        mBtDelete.getBackground().setAlpha(30);
        mBtDelete.setEnabled(false);
        mSelectAllCheckbox.setOnClickListener(this);
        mBtDelete.setOnClickListener(this);

        mRl_bottom_receive = (RelativeLayout) bindView(R.id.rl_bottom_receive);
        checkIds = new ArrayList<String>();
        mReceiveNotificationAdapter = new ReceiveNotificationAdapter(getActivity());
        // Runs after a row's check box toggles. For example, checking two rows makes checkIds size
        // 2, enables the button and shows the count 2; unchecking both returns it to the dimmed
        // plain label.
        mReceiveNotificationAdapter.setOnCheckCountListener(new ReceiveNotificationAdapter.OnCheckCountListener() {
            @Override
            public void onCheckChange(M_Notification notification, int position) {
                if (notification.isChecked()) {
                    checkIds.add(notification.getInBoxId());
                } else {
                    // List.remove(Object) drops the first equal string, so each uncheck removes
                    // one copy of the id.
                    checkIds.remove(notification.getInBoxId());
                }
                if (checkIds.size() > 0) {
                    mBtDelete.setEnabled(true);
                    mBtDelete.getBackground().setAlpha(100);
                    mBtDelete.setText("删除(" + checkIds.size() + ")");
                } else {
                    mBtDelete.getBackground().setAlpha(30);
                    mBtDelete.setText("删除");
                    mBtDelete.setEnabled(false);
                }

            }
        });

        mLv_receiveNotification.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                // Sends the last row's time, so the next page continues after the rows already
                // shown.
                getReceiveNotification(last_time, "1");
            }

            @Override
            public void onRefresh() {

                // Before reloading page "0", the host is told state "1", edit display is left and
                // the button is reset. checkIds is cleared here, as the reloaded rows arrive unchecked.
                if (listterner != null) {
                    listterner.getDeleteReceiveState("1");
                }
                refreachUI(false);
                checkIds.clear();
                mBtDelete.setEnabled(false);
                mBtDelete.getBackground().setAlpha(30);
                mBtDelete.setText("删除");
                getReceiveNotification("0", "1");

            }
        });
        mLv_receiveNotification.setAdapter(mReceiveNotificationAdapter);
        mLv_receiveNotification.refresh();

        mLv_receiveNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a pull-to-refresh header at position 0
                M_Notification notification = notifications.get(position - 1);
                // Types "4" and "0" open the same charge screen with identical extras, "1" opens
                // the invitation screen, and "5" opens the circle detail with only the
                // notification id; any other type does nothing.
                if ("4".equals(notification.getContentType())) {
                    Intent intent = new Intent(getActivity(), NotificationAppointmentChargeActivity.class);
                    intent.putExtra("notificationId", notification.getNotificationid());
                    intent.putExtra("contentType", notification.getContentType());
                    intent.putExtra("inBoxId", notification.getInBoxId());
                    startActivity(intent);
                } else if ("0".equals(notification.getContentType())) {
                    Intent intent = new Intent(getActivity(), NotificationAppointmentChargeActivity.class);
                    intent.putExtra("notificationId", notification.getNotificationid());
                    intent.putExtra("contentType", notification.getContentType());
                    intent.putExtra("inBoxId", notification.getInBoxId());
                    startActivity(intent);
                } else if ("1".equals(notification.getContentType())) {
                    Intent intent = new Intent(getActivity(), InvitationDetailActivity.class);
                    intent.putExtra("notificationId", notification.getNotificationid());
                    intent.putExtra("contentType", notification.getContentType());
                    intent.putExtra("inBoxId", notification.getInBoxId());
                    startActivity(intent);
                } else if ("5".equals(notification.getContentType())) {
                    Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
                    intent.putExtra("notificationId", notification.getNotificationid());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        // The receiver for action "com.gasFragment" is registered on the activity here and
        // unregistered in onDetach.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gasFragment");
        activity.registerReceiver(receiveBroadCast, intentFilter);
        super.onAttach(activity);

        if (activity instanceof FragmentInteraction) {
            listterner = (FragmentInteraction) activity;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    /**
     * A lastTime of "0" is a refresh and any other value is load more. For example, a refresh
     * returning 20 rows clears the list, fills it with those 20 and sets last_time to the 20th
     * row's time; the next load more appends after it.
     */
    final void getReceiveNotification(final String lastTime, String earlyTime){

        final boolean isNew = "0".equals(lastTime);
        XLApiHelper.getInstance(getActivity()).getReceiveNotification(lastTime, earlyTime, new ReqCallBack<RE_GetReceiveNotification>() {
            @Override
            public void onReqSuccess(RE_GetReceiveNotification result) {
                // The matching indicator is stopped before the result is inspected, so it also
                // stops when the result is null or its state is not "1".
                if(isNew){
                    mLv_receiveNotification.onRefreshComplete();

                }else{
                    mLv_receiveNotification.onLoadMoreComplete(false);
                }
                if (result != null) {
                    if ("1".equals(result.getState())) {
                        if (notifications != null) {
                            if(isNew){
                                // Clearing happens only for the first page; load more keeps the
                                // earlier rows.
                                notifications.clear();
                            }
                            notifications.addAll(result.getNotifications());
                        }

                        if (listterner != null) {
                            listterner.getNotifications(result.getState(), notifications);
                        }
                        if (notifications != null && !notifications.isEmpty()) {
                            // The adapter is handed the whole accumulated list, not only the new
                            // page.
                            mReceiveNotificationAdapter.add(notifications);
                            last_time=notifications.get(notifications.size()-1).getTime();
                        }
                        if(isNew){
                            mLv_receiveNotification.setAdapter(mReceiveNotificationAdapter);
                        }

                    }
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {

                // On failure the list and last_time stay unchanged, so the next load more asks for
                // the same page again.
                if(isNew){
                    mLv_receiveNotification.onRefreshComplete();
                }else{
                    mLv_receiveNotification.onLoadMoreComplete(false);
                }

            }
        });
    }


    /**
     * Sets the adapter's hide flag only when rows exist; with an empty list the flag is left as it
     * was.
     */
    final void refreachUI(boolean isHide){
        if (notifications != null) {
            if (notifications != null && notifications.size() > 0 && mReceiveNotificationAdapter != null) {
                mReceiveNotificationAdapter.setHide(isHide);
                mReceiveNotificationAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onDetach() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is caught and ignored here.
        try {
            if (receiveBroadCast != null) {
                getActivity().unregisterReceiver(receiveBroadCast);
            }
        } catch (IllegalArgumentException e) {
        }
        super.onDetach();
        // Later request callbacks check listterner for null, so after detach they skip the host
        // calls.
        listterner = null;
    }

    @Override
    public void bindData() {

    }

    @Override
    public boolean doAction(String action, Object obj) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectAll_checkBox:
                selectAll();
                break;
            case R.id.bt_delete_receive_notification:
                // Joins the ids without a trailing comma: ["a","b","c"] gives "a,b,c", and an
                // empty list gives "".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < checkIds.size(); i++) {
                    if (i == checkIds.size() - 1) {
                        sb.append(checkIds.get(i));
                    } else {
                        sb.append(checkIds.get(i)).append(",");
                    }
                }
                deleteReceiveNotification(sb.toString());
                break;
            default:
                break;
        }
    }

    /**
     * checkIds is cleared first, so a checked box rebuilds it from every row's inbox id and the
     * button count equals the row count.
     */
    private void selectAll() {
        checkIds.clear();
        if (mSelectAllCheckbox.isChecked()) {
            for (int i = 0; i < notifications.size(); i++) {
                M_Notification notification = notifications.get(i);
                notification.setIsChecked(true);
                checkIds.add(notifications.get(i).getInBoxId());
            }
            mBtDelete.setEnabled(true);
                mBtDelete.getBackground().setAlpha(100);
            mBtDelete.setText("删除(" + checkIds.size() + ")");
        } else {
            for (int i = 0; i < notifications.size(); i++) {
                M_Notification notification = notifications.get(i);
                notification.setIsChecked(false);
                if (checkIds.contains(notification)) {
                    checkIds.remove(notification);
                }
            }
            mBtDelete.setEnabled(false);
            mBtDelete.getBackground().setAlpha(30);
            mBtDelete.setText("删除");
        }

        mReceiveNotificationAdapter.notifyDataSetChanged();
    }

    /**
     * The null check covers calls made before initViews has bound the bottom bar.
     */
    public void checkVisiable(boolean visiable) {
        if (mRl_bottom_receive != null) {
            mRl_bottom_receive.setVisibility(visiable ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(mLv_receiveNotification!=null){
            // Each resume reloads the first page, for example after returning from a detail
            // screen.
            mLv_receiveNotification.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reacts to the "com.gasFragment" broadcast; Bundle.getBoolean returns false when
     * "isHideReceive" is absent, and intents without extras are ignored.
     */
    class ReceiveBroadCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
                if (intent.getExtras() != null) {
                    boolean isHide = intent.getExtras().getBoolean("isHideReceive");
                    refreachUI(isHide);
                    cancel(isHide);
                }
        }
    }

}
