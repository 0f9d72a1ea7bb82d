/*
 * Hosts the notification list: received notifications on page 0 and, only for teachers, sent
 * notifications on page 1. The pages sit in a NoScrollViewPager that is kept in step with two
 * radio buttons. Each fragment reports back through the two interaction interfaces whether its
 * list is empty and what its delete state is, and the activity keeps this in
 * isHideReceive/isHideSend and isEmptyReceive/isEmptySend. updateUIstyle pushes those flags into
 * the fragments and the edit label, while flag changes are also broadcast with the shared intent
 * built in initViews. The launch extras sendstate and toList pick the starting page and are
 * forwarded to the send fragment.
 */
package net.fenrezo.xuelets.activity.notification;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.fragment.ReceiveNotificationFragment;
import net.fenrezo.xuelets.fragment.SendNotificationFragment;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Notification;
import net.fenrezo.xuelets.ui.NoScrollViewPager;

public class NotificationListActivity extends BaseActivity implements View.OnClickListener,
        ReceiveNotificationFragment.FragmentInteraction,
        SendNotificationFragment.FragmentInteractionSend {

    public static final String TAG = "通知的列表页";
    NoScrollViewPager mViewPager;
    RadioButton mRadio01, mRadio02;
    /**
     * Reused broadcast intent, created in initViews; until then it is null, and putExtra on it
     * would throw NullPointerException.
     */
    Intent intent;
    /**
     * Per-page edit flags; updateUIstyle shows notificationEditor when a flag is true and
     * notificationComplete when it is false.
     */
    boolean isHideSend = false;
    boolean isHideReceive = false;

    private RadioGroup mRadioGroup;

    List<XLBaseFragment> mFragments = new ArrayList<XLBaseFragment>();
    private ReceiveNotificationFragment mReceiveNotificationFragment;
    private SendNotificationFragment mSendNotificationFragment;
    /**
     * Read only from the launch extras: 1 or 2 opens page 1 and 0 opens page 0.
     */
    private int sendstate = 0;
    /**
     * Applied last in initViews, so 0 or 1 here overrides the page chosen from sendstate; it stays
     * 0 when there are no extras.
     */
    private int toList;

    private TextView mtv_editor;
    /**
     * Set by the getNotifications callbacks; when true, tapping edit on that page shows a toast
     * instead of toggling.
     */
    private boolean isEmptyReceive = false;
    private boolean isEmptySend = false;

    /**
     * Wires the radio buttons and the pager to each other and dereferences both without a check,
     * so initViews must have bound them first; onNewIntent runs it again.
     */
    private void initEvent() {
        // Radio selection drives the pager and the pager listener drives the radio, so either
        // control keeps the other in step.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio01:
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(0);
                        }
                        break;
                    case R.id.radio02:
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(1);
                        }
                        break;
                }
            }
        });

        mViewPager.setOnPageChangeListener(new TabOnPageChangeListener());
    }

    /**
     * On each page switch, checks the matching radio, resets that page's hide flag to false,
     * refreshes the fragments and label, and broadcasts the flag under that page's extra key.
     */
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    mRadio01.setChecked(true);
                    isHideReceive = false;
                    updateUIstyle();
                    // The intent is reused, so once both pages have been visited it carries both
                    // the isHideReceive and isHideSend extras.
                    intent.putExtra("isHideReceive", isHideReceive);
                    sendBroadcast(intent);
                    break;
                case 1:
                    mRadio02.setChecked(true);
                    isHideSend = false;
                    updateUIstyle();
                    intent.putExtra("isHideSend", isHideSend);
                    sendBroadcast(intent);
                    break;
            }
        }
    }

    // 根据不同的页面改变tab样式
    final void updateUIstyle() {
        // Only the current page's fragment gets its flag; the other is always passed false.
        // Example: on page 1 with isHideSend true, the send fragment gets true, the receive
        // fragment gets false, and the label shows notificationEditor.
        if (mViewPager.getCurrentItem() == 0) {
            if (mReceiveNotificationFragment != null) {
                mReceiveNotificationFragment.checkVisiable(isHideReceive);
            }
            if (mSendNotificationFragment != null) {
                mSendNotificationFragment.checkVisiable(false);
            }
            mtv_editor.setText(isHideReceive ? R.string.notificationEditor : R.string.notificationComplete);
        }

        if (mViewPager.getCurrentItem() == 1) {
            if (mSendNotificationFragment != null) {
                mSendNotificationFragment.checkVisiable(isHideSend);
            }
            if (mReceiveNotificationFragment != null) {
                mReceiveNotificationFragment.checkVisiable(false);
            }
            mtv_editor.setText(isHideSend ? R.string.notificationEditor : R.string.notificationComplete);
        }
    }

    @Override
    public void getDeleteReceiveState(String deleteState) {//勾选状态
        // "0" sets the flag true and any other value sets it false, but only "1" refreshes the UI,
        // so other values change the flag without a redraw until the next refresh.
        isHideReceive = "0".equals(deleteState);

        if ("1".equals(deleteState)) {
            updateUIstyle();
        }

    }

    @Override
    public void getDeleteSendState(String deleteState) {
        isHideSend = "0".equals(deleteState);

        if ("1".equals(deleteState)) {
            updateUIstyle();
        }

    }

    @Override
    public void getNotifications(String pageCount, List<M_Notification> data) {
        // A list counts as empty when pageCount is "0", data is null or data has no items; for
        // example, pageCount "3" with an empty list is still empty.
        isEmptyReceive = ("0".equals(pageCount) || data == null || data.size() == 0);
    }

    @Override
    public void getNotificationsSend(String pageCount, List<M_Notification> data) {
        isEmptySend = ("0".equals(pageCount) || data == null || data.size() == 0);
    }

    /**
     * Serves pages straight from the activity's mFragments list, so the page count is 1 or 2
     * depending on whether the send fragment was added.
     */
    class TabAdapter extends FragmentPagerAdapter {
        final NotificationListActivity activity;

        public TabAdapter(NotificationListActivity activity,
                          FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) activity.mFragments.get(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                NotificationListActivity.this.finish();
                break;
            case R.id.tv_edit:
                // Editing an empty page returns here before any flag, label or broadcast changes.
                if (mViewPager.getCurrentItem() == 0) {
                    if (isEmptyReceive) {
                        showToast("当前无通知无法编辑");
                        return;
                    }
                } else if (mViewPager.getCurrentItem() == 1) {

                    if (isEmptySend) {
                        showToast("当前无通知无法编辑");
                        return;
                    }
                }
                // The UI is refreshed with the flag value from before the toggle below, and the
                // broadcast extra also carries the pre-toggle value; the flipped value shows only
                // on the next refresh.
                updateUIstyle();
                if (mViewPager.getCurrentItem() == 1) {
                    intent.putExtra("isHideSend", isHideSend);
                    isHideSend = !isHideSend;
                } else if (mViewPager.getCurrentItem() == 0) {
                    intent.putExtra("isHideReceive", isHideReceive);
                    isHideReceive = !isHideReceive;
                }
                sendBroadcast(intent);
                break;

        }

    }


    @Override
    protected void initParams() {

        // initViews adds these instances to mFragments, so they must exist before it runs.
        if (mSendNotificationFragment == null) {
            mSendNotificationFragment = new SendNotificationFragment();
        }
        if (mReceiveNotificationFragment == null) {
            mReceiveNotificationFragment = new ReceiveNotificationFragment();
        }
        //读取启动时传入的参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The int cast unboxes the value, so a bundle lacking either key throws
            // NullPointerException here.
            sendstate = (int) bundle.get("sendstate");
            toList = (int) bundle.get("toList");
            // Both values are forwarded to the send fragment as its arguments.
            Bundle bundle2 = new Bundle();
            bundle2.putInt("toList", toList);
            bundle2.putInt("sendstate", sendstate);
            if (mSendNotificationFragment != null) {
                mSendNotificationFragment.setArguments(bundle2);
            }
        }

    }

    @Override
    protected void initViews() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRadio01 = (RadioButton) findViewById(R.id.radio01);
        mRadio02 = (RadioButton) findViewById(R.id.radio02);
        mtv_editor = (TextView) findViewById(R.id.tv_edit);
        mtv_editor.setOnClickListener(this);

        bindViewWithClick(R.id.tv_back);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        intent = new Intent();
        intent.setAction("com.gasFragment");

        mFragments.add(mReceiveNotificationFragment);

        // Only teachers get the send page; for other users the adapter has one page, and the later
        // setCurrentItem(1) calls refer to a page that does not exist.
        if (XLLoginHelper.getInstance().isTeacher()) {
            mFragments.add(mSendNotificationFragment);
        }
        TabAdapter adapter = new TabAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        if (sendstate == 1 || sendstate == 2) {
            mRadio02.setChecked(true);
            mViewPager.setCurrentItem(1);
        } else if (sendstate == 0) {
            mRadio01.setChecked(true);
            mViewPager.setCurrentItem(0);
        }

        // Students and parents see a single tab: the second radio is hidden, and the first is
        // restyled as a plain white title on a transparent background at full content width.
        if (XLLoginHelper.getInstance().isStudent() || XLLoginHelper.getInstance().isParent()) {
            mRadio02.setVisibility(View.GONE);
            mViewPager.setCurrentItem(0);
            mRadio01.setBackgroundColor(Color.parseColor("#00ffffff"));
            mRadio01.setTextColor(Color.WHITE);
            mRadio01.setTextSize(16);
            RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) mRadio01.getLayoutParams();
            layoutParams.width = RadioGroup.LayoutParams.WRAP_CONTENT;
            mRadio01.setLayoutParams(layoutParams);

        }
        // Runs last, so toList 0 or 1 overrides both the sendstate choice and the forced page 0
        // above.
        if (1 == toList) {
            mViewPager.setCurrentItem(1);
        } else if (0 == toList) {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationslist);
        // initEvent runs after setContentView and depends on the views that initViews binds.
        initEvent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Registers the same listeners again; the extras of the new intent are not read here.
        initEvent();
    }

}
