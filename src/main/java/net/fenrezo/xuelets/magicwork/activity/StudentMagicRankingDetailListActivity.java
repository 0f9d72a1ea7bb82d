/*
 * Shows a student's ranking screen as tabs in a ViewPager: class rank, national rank, and, when a
 * lesson id is given, challenge details and, for app type 1 outside unit review, error-prone
 * knowledge points. For app type 1, each tab's fragment gets the book and lesson ids and the
 * activity fetches nothing. For app type 2, which is the default, initParams requests both rank
 * lists and later hands them to the first two tabs. The selected tab index is kept in
 * mCurrentPosition through the page-change callback.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.fragment.AppCenterMagicStudentPracticeDetailFragment;
import net.fenrezo.xuelets.magicwork.fragment.AppCenterMagicStudentRankFragment;
import net.fenrezo.xuelets.magicwork.fragment.AppCenterStudentPracticeDetailFragment;
import net.fenrezo.xuelets.magicwork.fragment.AppCenterStudentRankFragment;
import net.fenrezo.xuelets.magicwork.fragment.TeacherMagicKnowledgePointFragment;
import net.fenrezo.xuelets.magicwork.model.RE_GetSyncClassBookRankForStudent;
import net.fenrezo.xuelets.magicwork.model.StudentRankBean;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class StudentMagicRankingDetailListActivity extends XLBaseActivity implements ViewPager.OnPageChangeListener {

    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    private static final String PARAM_LESSON_NAME = "PARAM_LESSON_NAME";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    private static final String PARAM_ISUNITBACK = "PARAM_ISUNITBACK";

    private int mAppType;

    private String mBookId;
    private String mLessonId;
    private String mLessonName;
    private boolean isUnitBack;

    private XLFragmentPagerAdapter mAdapter;

    private int mCurrentPosition;

    /**
     * Both lists are passed to the rank fragments when those are created and are filled later by
     * getStudentRankList; they are only used for app type 2.
     */
    List<StudentRankBean> mClassRankList = new ArrayList<>();
    List<StudentRankBean> mGlobalRankList = new ArrayList<>();

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mLessonId = getIntent().getStringExtra(PARAM_LESSON_ID);
        mLessonName = getIntent().getStringExtra(PARAM_LESSON_NAME);
        // A missing app type counts as 2, which takes the path where this activity loads the
        // ranks.
        mAppType = getIntent().getIntExtra(PARAM_APP_TYPE, 2);
        isUnitBack = getIntent().getBooleanExtra(PARAM_ISUNITBACK, false);
        // Only app type 2 loads rank data here; app type 1 fragments receive ids through
        // newInstance instead.
        if (mAppType == 2) {
            getBookRankForStudent();
        }
    }

    @Override
    protected void initViews() {
        XLActionbarLayout titleBar = (XLActionbarLayout) bindView(R.id.title_bar);
        // When no lesson name is passed, the title falls back to the generic challenge ranking
        // text.
        titleBar.setTitle(TextUtils.isEmpty(mLessonName) ? "挑战排名" : mLessonName);
        XLTabLayout tabLayout = (XLTabLayout) bindView(R.id.tabLayout_ranking);
        ViewPager viewPager = (ViewPager) bindView(R.id.viewPager_ranking);
        viewPager.setAdapter(mAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Without a lesson id there are only the two ranking tabs. With one, app type 1
                // outside unit review gets 4 tabs (adding knowledge points); every other case gets
                // 3. For example, type 2 with a lesson gives 3.
                if (TextUtils.isEmpty(mLessonId)) {
                    return 2;
                } else {
                    return mAppType == 1 && !isUnitBack ? 4 : 3;
                }
            }

            @Override
            public Fragment getFragmentItem(int position) {
                return generateViewPagerFragment(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getFragmentPageTitle(position);
            }


        });
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        // Selects the last recorded tab, which is 0 unless onPageSelected has already stored
        // another one.
        viewPager.setCurrentItem(mCurrentPosition);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_sync_student_summary);
        setStatusBarColor();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        mCurrentPosition = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * This overload passes no lesson id, so the pager shows only the two ranking tabs and tab 1 is
     * titled as the 30-day national ranking.
     */
    public static void show(Activity activity, String bookId, int appType) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_APP_TYPE, appType);
        show(activity, appType, intent, StudentMagicRankingDetailListActivity.class);
    }

    public static void show(Activity activity, String bookId, String lessonId, String lessonName, int appType, boolean isUnitBack) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_LESSON_NAME, lessonName);
        intent.putExtra(PARAM_LESSON_ID, lessonId);
        intent.putExtra(PARAM_APP_TYPE, appType);
        intent.putExtra(PARAM_ISUNITBACK, isUnitBack);
        show(activity, appType, intent, StudentMagicRankingDetailListActivity.class);
    }

    /**
     * Titles map one to one onto the positions in generateViewPagerFragment; any other position
     * gets an empty title.
     */
    private CharSequence getFragmentPageTitle(int position) {
        String result = "";
        switch (position) {
            case 0:
                result = "班级排行";
                break;
            case 1:
                // Without a lesson id the national tab covers a 30-day window; with one it is
                // labelled only as a national ranking.
                result = TextUtils.isEmpty(mLessonId) ? "30天全国排行" : "全国排行";
                break;
            case 2:
                result = "挑战情况";
                break;
            case 3:
                result = "易错知识点";
                break;
        }
        return result;
    }

    /**
     * Chooses the fragment by position and app type. Type 1 always gets the magic variants built
     * from ids. Type 2 gets the plain rank fragment, given one of this activity's lists, or the
     * plain practice-detail fragment. Position 3 returns a fragment only for type 1, which matches
     * getCount reporting four tabs only in that case.
     */
    private Fragment generateViewPagerFragment(int position) {
        XLBaseFragment fragment = null;
        switch (position) {
            case 0:
                if (mAppType == 1) {
                    fragment = AppCenterMagicStudentRankFragment.newInstance(mBookId, mLessonId, mAppType, 1);
                } else {
                    // The list may still be empty at this point; getBookRankForStudent passes it
                    // again once the response has filled it.
                    fragment = new AppCenterStudentRankFragment();
                    ((AppCenterStudentRankFragment) fragment).setData(mClassRankList);
                }
                break;
            case 1:
                if (mAppType == 1) {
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

                break;
            case 3:
                if (mAppType == 1) {
                    fragment = TeacherMagicKnowledgePointFragment.newInstance(mLessonId);
                }
                break;
        }
        return fragment;
    }

    /**
     * 获取学生排行
     */
    private void getBookRankForStudent() {
        // The loading dialog is dismissed in both the success and the failure callback.
        displayLoadingDlg("加载中...");
        // A parent id is sent only when the logged-in user is a parent; otherwise null is passed.
        String parentId = null;
        if (LoginManager.getInstance().isParent()) {
            parentId = LoginManager.getInstance().getIdByRole();
        }
        MagicApi.ready.getSyncClassBookRankForStudent(mBookId, mLessonId, parentId).requestV2(this, new ReqCallBackV2<RE_GetSyncClassBookRankForStudent>() {
            @Override
            public void onReqSuccess(RE_GetSyncClassBookRankForStudent result) {
                dismissLoadingDlg();
                // A null result leaves both lists empty, but the two tabs below still receive
                // them.
                if (result != null) {
                    // The class list is built without school names; the global list includes them.
                    getStudentRankList(result.getClassRankList(), mClassRankList, false);
                    getStudentRankList(result.getGlobalTopRankList(), mGlobalRankList, true);
                }

                ((AppCenterStudentRankFragment) mAdapter.getItem(0)).setData(mClassRankList);
                ((AppCenterStudentRankFragment) mAdapter.getItem(1)).setData(mGlobalRankList);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                // On failure, both lists stay empty and a toast is raised from errorCode with the
                // send-fail string as its resource.
                ToastUtil.xToast(errorCode, R.string.alert_send_fail);
            }
        });
    }

    /**
     * Converts response rank entries into StudentRankBean items and appends them to rankList
     * without clearing it first. A null or empty input adds nothing, and entries that are null or
     * have an empty student id are skipped. For example, three entries where one has a blank id
     * add two items.
     */
    private void getStudentRankList(List<RE_GetSyncClassBookRankForStudent.ClassRankListBean> rankBeans, List<StudentRankBean> rankList, boolean isGlobal) {
        if (rankBeans != null && rankBeans.size() > 0) {
            for (RE_GetSyncClassBookRankForStudent.ClassRankListBean rankBean : rankBeans) {
                if (rankBean != null && !TextUtils.isEmpty(rankBean.getStudentId())) {
                    StudentRankBean item = new StudentRankBean();
                    item.setStuId(rankBean.getStudentId());
                    item.setClassRank(rankBean.getClassRank());
                    item.setGlobalRank(rankBean.getGlobalRank());
                    item.setStuName(rankBean.getStudentName());
                    // School name is copied only for the global list; class entries leave it
                    // unset.
                    if (isGlobal) {
                        item.setSchoolName(rankBean.getSchoolName());
                    }
                    item.setIconUrl(rankBean.getIcon());
                    item.setTotalScore(rankBean.getTotalScore());
                    rankList.add(item);
                }
            }
        }
    }
}
