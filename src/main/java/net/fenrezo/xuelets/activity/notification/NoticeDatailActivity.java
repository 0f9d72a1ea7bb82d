/*
 * Shows one sent notification in two tabs, its content and its recipients, and lets the sender
 * revoke it within two hours of sending or delete it after that. onCreate runs initViews,
 * initParams, initPopupWindow and initData in that order. The fragments must exist before
 * initParams hands them the intent extras as arguments, and the popup must exist before a click
 * can show it. initData works out the notification's age once and picks the action icon. onClick
 * reuses that stored age to show either the revoke popup or a delete menu, and both server calls
 * open the notification list and close this page on success.
 */
package net.fenrezo.xuelets.activity.notification;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.NoticeStudentPagerAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.fragment.NotificationStudentContentFragment;
import net.fenrezo.xuelets.fragment.NotificationStudentObjectFragment;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_Notification;
import net.fenrezo.xuelets.model.M_Receiver;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.PopupMenuWindow;

/*
 * 发出的通知详情页
 */
public class NoticeDatailActivity extends BaseActivity {

    public static final String TAG = "发出的通知详情页";
    String title;
    private TextView mTv_title;
    private TabLayout tablayout;
    private ViewPager viewpager;
    /**
     * Milliseconds since the notification was sent, set once in initData; it stays 0 when no
     * "time" extra was given, and 0 counts as still revocable.
     */
    private long totleTime;
    private PopupWindow popDelete;
    /**
     * Send time as a string of epoch milliseconds from the intent, parsed with Long.valueOf in
     * initData.
     */
    String time;
    private ImageView mIv_delete;
    M_Notification mNotification;
    /**
     * Revoke popup built by initPopupWindow; dismissPopupWindow sets it to null on pause, and
     * onClick rebuilds it when it is null.
     */
    PopupWindow popCancle;
    /**
     * Container inside the revoke popup's layout, kept so that onClick can animate it and the
     * close handlers can clear that animation.
     */
    LinearLayout ll_popup_cancle;
    private NotificationStudentContentFragment mNotificationStudentContentFragment;
    private NotificationStudentObjectFragment mNotificationStudentObjectFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View parentView = getLayoutInflater().inflate(R.layout.activity_noticedetail_aq, null);
        setContentView(parentView);
        initViews();
        initParams();
        initPopupWindow();
        initData();
    }

    private void initData() {
        // Tab order follows the fragment list, content first and recipients second, and matches
        // the two titles added below.
        NoticeStudentPagerAdapter mPagerAdapter = new NoticeStudentPagerAdapter(getSupportFragmentManager());
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(mNotificationStudentContentFragment);
        fragments.add(mNotificationStudentObjectFragment);
        mPagerAdapter.setData(fragments);
        List<String> list = new ArrayList<String>();
        list.add("通知内容");
        list.add("发布对象");
        // Selected and unselected text get the same colour, so text colour alone does not mark the
        // selected tab.
        tablayout.setTabTextColors(getResources().getColor(R.color.mainColor), getResources().getColor(R.color.mainColor));
        mPagerAdapter.setTitles(list);
        viewpager.setAdapter(mPagerAdapter);
        tablayout.setupWithViewPager(viewpager);
        // When "time" is absent, totleTime keeps its default of 0; a non-numeric string makes
        // Long.valueOf throw NumberFormatException.
        if (time != null) {
            totleTime = System.currentTimeMillis() - Long.valueOf(time);
        }

        // 7200000 ms is two hours; a notification sent three hours ago gives about 10,800,000,
        // which is not below the limit, so the delete icon replaces the revoke icon.
        if (totleTime < 7200000) {
            mIv_delete.setImageResource(R.drawable.selector_notice_revert);
        } else {
            mIv_delete.setImageResource(R.drawable.selector_notice_delect);
        }
        mTv_title.setText(title);
    }

    @Override
    protected void initParams() {

        // Splits the extras between the two fragments: the content tab gets title, time, content
        // and resources, and the recipients tab gets only receivers; initViews must already have
        // created both fragments.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            time = bundle.getString("time");
            mNotification = bundle.getParcelable("mNotification");
            String content = bundle.getString("content");
            // Unchecked casts; a missing key yields a null list, which is passed on to the
            // fragment unchanged.
            List<M_Receiver> receiverList = (List<M_Receiver>) bundle.getSerializable("receivers");
            List<M_Resource> resourceList = (List<M_Resource>) bundle.getSerializable("resources");
            Bundle bundle1 = new Bundle();
            Bundle bundle2 = new Bundle();
            bundle1.putSerializable("resources", (Serializable) resourceList);
            bundle2.putSerializable("receivers", (Serializable) receiverList);
            bundle1.putString("title", title);
            bundle1.putString("time", time);
            bundle1.putString("content", content);
            mNotificationStudentContentFragment.setArguments(bundle1);
            mNotificationStudentObjectFragment.setArguments(bundle2);
        }
    }

    /**
     * Builds the revoke popup from an inflated layout, focusable and closable by an outside touch.
     * The outer area and the cancel row only close it, and the middle row sends the revoke
     * request.
     */
    public void initPopupWindow() {
        popCancle = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows_complaint, null);
        ll_popup_cancle = (LinearLayout) view.findViewById(R.id.ll_popup);

        popCancle.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popCancle.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popCancle.setBackgroundDrawable(new BitmapDrawable());
        popCancle.setFocusable(true);
        popCancle.setOutsideTouchable(true);
        popCancle.setContentView(view);

        RelativeLayout mRl_selsect = (RelativeLayout) view.findViewById(R.id.rl_item_popupwindows_select);
        LinearLayout ll_item2 = (LinearLayout) view.findViewById(R.id.ll_btn_pick_photo);
        LinearLayout ll_item3 = (LinearLayout) view.findViewById(R.id.ll_btn_cancel);

        mRl_selsect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the animation after dismissing stops the slide animation started in
                // onClick from staying on the container.
                popCancle.dismiss();
                ll_popup_cancle.clearAnimation();
            }
        });

        ll_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCancle.dismiss();
                ll_popup_cancle.clearAnimation();
            }
        });

        ll_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mNotification at click time, so the "mNotification" extra must be present;
                // this handler does not close the popup, and on success finish leads to onPause,
                // which dismisses it.
                cancelSendNotification(mNotification.getNotificationid());
            }
        });
    }

    @Override
    protected void initViews() {

        mNotificationStudentContentFragment = new NotificationStudentContentFragment();
        mNotificationStudentObjectFragment = new NotificationStudentObjectFragment();

        mIv_delete = (ImageView) findViewById(R.id.iv_noticedetail_share);
        mTv_title = (TextView) findViewById(R.id.tv_topbar_title);

        bindViewWithClick(R.id.iv_topbar_back);
        bindViewWithClick(R.id.iv_noticedetail_share);
        tablayout = (TabLayout) findViewById(R.id.noticedatail_tablayout);
        viewpager = (ViewPager) findViewById(R.id.noticedatail_viewpager);

    }

    @Override
    public void onClick(View v) {
        // The action icon chooses between revoke and delete using the age computed in initData, so
        // the choice reflects the age when the page opened, not the current time.
        int i = v.getId();
        switch (i) {

            case R.id.iv_topbar_back:
                finish();
                break;
            case R.id.iv_noticedetail_share:
                // 消息产生超过两个小时则不可以撤回
                if (totleTime < 7200000) {
                    // 设置平移动画
                    ll_popup_cancle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
                    // dismissPopupWindow nulls popCancle on pause, so after the page returns the
                    // popup has to be rebuilt here before it is shown.
                    if (popCancle == null) {
                        initPopupWindow();
                    }
                    popCancle.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                } else {
                    // A new delete menu is built on every click and kept in popDelete so that
                    // onPause can dismiss it.
                    popDelete = new PopupMenuWindow(this, new PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener() {
                        @Override
                        public void onSelected(int requestCode) {
                            // 2 为“删除”
                            if (requestCode == 2) {
                                deleteSendNotification(mNotification.getNotificationid());
                            }
                        }
                    }, "", "", "", 0, "删除", -1, "", 0, "取消", -1);
                    popDelete.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 删除已发消息
     */
    final void deleteSendNotification(String notificationid) {
        // On success the list page gets toList=1 and sendstate=1 and this page finishes; on
        // failure only a toast is shown and the page stays open.
        XLApiHelper.getInstance(this).deleteSendNotification(notificationid,
                new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        showToast("删除成功");
                        Bundle bundle = new Bundle();
                        bundle.putInt("toList", 1);
                        bundle.putInt("sendstate", 1);
                        jumpTo(NotificationListActivity.class, bundle);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        showToast("删除失败");
                    }
                });
    }

    /**
     * 撤回已发消息
     */
    final void cancelSendNotification(String notificationid) {
        // Same flow as deleteSendNotification but with the revoke request: the same list-page
        // extras on success, and only a toast on failure.
        XLApiHelper.getInstance(this).cancelSendNotification(notificationid,
                new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        showToast("撤销成功");
                        Bundle bundle = new Bundle();
                        bundle.putInt("toList", 1);
                        bundle.putInt("sendstate", 1);
                        jumpTo(NotificationListActivity.class, bundle);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        showToast("撤销失败");
                    }
                });
    }

    /**
     * Every branch returns during the first iteration, so the result is always the first
     * receiver's type, returned as the same string whether it is "100", "400", "300" or anything
     * else; a null or empty list gives null.
     */
    private String checkReceiverType(List<M_Receiver> mReceivers) {
        if (mReceivers == null || mReceivers.size() <= 0)
            return null;
        for (int i = 0; i < mReceivers.size(); i++) {
            if ("100".equals(mReceivers.get(i).getReceiverType())) {
                return "100";
            } else if ("400".equals(mReceivers.get(i).getReceiverType())) {
                return "400";
            } else if ("300".equals(mReceivers.get(i).getReceiverType())) {
                return "300";
            } else
                return mReceivers.get(i).getReceiverType();
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause keeps the popups from outliving the window; both references are
        // cleared so that later clicks build new ones.
        dismissPopupWindow();
    }

    private void dismissPopupWindow() {
        if (null != popDelete) {
            popDelete.dismiss();
            popDelete = null;
        }
        if (popCancle != null) {
            popCancle.dismiss();
            popCancle = null;
        }

    }
}
