/*
 * Shows attendance-related screens as tabs in a view pager, where the set of tabs depends on user
 * permissions, which app this is, and a check-on type fetched from the server. bindDatas starts
 * that fetch. On success, initPage rebuilds the shared tab-text list, and the pager adapter turns
 * each text into a fragment through createFragmentByTab. A non-empty showTabType comes either from
 * a notification or is forced when a class name is passed. It selects the starting tab, hides the
 * tab bar and locks swiping. A floating button for creating a leave application is shown only on
 * the leave-apply tab, and only for teacher, student or parent users.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.utils.StudentCheckOnUtil;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.fragment.CheckOnManageTeacherFragment;
import net.fenrezo.app.oa.fragment.FaceManagerFragment;
import net.fenrezo.app.oa.fragment.FaceManagerStuFragment;
import net.fenrezo.app.oa.fragment.GradeCheckOnStatisticsFragment;
import net.fenrezo.app.oa.fragment.OutTicketListFragment;
import net.fenrezo.app.oa.fragment.StuCheckOnLeaveApplyListFragment;
import net.fenrezo.app.oa.fragment.TemperatureFragment;
import net.fenrezo.app.oa.model.RE_GetCheckOnType;
import net.fenrezo.app.oa.util.OAApi;

@Route("oa/checkOnManageNew")
public class NewCheckOnActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    private XLTabLayoutV2 mTabLayoutV2;
    private NoScrollViewPager mViewPager;
    private LoadingIndicatorView mIndicatorView;
    private FloatingActionButton mFabCreateLeaveApply;

    private BaseFragmentPagerAdapter<String, XLBaseFragment> mPagerAdapter;
    /**
     * Shared by reference with the pager adapter. initPage clears and refills it in place, then
     * calls notifyDataSetChanged so the adapter sees the new tabs.
     */
    private final List<String> mPageTabs = new ArrayList<>();
    /**
     * Set from CommonUtil.isAppJiaowu() in initParams. When true it drops the out-ticket tab and
     * swaps the fragments used for the face and statistics tabs.
     */
    private boolean mIsFromManageApp = false;
    private boolean mIsShowStatistic = false; //考勤统计权限
    private boolean mIsShowFaceManage = false; // 人脸管理权限

    /**
     * Makes the first appearance of the button skip the hide-then-show animation.
     */
    private boolean mFirst = true;
    /**
     * Null until the type request succeeds; initPage is only reached after it has been assigned.
     */
    private RE_GetCheckOnType.WrapperBean mCheckOnType;

    private static final String TAB_STATISTIC = "考勤统计";
    private static final String TAB_HEAT_STATISTIC = "体温统计";
    private static final String TAB_FACE_MANAGE = "人脸管理";
    private static final String TAB_TICKETS_OUT = "出校批条";
    private static final String TAB_LEAVE_APPLY = "请假申请";

    /**
     * Set from the notification's PARAM_TYPE, or forced to the heat-statistic value in initViews
     * when a class name is present.
     */
    private String showTabType;
    private String mClassId;
    private String mClassName;
    private static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    private String mCurDate;
    private static final String PARAM_CLASS_NAME = "PARAM_CLASS_NAME";
    private static final String PARAM_CUR_DATE = "PARAM_CUR_DATE";

    private void initAdapter() {
        // The adapter's items are the tab texts themselves; each page title is its text, and each
        // fragment is built from its text.
        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), mPageTabs) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String item) {
                return createFragmentByTab(item);
            }

            @Override
            public CharSequence getPageTitle(int position, String item) {
                return item;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayoutV2.enableBadge();
        mTabLayoutV2.openPointMode();
        mTabLayoutV2.bindViewPager(mViewPager);
    }

    /**
     * Example: with statistics permission, temperature shown, a leave-apply list, not the manage
     * app, and face mode with face permission, the tabs become 考勤统计, 体温统计, 请假申请, 出校批条, 人脸管理. The
     * temperature tab can only appear together with the statistics tab.
     */
    private void initPage() {
        mPageTabs.clear();
        if (mIsShowStatistic) {
            mPageTabs.add(TAB_STATISTIC);
            if (mCheckOnType.isShowTemperatureStatistic()) {
                mPageTabs.add(TAB_HEAT_STATISTIC);
            }
        }
        boolean leaveApplyFlag = false;
        if (StudentCheckOnUtil.hasLeaveApplyList()) {
            mPageTabs.add(TAB_LEAVE_APPLY);
            leaveApplyFlag = true;
        }
        if (!mIsFromManageApp) {
            mPageTabs.add(TAB_TICKETS_OUT);
        }
        if (null != mCheckOnType && mCheckOnType.isModeFace() && mIsShowFaceManage) {
            mPageTabs.add(TAB_FACE_MANAGE);
        }
        mPagerAdapter.notifyDataSetChanged();
        int parseTabInitPos = parseTabInitPos(mPageTabs);
        // Selecting the page that is already current fires no onPageSelected, so the button is
        // refreshed by hand in that case, without animation.
        int previousItem = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(parseTabInitPos);
        if (mViewPager.getCurrentItem() == previousItem) {
            refreshFab(previousItem, false);
        }
        // A specific requested tab turns the screen into a single-tab view: the tab bar is hidden
        // and swiping is disabled.
        if(!TextUtils.isEmpty(showTabType)){
            mTabLayoutV2.setVisibility(View.GONE);
            mViewPager.setNoScroll(true);
        }

        if (leaveApplyFlag) {
            // The badge key is bound to whatever index the leave-apply tab ended up at after the
            // optional tabs before it.
            mTabLayoutV2.bindBadgeKey(mPageTabs.indexOf(TAB_LEAVE_APPLY), "RL_STU_CHECK_ON_LEAVE_APPLY_LIST");
        }
        //角色没有权限，关闭当前界面
        if (mPageTabs.isEmpty()) {
            // An empty list means the role may see no tab at all, so the screen closes with a
            // toast.
            finish();
            ToastUtil.xToast("无访问权限");
        }
    }

    /**
     * Maps the known showTabType values to tab texts, and returns "" for anything else. It must
     * only be called when showTabType is non-null, because a switch on a null String throws.
     */
    private String geTabText() {
        switch (showTabType) {
            case "PARAM_TYPE_SHOW_CHECK_SUMMARY":
                return TAB_STATISTIC;
            case "PARAM_TYPE_SHOW_FACE_MANAGE":
                return TAB_FACE_MANAGE;
            case "PARAM_TYPE_SHOW_LEAVE_APPLY":
                return TAB_LEAVE_APPLY;
            case "PARAM_TYPE_SHOW_OUT_TICKET":
                return TAB_TICKETS_OUT;
            case "PARAM_TYPE_SHOW_HEAT_STATISTIC":
                return TAB_HEAT_STATISTIC;
        }
        return "";
    }

    /**
     * Example: for PARAM_TYPE_SHOW_OUT_TICKET with tabs 请假申请 and 出校批条, the result is 1. With no
     * type, or an unrecognised one, the result is 0.
     */
    private int parseTabInitPos(List<String> tabTexts) {
        if(!TextUtils.isEmpty(showTabType)) {
            String text =  geTabText();
            if (!TextUtils.isEmpty(text)) {
                return tabTexts.indexOf(text);
            }
        }
        return 0;
    }

    private void getCurrentCheckOnType() {
        // Puts the indicator into its loading state; the callback below moves it to success or
        // error.
        mIndicatorView.loading();
        OAApi.ready.getCheckOnType()
                .requestV2(this, new ReqCallBackV2<RE_GetCheckOnType>() {
                    @Override
                    public void onReqSuccess(RE_GetCheckOnType result) {
                        RE_GetCheckOnType.WrapperBean wrapperBean = result.wrapper;
                        if (wrapperBean == null) {
                            // A response with no wrapper is treated as a failure with null code
                            // and message, so the error view shows and reload stays possible.
                            onReqFailed(null, null);
                            return;
                        }
                        mCheckOnType = wrapperBean;
                        mIndicatorView.success();
                        initPage();
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMsg) {
                        mIndicatorView.error(errCode, errMsg);
                    }
                });
    }

    private XLBaseFragment createFragmentByTab(String tabText) {
        // Concatenating with "" keeps a null text from throwing in the switch. A null or unknown
        // text falls through to the leave-apply fragment.
        switch ("" + tabText) {
            case TAB_TICKETS_OUT:
                return OutTicketListFragment.newInstance();
            case TAB_FACE_MANAGE:
                return mIsFromManageApp ? FaceManagerFragment.newInstance() : FaceManagerStuFragment.newInstance(2, null);
            case TAB_HEAT_STATISTIC:
                // Class id and date come from the intent and are null when the screen was opened
                // through start(Context).
                return TemperatureFragment.newInstance(mClassId, mCurDate);
            case TAB_STATISTIC:
                return mIsFromManageApp ? GradeCheckOnStatisticsFragment.newInstance(mCheckOnType) :
                        CheckOnManageTeacherFragment.newInstance(mCheckOnType);
            case TAB_LEAVE_APPLY:
            default:
                return StuCheckOnLeaveApplyListFragment.newInstance();
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        getCurrentCheckOnType();
    }

    @Override
    protected void initParams() {
        super.initParams();
        mIsFromManageApp = CommonUtil.isAppJiaowu();
        if(mIsFromNotification){
            // The notification type is read only when the screen was opened from a notification;
            // otherwise showTabType stays null unless initViews sets it.
            showTabType = getNotifyParam("PARAM_TYPE");
        }
        mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
        mClassName = getIntent().getStringExtra(PARAM_CLASS_NAME);
        mCurDate = getIntent().getStringExtra(PARAM_CUR_DATE);
        // Both permissions are read once here; a reload after an error reuses them.
        mIsShowStatistic = TeachAuthUtil.canViewStudentCheckOnStatistics();
        mIsShowFaceManage = TeachAuthUtil.canViewCheckInfoManage();
    }

    @Override
    protected void initViews() {
        mTabLayoutV2 = bindView(R.id.xlTab_stuCheckOn);
        mViewPager = bindView(R.id.vp_stuCheckOn);
        mIndicatorView = bindView(R.id.indicator_stuCheckOn);
        mFabCreateLeaveApply = bindViewWithClick(R.id.fab_stuCheckOn_createLeaveApply);
        // The button starts hidden, through a posted runnable; refreshFab later decides whether it
        // shows.
        mFabCreateLeaveApply.post(new Runnable() {
            @Override
            public void run() {
                mFabCreateLeaveApply.setVisibility(View.GONE);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page changes made by the user animate the button swap.
                refreshFab(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The indicator's reload callback is this activity's onErrorReLoadData, which repeats the
        // type request.
        mIndicatorView.readyForWork(this, mViewPager, mTabLayoutV2);
        initAdapter();
        TextView title = bindView(R.id.title_text);
        // A class name overrides any type taken from a notification: it forces the temperature tab
        // and becomes the title.
        if(!TextUtils.isEmpty(mClassName)){
            title.setText(mClassName);
            showTabType = "PARAM_TYPE_SHOW_HEAT_STATISTIC";
        }else if(!TextUtils.isEmpty(showTabType)){
            title.setText(geTabText());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }else if(v.getId() == R.id.fab_stuCheckOn_createLeaveApply){
            StuCheckOnLeaveApplyCreateActivity.startForCreate(this, v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_student_check_on);
        StatusBarUtil.setTranslucent(this);
    }

    /**
     * When the button applies to this page, it is hidden first and shown again from onHidden, so
     * the change is visible. The very first show skips this. On any other page the button is
     * simply hidden.
     */
    private void refreshFab(final int position, boolean shouldAni) {
        if (isShowFab(position)) {
            if (mFirst) {
                shouldAni = false;
                mFirst = false;
            }
            if (shouldAni) {
                mFabCreateLeaveApply.setVisibility(View.VISIBLE);
                mFabCreateLeaveApply.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                    @Override
                    public void onHidden(FloatingActionButton fab) {
                        showFab(position);
                    }
                });
            } else {
                showFab(position);
            }
        } else {
            mFabCreateLeaveApply.hide();
        }
    }

    private boolean isShowFab(int position) {
        // The button requires both a teacher, student or parent login and the leave-apply tab at
        // this position.
        return (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent())
                && CommonUtil.equals(TAB_LEAVE_APPLY, CommonUtil.getItem(mPageTabs, position));
    }

    private void renderFab(int position) {
        // The icon and tint are the same whatever the position.
        mFabCreateLeaveApply.setImageResource(R.mipmap.oa_img_create_leave_apply);
        mFabCreateLeaveApply.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff3e21")));
    }

    private void showFab(int position) {
        renderFab(position);
        mFabCreateLeaveApply.show();
    }

    @Override
    public void onErrorReLoadData() {
        getCurrentCheckOnType();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NewCheckOnActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passing a class name makes initViews open only the temperature tab, titled with that class
     * name.
     */
    public static void start(Context context, String klassId, String className, String date) {
        Intent intent = new Intent(context, NewCheckOnActivity.class);
        intent.putExtra(PARAM_CLASS_ID, klassId);
        intent.putExtra(PARAM_CLASS_NAME, className);
        intent.putExtra(PARAM_CUR_DATE, date);
        context.startActivity(intent);
    }

}
