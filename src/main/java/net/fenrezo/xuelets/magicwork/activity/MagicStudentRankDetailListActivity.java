/*
 * Shows a student's ranking screen as swipeable tabs: class ranking and national ranking always, a
 * challenge-details tab when a lesson id is given, and an error-prone knowledge points tab as well
 * for app type 1 outside unit review. For app type 1 each tab fragment loads its own data from the
 * ids passed to it. For app type 2 this activity makes one request in initParams and converts the
 * result into the two shared rank lists. It then hands those lists to the fragments at positions 0
 * and 1, so the tab count and the fragment chosen per position must stay in step with that
 * request.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.fragment.AppCenterMagicStudentPracticeDetailFragment;
import net.fenrezo.xuelets.magicwork.fragment.AppCenterMagicStudentRankFragment;
import net.fenrezo.xuelets.magicwork.fragment.AppCenterStudentPracticeDetailFragment;
import net.fenrezo.xuelets.magicwork.fragment.AppCenterStudentRankFragment;
import net.fenrezo.xuelets.magicwork.fragment.TeacherMagicKnowledgePointFragment;
import net.fenrezo.xuelets.magicwork.model.RE_GetSyncClassBookRankForStudent;
import net.fenrezo.xuelets.magicwork.model.StudentRankBean;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class MagicStudentRankDetailListActivity extends XLBaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Intent extra keys shared by the show overloads and initParams.
     */
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    private static final String PARAM_LESSON_NAME = "PARAM_LESSON_NAME";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    private static final String PARAM_ISUNITBACK = "PARAM_ISUNITBACK";

    /**
     * Last selected tab, updated by onPageSelected and applied when initViews sets up the pager.
     * It starts at 0, so the first tab opens by default.
     */
    private int mCurrentPosition;
    private String mBookId;
    private String mLessonId;
    private String mLessonName;
    private int mAppType;
    private boolean isUnitBack;
    private XLFragmentPagerAdapter mAdapter;
    /**
     * Filled by the app type 2 request and passed to the class and national ranking fragments.
     * They start empty, so those fragments first show no rows until the response arrives.
     */
    List<StudentRankBean> mClassRankList = new ArrayList<>();
    List<StudentRankBean> mGlobalRankList = new ArrayList<>();

    public static void show(Activity activity, String bookId, int appType) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_APP_TYPE, appType);
        show(activity, appType, intent, MagicStudentRankDetailListActivity.class);
    }

    public static void show(Activity activity, String bookId, String lessonId, String lessonName, int appType, boolean isUnitBack) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_LESSON_NAME, lessonName);
        intent.putExtra(PARAM_LESSON_ID, lessonId);
        intent.putExtra(PARAM_APP_TYPE, appType);
        intent.putExtra(PARAM_ISUNITBACK, isUnitBack);
        show(activity, appType, intent, MagicStudentRankDetailListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_sync_student_summary);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mLessonId = getIntent().getStringExtra(PARAM_LESSON_ID);
        mLessonName = getIntent().getStringExtra(PARAM_LESSON_NAME);
        // Defaults to 2 when no type is given, which also triggers the ranking request below.
        mAppType = getIntent().getIntExtra(PARAM_APP_TYPE, 2);
        isUnitBack = getIntent().getBooleanExtra(PARAM_ISUNITBACK, false);
        if (mAppType == 2) {
            //同步挑战作业挑战排名接口
            getBookRankForStudent();
        }
    }

    @Override
    protected void initViews() {
        XLActionbarLayout titleBar = bindView(R.id.title_bar);
        titleBar.setTitle(TextUtils.isEmpty(mLessonName) ? "挑战排名" : mLessonName);

        XLTabLayout tabLayout = bindView(R.id.tabLayout_ranking);
        final ViewPager viewPager = bindView(R.id.viewPager_ranking);
        mAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getFragmentItem(int position) {
                return generateViewPagerFragment(position);
            }

            @Override
            public int getCount() {
                // 默认两个tab，有课时时加挑战情况，魔力作业非单元复习时再加易错知识点
                int count = 2;
                // Example: appType 1 with a lesson id and isUnitBack false gives 4 tabs; appType 2
                // with a lesson id gives 3; no lesson id gives 2 for either type.
                if (!TextUtils.isEmpty(mLessonId)) {
                    count++;
                    if (mAppType == 1 && !isUnitBack) {
                        //有班级、全国、挑战、易错四个tab
                        count++;
                    }
                }
                return count;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getFragmentPageTitle(position);
            }
        };
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);

        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(mCurrentPosition);

    }

    /**
     * Each position maps to a fragment by mAppType. Position 3 returns a fragment only for type 1,
     * which matches getCount, since a fourth tab exists only for type 1.
     */
    private Fragment generateViewPagerFragment(int position) {
        XLBaseFragment fragment = null;
        switch (position) {
            case 0:
                if (mAppType == 1) {
                    //班级排行
                    fragment = AppCenterMagicStudentRankFragment.newInstance(mBookId, mLessonId, mAppType, 1);
                } else {
                    fragment = new AppCenterStudentRankFragment();
                    ((AppCenterStudentRankFragment) fragment).setData(mClassRankList);
                }

                break;
            case 1:
                if (mAppType == 1) {
                    //全国排行
                    fragment = AppCenterMagicStudentRankFragment.newInstance(mBookId, mLessonId, mAppType, 2);
                } else {
                    fragment = new AppCenterStudentRankFragment();
                    ((AppCenterStudentRankFragment) fragment).setData(mGlobalRankList);
                }
                break;
            case 2:
                if (mAppType == 1) {
                    fragment = AppCenterMagicStudentPracticeDetailFragment.newInstance(mLessonId);
                } else {
                    fragment = AppCenterStudentPracticeDetailFragment.newInstance(mLessonId);
                }
                //挑战情况
                break;
            case 3:
                if (mAppType == 1)
                    //易错知识点
                    fragment = TeacherMagicKnowledgePointFragment.newInstance(mLessonId);
                break;
            default:
                break;
        }

        return fragment;
    }

    private CharSequence getFragmentPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "班级排行";
                break;
            case 1:
                // Without a lesson the national tab is titled as a 30-day national ranking.
                title = TextUtils.isEmpty(mLessonId) ? "30天全国排行" : "全国排行";
                break;
            case 2:
                title = "挑战情况";
                break;
            case 3:
                title = "易错知识点";
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Runs only for app type 2. The casts of positions 0 and 1 to AppCenterStudentRankFragment
     * hold because generateViewPagerFragment creates that fragment type at those positions for any
     * type other than 1.
     */
    private void getBookRankForStudent() {
        displayLoadingDlg("加载中...");
        String parentId = null;
        if (LoginManager.getInstance().isParent()) {
            parentId = LoginManager.getInstance().getIdByRole();
        }
        MagicApi.ready.getSyncClassBookRankForStudent(mBookId, mLessonId, parentId)
                .request(new ReqCallBack<RE_GetSyncClassBookRankForStudent>() {
            @Override
            public void onReqSuccess(RE_GetSyncClassBookRankForStudent result) {
                dismissLoadingDlg();
                if (result != null) {
                    // The class list leaves out school names and the national list keeps them,
                    // selected by the last argument.
                    getStudentRankList(result.getClassRankList(), mClassRankList, false);
                    getStudentRankList(result.getGlobalTopRankList(), mGlobalRankList, true);
                }
                // After the lists are filled they are pushed again to the two rank fragments so
                // the rows appear. This also runs when result is null, which pushes the still
                // empty lists.
                AppCenterStudentRankFragment studentRankFragment = (AppCenterStudentRankFragment) mAdapter.getItem(0);
                studentRankFragment.setData(mClassRankList);
                studentRankFragment = (AppCenterStudentRankFragment) mAdapter.getItem(1);
                studentRankFragment.setData(mGlobalRankList);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast(getString(R.string.alert_load_fail));
                }
            }
        });
    }

    /**
     * Converts each response entry into a StudentRankBean and appends it to realRankList without
     * clearing it first. Null entries and entries with an empty student id are skipped, so the
     * output can be shorter than the input. A null or empty input list adds nothing.
     */
    private void getStudentRankList(List<RE_GetSyncClassBookRankForStudent.ClassRankListBean> rankList, List<StudentRankBean> realRankList, boolean isGlobal) {
        if (rankList != null && rankList.size() > 0) {
            for (RE_GetSyncClassBookRankForStudent.ClassRankListBean classRankListBean : rankList) {
                if (classRankListBean == null || TextUtils.isEmpty(classRankListBean.getStudentId()))
                    continue;
                StudentRankBean studentRankBean = new StudentRankBean();
                studentRankBean.setStuId(classRankListBean.getStudentId());
                studentRankBean.setClassRank(classRankListBean.getClassRank());
                studentRankBean.setGlobalRank(classRankListBean.getGlobalRank());
                studentRankBean.setStuName(classRankListBean.getStudentName());
                if (isGlobal) {
                    studentRankBean.setSchoolName(classRankListBean.getSchoolName());
                }
                studentRankBean.setIconUrl(classRankListBean.getIcon());
                studentRankBean.setTotalScore(classRankListBean.getTotalScore());
                realRankList.add(studentRankBean);
            }
        }
    }

}
