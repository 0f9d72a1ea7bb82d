/*
 * Teacher-side screen for one smart homework, identified by a work id taken from a notification or
 * the launching intent. It shows three fixed pages in a non-swipeable pager: questions, scores and
 * wrong questions. The title bar holds a class filter, a collect-homework button and a menu for
 * deleting or sharing the work. The inner Presenter loads the class list and forwards class
 * changes to child fragments registered through registerChild. Fragments also report the work
 * detail back through onSmartQueDataFetched, which is stored in mSmartWorkDetail. The Presenter
 * keeps the activity and its in-flight calls until onDestroy calls destroy, after which all
 * callbacks see isAlive as false and stop.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.tools.MenuAwarePopup;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.android.ui.widget.tab.AlphaTabsIndicator;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.InteractiveClassPopAdapter;
import net.fenrezo.xuelets.homework.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.homework.fragment.HomeWorkWrongQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.SmartQueListTeacherFragment;
import net.fenrezo.xuelets.homework.fragment.SmartWorkClassDetailFragment;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.helper.InteractiveWorkHelper;
import net.fenrezo.xuelets.homework.interfaces.IInteractiveListener;
import net.fenrezo.xuelets.homework.model.RE_ClassList;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailTea;
import net.fenrezo.xuelets.homework.util.Api;

@Route("homeWork/smartWorkTeacherActivity")
public class SmartWorkTeacherActivity extends XLBaseNotifySwipeBackActivity implements XLMenuPopup.IMenuOptionListener,
        IInteractiveListener {

    /**
     * Set as the right title text's tag whenever showCommunicate turns that text into the
     * communicate button.
     */
    private static final String TAG_COMMUNICATE = "TAG_COMMUNICATE";

    /**
     * Page indices shared by createFragment and onPageSelected; any index other than these two
     * falls through to the wrong-question page.
     */
    private static final int TAB_QUESTION = 0;
    private static final int TAB_ACHIEVEMENT = 1;
    private static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    private static final String MENU_DELETE_WORK = "MENU_DELETE_WORK";

    /**
     * The array length, three, is passed as the adapter's fixed page count, so adding a title adds
     * a page handled by createFragment's fallback.
     */
    private String[] mTitleArray = {"题目", "成绩", "错题"};
    /**
     * Starts as CLASS_ID_ALL and changes only when a class is picked in the filter popup. Pages
     * created later read it in createFragment.
     */
    private String mClassId = CLASS_ID_ALL;
    private String mWorkId;

    private Presenter mPresenter;

    private XLActionbarLayout mXLActionbarLayout;
    private ImageView mIvGetHomework;
    private TextView mTvTitle;
    private TextView mTvRightTitle;
    private NoScrollViewPager mVpSummary;
    private InteractiveClassPopAdapter mPopAdapter;
    private LoadingIndicatorView mLoadingIndicatorView;
    private XLBaseFragment mCurrentFragment;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mAdapter;
    /**
     * Set only by updateGetWorkView and only for a work that is not deleted, so it stays null
     * until a fragment reports data. The collect dialog, the communicate action and getWorkDetail
     * all treat null as not loaded.
     */
    private RE_SmartWorkDetailTea.WrapperBean mSmartWorkDetail;

    private View mViewShadow;

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.action_teacher_smartwork);
        mIvGetHomework = bindViewWithClick(R.id.iv_get_homework);
        mTvTitle = bindView(R.id.title_text);
        mTvRightTitle = mXLActionbarLayout.getTitleRightTextView();
        mTvRightTitle.setOnClickListener(this);

        // createFragment reads mWorkId, mClassId and mPresenter at the moment a page is built. A
        // page built after a filter change therefore starts with the new class, while pages that
        // already exist learn of it through Presenter.filterClass.
        mAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mTitleArray.length) {
            @Override
            public CharSequence getPageTitle(int position, Object data) {
                return mTitleArray[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int index) {
                // Index 0 gives the question list and index 1 the score detail; every other index,
                // here only 2, gives the wrong-question fragment.
                if (index == TAB_QUESTION) {
                    return SmartQueListTeacherFragment.newInstance(mWorkId, mClassId, mPresenter);
                } else if (index == TAB_ACHIEVEMENT) {
                    return SmartWorkClassDetailFragment.newInstance(mWorkId, mClassId, mPresenter);
                }
                return HomeWorkWrongQuestionFragment.newSmartInstance(mWorkId, mClassId, mPresenter);
            }
        };

        mVpSummary = bindView(R.id.vp_teachersummary_content);
        // Swiping is off, so pages change only through the tab indicator or jumpAchieveTab.
        mVpSummary.setNoScroll(true);
        mVpSummary.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stays null until the first page change. Until then the right-text click in
                // onClick is ignored, because the instanceof check fails on null.
                mCurrentFragment = mAdapter.getExistFragment(position);
                switch (position) {
                    case TAB_QUESTION:
                        // mViewShadow is bound at the end of initViews, which is fine because this
                        // listener only fires on later page changes.
                        mViewShadow.setVisibility(View.GONE);
                        mTvRightTitle.setVisibility(View.GONE);
                        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
                        break;
                    // The scores page swaps the right menu image for the communicate text button
                    // and shows the shadow.
                    case TAB_ACHIEVEMENT:
                        showCommunicate();
                        mViewShadow.setVisibility(View.VISIBLE);
                        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
                        break;
                    default:
                        mTvRightTitle.setVisibility(View.GONE);
                        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
                        mViewShadow.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mVpSummary.setAdapter(mAdapter);
        AlphaTabsIndicator alphaTabsIndicator = bindView(R.id.ll_teacherquestion_tab);
        alphaTabsIndicator.setupWithViewPager(mVpSummary);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // The loading view manages the pager and the title views listed here. Its custom empty
        // view is what updateGetWorkView shows when the work turns out to be deleted.
        mLoadingIndicatorView.readyForWork(null, mVpSummary, mIvGetHomework, mTvTitle, alphaTabsIndicator,
                bindView(R.id.title_right_image));
        mLoadingIndicatorView.setCustomEmptyView(R.layout.hw_view_smartwork_deleted);

        mViewShadow = bindView(R.id.shadow_smartTeacher);
    }

    @Override
    protected void initParams() {
        // The Presenter must exist before bindDatas and before the adapter's createFragment pass
        // it to fragments.
        mPresenter = new Presenter(this);
        super.initParams();
        // A notification id takes priority over the intent extra. If neither source applies,
        // mWorkId stays null.
        if (mIsFromNotification) {
            mWorkId = getNotifyId();
        } else if (getIntent() != null) {
            mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
        }
    }

    @Override
    public void bindDatas() {
        // Loads only the class list. The work detail arrives later from the fragments through
        // onSmartQueDataFetched.
        mPresenter.bindData(mWorkId);
    }

    /**
     * Restyles the shared right title text as the communicate button: left icon with 5 dp padding,
     * no background, white text, and the communicate tag.
     */
    private void showCommunicate() {
        mTvRightTitle.setVisibility(View.VISIBLE);
        mTvRightTitle.setText("交流");
        mTvRightTitle.setTag(TAG_COMMUNICATE);
        mTvRightTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hw_ic_homework_communication, 0, 0, 0);
        mTvRightTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        mTvRightTitle.setBackgroundDrawable(null);
        mTvRightTitle.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.title_left_image == id) {
            finish();
        } else if (R.id.title_right_image == id) {
            // The image's tag selects its role. A null tag or one converting to 0 opens a one-item
            // menu whose only option is deleting the work. A tag converting to 1 opens sharing.
            // Any other value does nothing.
            if (v.getTag() == null || ConvertUtil.toInt(v.getTag().toString()) == 0) {
                List<KeyValuePair> keyValuePairs = new ArrayList<>(1);
                keyValuePairs.add(new KeyValuePair(MENU_DELETE_WORK, "删除作业"));
                new XLMenuPopup.Builder(this, v)
                        .setOptionList(keyValuePairs)
                        .setMenuOptionListener(this)
                        .build()
                        .show();
            } else if (ConvertUtil.toInt(v.getTag().toString()) == 1) {
                onPraiseClick();
            }
        } else if (R.id.title_text == id) {
            onClassFilterClick(v);
        } else if (R.id.iv_get_homework == id) {
            onGetWorkClick(v);
        } else if (id == R.id.title_right_text) {
            // Communicate is forwarded only while the score page is current. unitId is null if the
            // detail has not arrived yet.
            if (mCurrentFragment instanceof SmartWorkClassDetailFragment) {
                String unitId = mSmartWorkDetail != null ? mSmartWorkDetail.unitId : null;
                mCurrentFragment.doAction("ACTION_GO_COMMUNICATE", unitId);
            }
        }
    }

    private void onClassFilterClick(View v) {
        // mClassList is null before the request returns or when the server sent no classes. With
        // exactly one class the title's click listener is removed, so the popup only opens for two
        // or more classes.
        if (CommonUtil.isEmpty(mPresenter.getClassList())) {
            return;
        }

        new MenuAwarePopup.Builder<RE_ClassList.ClassBean>(this, v)
                .setAdapter(mPopAdapter)
                .setMenuOptionListener(new MenuAwarePopup.IMenuOptionListener<RE_ClassList.ClassBean>() {
                    @Override
                    public void onMenuClick(RE_ClassList.ClassBean classBean) {
                        // Existing pages are told through filterClass, and pages created later
                        // pick up mClassId in createFragment.
                        mClassId = classBean.classId;
                        mPresenter.filterClass(mClassId);
                        InteractiveWorkHelper.setClass(mTvTitle, classBean.classType, classBean.className,
                                classBean.classSchoolName, false);
                        // The selected index is found by searching for the clicked bean in the
                        // adapter data. The adapter holds the same list as mClassList, with the
                        // all-class entry first.
                        mPopAdapter.setCurIndex(mPopAdapter.getData().indexOf(classBean));
                    }
                })
                .build()
                .show();
    }

    private void onGetWorkClick(View v) {
        new XLAlertPopup.Builder(this, v)
                .setContentLayout(R.layout.hw_dialog_get_smartwork, new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View view) {
                        TextView tvUncommit = view.findViewById(R.id.tv_uncommit);
                        // Shows the unsubmitted count only when the detail is loaded and the count
                        // is positive. For example, unSubNum "3" shows "3学生尚未交作业". Otherwise the
                        // line keeps its layout visibility.
                        if (mSmartWorkDetail != null && ConvertUtil.toIntForServer(mSmartWorkDetail.unSubNum) > 0) {
                            tvUncommit.setText(String.format("%s学生尚未交作业", mSmartWorkDetail.unSubNum));
                            tvUncommit.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isPositive) {
                        if (isPositive) {
                            // Only the positive button collects; the negative button and an
                            // outside touch just close the dialog.
                            mPresenter.collectHomeWork(mWorkId);
                        }
                    }
                })
                .setTouchOutsideCancelable(true)
                .setNegativeText("取消")
                .build()
                .show();
    }

    @Override
    public void doActionCMD(String cmd, Object... objs) {
        switch (cmd) {
            // Command sent by child fragments to open the share screen, the same action as the
            // tag-1 menu image.
            case SMART_WORK_SHARE: {
                onPraiseClick();
                break;
            }
        }
    }

    private void onPraiseClick() {
        // Shares with whichever class filter is currently selected, which may be CLASS_ID_ALL.
        HomeWorkHelper.openSmartWorkShare(this, mClassId, mWorkId);
    }

    /**
     * Puts the id under PARAM_WORK_ID, which initParams reads back when the screen is not opened
     * from a notification.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, SmartWorkTeacherActivity.class);
        intent.putExtra(PARAM_WORK_ID, id);
        context.startActivity(intent);
    }

    public static final String SMART_WORK_SHARE = "SMART_WORK_SHARE";
    public static final String CLASS_ID_ALL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_smartwork_teacher);
        StatusBarUtil.setTransparent(this, true);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, so responses that arrive later fail isAlive and skip
        // touching the views.
        mPresenter.destroy();
        super.onDestroy();
    }

    public void jumpAchieveTab() {
        // Moving the pager fires onPageSelected, which shows the communicate button for the scores
        // page.
        mVpSummary.setCurrentItem(TAB_ACHIEVEMENT);
    }

    @Override
    public void onMenuClick(String key, String value) {
        // Delete is the only menu key this screen offers, so any other key is ignored.
        if (TextUtils.equals(key, MENU_DELETE_WORK)) {
            new XLAlertPopup.Builder(this, mTvTitle)
                    .setTitle("提示")
                    .setContent("确认删除该作业吗？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean isPositive) {
                            if (isPositive) {
                                mPresenter.deleteWork(mWorkId, "11"); // type写死为11
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Child is what receives class-filter changes. Parent is what the fragments may call on the
     * Presenter.
     */
    public interface Contract {

        interface Child {

            void filterClass(String classId);
        }

        interface Parent {

            void registerChild(@NonNull Child child);

            void unRegisterChild(Child child);

            void praiseAction();

            RE_SmartWorkDetailTea.WrapperBean getWorkDetail();

            void onSmartQueDataFetched(RE_SmartWorkDetailTea.WrapperBean dataBean);

            void goAchieveTab();
        }
    }

    /**
     * Inner class, so it reads activity fields both directly and through mActivity. mActivity
     * becomes null after destroy, and every UI path checks isAlive first.
     */
    private class Presenter implements Contract.Parent {

        private SmartWorkTeacherActivity mActivity;
        private XLCall mXLCallClass;
        private List<RE_ClassList.ClassBean> mClassList;

        /**
         * Initial capacity of three, matching the page count. Duplicates are rejected in
         * registerChild.
         */
        private final List<Contract.Child> mChildList;

        private XLCall mXLCallGetWork;

        Presenter(SmartWorkTeacherActivity activity) {
            mActivity = activity;
            mChildList = new ArrayList<>(3);
        }

        List<RE_ClassList.ClassBean> getClassList() {
            return mClassList;
        }

        void bindData(String workId) {
            getClassData(workId);
        }

        @Override
        public void registerChild(@NonNull Contract.Child child) {
            // The contains check means registering the same child twice still delivers each filter
            // change once.
            if (!mChildList.contains(child)) {
                mChildList.add(child);
            }
        }

        @Override
        public void unRegisterChild(Contract.Child child) {
            mChildList.remove(child);
        }

        void filterClass(String class_id) {
            // Children are called in registration order. Because the list is iterated directly, a
            // child must not register or unregister from inside its filterClass.
            for (Contract.Child child : mChildList) {
                child.filterClass(class_id);
            }
        }

        @Override
        public void praiseAction() {
            if (isAlive()) {
                mActivity.onPraiseClick();
            }
        }

        @Override
        public RE_SmartWorkDetailTea.WrapperBean getWorkDetail() {
            // Reads the outer field directly rather than through mActivity, so it returns the last
            // stored detail, or null, even after destroy.
            return mSmartWorkDetail;
        }

        @Override
        public void onSmartQueDataFetched(RE_SmartWorkDetailTea.WrapperBean dataBean) {
            updateGetWorkView(dataBean);
        }

        @Override
        public void goAchieveTab() {
            mActivity.jumpAchieveTab();
        }

        /**
         * Alive means destroy has not run and the activity is not finishing.
         */
        boolean isAlive() {
            return mActivity != null && !mActivity.isFinishing();
        }

        void destroy() {
            mActivity = null;
            if (mXLCallClass != null) {
                mXLCallClass.cancel();
                mXLCallClass = null;
            }

            if (mXLCallGetWork != null) {
                mXLCallGetWork.cancel();
                mXLCallGetWork = null;
            }
        }

        private void getClassData(String workId) {
            // While a request is in flight, further bindData calls do nothing. Both callbacks
            // clear the handle, so a later call can request again.
            if (mXLCallClass != null) {
                return;
            }

            mXLCallClass = Api.ready.v3_getWorkClass(workId).requestV2(SmartWorkTeacherActivity.this,
                    new ReqCallBackV2<RE_ClassList>() {
                @Override
                public void onReqSuccess(RE_ClassList result) {
                    // The handle is cleared before the alive check, so it is reset even if the
                    // screen is already gone.
                    mXLCallClass = null;
                    if (!isAlive()) {
                        return;
                    }
                    // On success mPopAdapter is rebuilt from mClassList. In the empty case
                    // mClassList stays null, and onClassFilterClick returns before using the
                    // adapter.
                    List<RE_ClassList.ClassBean> list = result.wrapper;
                    processList(list);
                    mPopAdapter = new InteractiveClassPopAdapter();
                    mPopAdapter.clearAndAddAll(mClassList);
                }

                @Override
                public void onReqFailed(String errorMsg, String code) {
                    mXLCallClass = null;

                    if (!isAlive()) {
                        return;
                    }
                    ToastUtil.xToast(errorMsg, "获取班级列表失败");
                }

                private void processList(List<RE_ClassList.ClassBean> list) {
                    // With no classes, the title shows type 0 with "全部班级" and is made unclickable.
                    // mClassList stays null.
                    if (CommonUtil.isEmpty(list)) {
                        setSingleClass(0, "全部班级", "");
                        return;
                    }
                    mClassList = new ArrayList<>(list);
                    // With exactly one class, the title shows that class and cannot open the
                    // filter popup.
                    if (mClassList.size() == 1) {
                        setSingleClass(mClassList.get(0).classType, mClassList.get(0).className,
                                mClassList.get(0).classSchoolName);
                        return;
                    }
                    // With two or more classes, a synthesized all-class bean is put first. For
                    // example, three classes become a four-item list with the all-class entry at
                    // index 0. The title shows that entry and becomes clickable.
                    RE_ClassList.ClassBean allClass = InteractiveWorkHelper.getAllClassBean(
                            mClassList.size(), mClassList.get(0).classType);
                    mClassList.add(0, allClass);
                    TextView tvTitle = mActivity.mTvTitle;
                    tvTitle.setOnClickListener(mActivity);
                    InteractiveWorkHelper.setClass(tvTitle, allClass.classType, allClass.className,
                            allClass.classSchoolName, false);
                }

                private void setSingleClass(int type, String className, String schoolName) {
                    TextView tvTitle = mActivity.mTvTitle;
                    InteractiveWorkHelper.setClass(tvTitle, type, className, schoolName, true);
                    tvTitle.setOnClickListener(null);
                }
            });
        }

        private void updateGetWorkView(RE_SmartWorkDetailTea.WrapperBean dataBean) {
            // A null detail is ignored. A deleted work switches to the empty view without storing
            // the detail, so mSmartWorkDetail keeps its previous value.
            if (dataBean == null) {
                return;
            }
            if (!isAlive()) {
                return;
            }

            if (dataBean.isWorkDeleted()) {
                mActivity.mLoadingIndicatorView.empty();
                return;
            }

            // A finishStatus of 1 hides the collect button and drops its listener. Any other value
            // shows the orange button and routes its clicks to onGetWorkClick.
            if (ConvertUtil.toInt(dataBean.finishStatus) == 1) { // 已收作业
                mActivity.mIvGetHomework.setVisibility(View.GONE);
                mActivity.mIvGetHomework.setOnClickListener(null);
            } else {
                mActivity.mIvGetHomework.setVisibility(View.VISIBLE);
                mActivity.mIvGetHomework.setImageResource(R.mipmap.orange_circle_get_work);
                mActivity.mIvGetHomework.setOnClickListener(mActivity);
            }
            mActivity.mSmartWorkDetail = dataBean;
        }

        void collectHomeWork(String workId) {
            if (!isAlive()) {
                return;
            }

            // The dialog is shown before the in-flight check. A second call during a pending
            // collect shows it again and relies on the first request's callback to dismiss it.
            mActivity.displayLoadingDlg("收作业中...");

            if (mXLCallGetWork != null) {
                return;
            }

            mXLCallGetWork = Api.ready.overWork(workId).requestV2(SmartWorkTeacherActivity.this,
                    new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    mXLCallGetWork = null;
                    // Posted before the alive check so listeners hear of the collection even if
                    // this screen has since closed.
                    RxBusManager.getInstance().post(
                            new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.TAKE, workId));

                    if (!isAlive()) {
                        return;
                    }
                    mActivity.dismissLoadingDlg();
                    mActivity.mIvGetHomework.setVisibility(View.GONE);
                    mActivity.mIvGetHomework.setClickable(false);
                    RedEnvelopeUtils.requestRedEnvelope(mActivity, 14);
                    ToastUtil.xToastGreen("收作业成功");
                    if (mActivity.mSmartWorkDetail != null) {
                        // Marks the cached detail as collected, matching the value that
                        // updateGetWorkView treats as already collected.
                        mActivity.mSmartWorkDetail.finishStatus = String.valueOf(1);
                    }
                }

                @Override
                public void onReqFailed(String errorMsg, String code) {
                    mXLCallGetWork = null;
                    if (!isAlive()) {
                        return;
                    }
                    mActivity.dismissLoadingDlg();
                    ToastUtil.xToast(errorMsg);
                }
            });
        }

        /**
         * No call handle is kept, so destroy cannot cancel this request. Its callbacks rely on
         * isAlive alone.
         */
        private void deleteWork(final String workId, String type) {
            if (!isAlive()) {
                return;
            }
            mActivity.displayLoadingDlg("删除作业中...");
            Api.ready.delWork(workId, type).requestV2(SmartWorkTeacherActivity.this, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    // The event goes out before the alive check, as in collectHomeWork.
                    RxBusManager.getInstance().post(
                            new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.DELETE, workId));

                    if (!isAlive()) {
                        return;
                    }
                    mActivity.dismissLoadingDlg();
                    ToastUtil.xToastGreen("删除作业成功");
                    // On success the screen closes, since the work it shows no longer exists.
                    mActivity.finish();
                }

                @Override
                public void onReqFailed(String errorMsg, String code) {
                    if (!isAlive()) {
                        return;
                    }
                    mActivity.dismissLoadingDlg();

                    ToastUtil.xToast(errorMsg, "删除失败");
                }
            });
        }
    }
}
