/*
 * Shows a student's ranking for a book, or for one lesson of it, as tabs in a ViewPager. The
 * launch extras decide how many tabs appear and which fragment fills each one. For app type 2,
 * initParams starts a request whose result is turned into class and national StudentRankBean
 * lists. These lists are handed to the rank fragments at tabs 0 and 1, once when the tabs are
 * created and again when the data arrives. For app type 1, each fragment gets the book and lesson
 * ids and loads its own data. The selected tab is tracked through the page-change listener.
 */
package net.fenrezo.xuelets.ui.activity.magicWork;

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
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.AppCenterMagicStudentPracticeDetailFragment;
import net.fenrezo.xuelets.ui.fragment.AppCenterMagicStudentRankFragment;
import net.fenrezo.xuelets.ui.fragment.AppCenterStudentPracticeDetailFragment;
import net.fenrezo.xuelets.ui.fragment.AppCenterStudentRankFragment;
import net.fenrezo.xuelets.ui.fragment.TeacherMagicKnowledgePointFragment;
import net.fenrezo.xuelets.ui.model.StudentRankBean;
import net.fenrezo.xuelets.ui.model.re.RE_GetSyncClassBookRankForStudent;
import net.fenrezo.xuelets.utils.Api;

public class MagicStudentRankDetailListActivity extends XLBaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Updated by onPageSelected and applied by initViews through setCurrentItem. It starts at 0.
     */
    private int mCurrentPosition;

    private XLFragmentPagerAdapter mAdapter;
    /**
     * appType  1  magic  2 同步
     **/

    private String mBookId;
    private String mLessonId;
    private String mLessonName;
    private int mAppType;
    /**
     * Only matters when a lesson id is present and the app type is 1. In that case, true drops the
     * fourth tab.
     */
    private boolean isUnitBack;

    private static final String PARAM_ISUNITBACK = "PARAM_ISUNITBACK";
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    private static final String PARAM_LESSON_NAME = "PARAM_LESSON_NAME";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    /**
     * Both lists stay the same objects for the whole life of the activity. They are given to the
     * sync rank fragments and filled later, and getStudentRankList only appends to them.
     */
    List<StudentRankBean> mClassRankList = new ArrayList<>();
    List<StudentRankBean> mGlobalRankList = new ArrayList<>();

    /**
     * Opens the screen for a single lesson, so it shows 3 tabs, or 4 when appType is 1 and
     * isUnitBack is false.
     */
    public static void show(Activity activity, String syncBookId, String syncLessonId, String lessonName, int appType, boolean isUnitBack) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_BOOK_ID, syncBookId);
        intent.putExtra(PARAM_LESSON_NAME, lessonName);
        intent.putExtra(PARAM_LESSON_ID, syncLessonId);
        intent.putExtra(PARAM_APP_TYPE, appType);
        intent.putExtra(PARAM_ISUNITBACK, isUnitBack);
        show(activity, 0, intent, MagicStudentRankDetailListActivity.class);
    }

    /**
     * Opens the screen without a lesson id, so getCount gives 2 tabs and tab 1 is titled as the
     * 30-day national ranking.
     */
    public static void show(Activity activity, String syncBookId, int appType) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_BOOK_ID, syncBookId);
        intent.putExtra(PARAM_APP_TYPE, appType);
        show(activity, 0, intent, MagicStudentRankDetailListActivity.class);
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mLessonId = getIntent().getStringExtra(PARAM_LESSON_ID);
        mLessonName = getIntent().getStringExtra(PARAM_LESSON_NAME);
        // When the extra is missing, the type falls back to 2, the sync type. Only the sync type
        // loads rankings here; the magic fragments load their own.
        mAppType = getIntent().getIntExtra(PARAM_APP_TYPE, 2);
        isUnitBack = getIntent().getBooleanExtra(PARAM_ISUNITBACK, false);
        if (mAppType == 2) {
            getBookRankForStudent();
        }
    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionbarLayout = (XLActionbarLayout) bindView(R.id.title_bar);
        // Uses the lesson name as the title, or the default ranking title when there is none.
        actionbarLayout.setTitle(TextUtils.isEmpty(mLessonName) ? "挑战排名" : mLessonName);

        XLTabLayout tabLayoutRank = (XLTabLayout) bindView(R.id.tabLayout_ranking);

        ViewPager viewPagerRank = (ViewPager) bindView(R.id.viewPager_ranking);
        mAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                int count = 3;
                if (TextUtils.isEmpty(mLessonId)) {
                    count = 2;
                } else {
                    if (mAppType == 1 && !isUnitBack) {
                        count = 4;
                    }
                }
                return count;
            }

            @Override
            public Fragment getFragmentItem(int position) {
                return generateViewPagerFragment(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getFragmentPageTitle(position);
            }
        };
        viewPagerRank.setAdapter(mAdapter);
        viewPagerRank.addOnPageChangeListener(this);
        tabLayoutRank.setupWithViewPager(viewPagerRank);
        // Moves to mCurrentPosition, which is 0 when the screen first opens.
        viewPagerRank.setCurrentItem(mCurrentPosition);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_sync_student_summary);
        setStatusBarColor();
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
     * Builds the fragment for one tab based on its position and mAppType. Position 3 returns null
     * unless mAppType is 1, and getCount only reaches 4 tabs when mAppType is 1.
     */
    private Fragment generateViewPagerFragment(int position) {
        XLBaseFragment fragment = null;
        switch (position) {
            case 0:
                if (mAppType == 1) {
                    // The last argument picks the ranking scope: 1 for the class tab here and 2
                    // for the national tab below.
                    fragment = AppCenterMagicStudentRankFragment.newInstance(mBookId, mLessonId, mAppType, 1);
                } else {
                    // Gets the shared class list, which may still be empty if the request has not
                    // come back yet.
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
                    fragment = AppCenterMagicStudentPracticeDetailFragment.newInstance(mLessonId, mAppType);
                } else {
                    fragment = AppCenterStudentPracticeDetailFragment.newInstance(mLessonId, mAppType);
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

    private CharSequence getFragmentPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "班级排行";
                break;
            case 1:
                // Without a lesson id, the national tab is titled as a 30-day ranking.
                title = TextUtils.isEmpty(mLessonId) ? "30天全国排行" : "全国排行";
                break;
            case 2:
                title = "练习情况";
                break;
            case 3:
                title = "易错知识点";
                break;

        }
        return title;
    }

    /**
     * Shows a loading dialog and requests the sync class and national rankings for the book and
     * lesson. On success it fills both shared lists and pushes them to the fragments at tabs 0 and
     * 1. The callback uses mAdapter, which initViews creates.
     */
    private void getBookRankForStudent() {
        displayLoadingDlg("加载中...");
        Api.ready().getSyncClassBookRankForStudent(mBookId, mLessonId, new ReqCallBack<RE_GetSyncClassBookRankForStudent>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast(R.string.alert_load_fail);
                }
            }

            @Override
            public void onReqSuccess(RE_GetSyncClassBookRankForStudent result) {
                dismissLoadingDlg();

                // On a null result both lists stay as they were, but they are still pushed to the
                // two rank fragments. Those casts rely on the sync type, which gives
                // AppCenterStudentRankFragment at positions 0 and 1.
                if (result != null) {
                    getStudentRankList(result.getClassRankList(), mClassRankList, false);
                    getStudentRankList(result.getGlobalTopRankList(), mGlobalRankList, true);
                }
                ((AppCenterStudentRankFragment) mAdapter.getItem(0)).setData(mClassRankList);
                ((AppCenterStudentRankFragment) mAdapter.getItem(1)).setData(mGlobalRankList);
            }
        });
    }

    /**
     * Appends one StudentRankBean to targetList for each item that is non-null and has a student
     * id. For example, 3 items where one has an empty id add 2 rows. A null or empty rankList adds
     * nothing.
     */
    private void getStudentRankList(List<RE_GetSyncClassBookRankForStudent.ClassRankListBean> rankList, List<StudentRankBean> targetList, boolean isGlobal) {
        if (rankList != null && rankList.size() > 0) {
            for (RE_GetSyncClassBookRankForStudent.ClassRankListBean item : rankList) {
                if (item != null && !TextUtils.isEmpty(item.getStudentId())) {
                    StudentRankBean model = new StudentRankBean();
                    model.setStuId(item.getStudentId());
                    model.setClassRank(item.getClassRank());
                    model.setGlobalRank(item.getGlobalRank());
                    model.setStuName(item.getStudentName());
                    // The school name is copied only for the national list.
                    if (isGlobal) {
                        model.setSchoolName(item.getSchoolName());
                    }
                    model.setIconUrl(item.getIcon());
                    model.setTotalScore(item.getTotalScore());

                    targetList.add(model);
                }
            }
        }
    }
}
