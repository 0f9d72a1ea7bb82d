/*
 * Shows a student's tabbed list of homework, exams and, for non-high-school users, quality
 * evaluations. The tab count and starting page are settled in initParams, from the user's school
 * level and an optional notification "tab" parameter, before initViews builds the pager with that
 * many pages. Each tab slot is linked to a red-point key. The badge of the visible tab is cleared
 * whenever a page is selected and on every resume, with mCurrentPosition shared between the page
 * listener and onResume.
 */
package net.fenrezo.xuelets.homework.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.UserInfoUtils;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.xuelets.examV2.fragment.ExamListStudentFragment;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.IndexWorkListFragment;
import net.fenrezo.xuelets.qualitywork.fragment.QualityEvalFragment;

@Route("homeWork/studentHomeWorkList")
public class StudentIndexWorkActivity extends XLBaseNotifySwipeBackActivity {
    /**
     * Tab titles returned by getPageTitle; the position constants below index titles, fragments
     * and badge slots alike.
     */
    private static final String INDEX_WORK_LIST_TITLE = "作业";
    private static final String INDEX_EXAM_TITLE = "考试";
    private static final String INDEX_QUALITY_EVAL = "素质评价";
    private static final int INDEX_WORK_LIST_FRAGMENT = 0;
    private static final int INDEX_EXAM_FRAGMENT = 1;
    private static final int INDEX_QUALITY_EVAL_FRAGMENT = 2;

    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mViewPager;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mXLFragmentPagerAdapter;

    /**
     * Defaults to the work page; initParams may replace it from a notification and then clamps it
     * to the tab count.
     */
    private int mInitPageIndex = INDEX_WORK_LIST_FRAGMENT;
    private static final String PAGE_ID_WORK = "work";
    private static final String PAGE_ID_EXAM = "exam";
    private static final String PAGE_ID_EVAL = "eval";
    /**
     * Either 2 or 3; sets both the adapter's page count and whether the evaluation badge is bound.
     */
    private int mTabCount;
    private int mCurrentPosition;
    private ExamListStudentFragment mExamFragment;

    /**
     * Keys here must match those in disabledRedPointAndUpdate. The evaluation slot is bound only
     * when mTabCount is 3, matching the page count.
     */
    private void bindRedPointKey() {
        mXLTabLayoutV2.bindBadgeKey(INDEX_WORK_LIST_FRAGMENT, "R_WORK");
        mXLTabLayoutV2.bindBadgeKey(INDEX_EXAM_FRAGMENT, "R_EXAM");
        if (mTabCount == 3) {
            mXLTabLayoutV2.bindBadgeKey(INDEX_QUALITY_EVAL_FRAGMENT, "R_EVALUATION");
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Must be set here, because initViews passes mTabCount to the adapter as its fixed page
        // count.
        mTabCount = UserInfoUtils.isHighSchool() ? 2 : 3;
        if (mIsFromNotification) {
            String tab = getNotifyParam("tab");
            // A missing, empty or unrecognised tab value leaves the default work page.
            if (!TextUtils.isEmpty(tab)) {
                if (CommonUtil.equals(tab, PAGE_ID_WORK)) {
                    mInitPageIndex = INDEX_WORK_LIST_FRAGMENT;
                } else if (CommonUtil.equals(tab, PAGE_ID_EXAM)) {
                    mInitPageIndex = INDEX_EXAM_FRAGMENT;
                } else if (CommonUtil.equals(tab, PAGE_ID_EVAL)) {
                    mInitPageIndex = INDEX_QUALITY_EVAL_FRAGMENT;
                }
            }
        }
        // For example, a high-school user (2 tabs) opened with tab "eval" gets index 2, which is
        // >= 2, so it falls back to page 0.
        if (mInitPageIndex >= mTabCount) {
            mInitPageIndex = INDEX_WORK_LIST_FRAGMENT;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mXLTabLayoutV2 = bindView(R.id.xlab_layout);
        mXLTabLayoutV2.enableBadge();

        mViewPager = bindView(R.id.vp_content);
        getSwipeBackHelper().addIgnoredViews(mViewPager);

        // The page count is fixed at mTabCount, so positions past it are never requested. Each
        // position maps to its fragment through the same constants used for titles and badges.
        mXLFragmentPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mTabCount) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                switch (position) {
                    case INDEX_WORK_LIST_FRAGMENT:
                        return IndexWorkListFragment.newInstance();
                    case INDEX_EXAM_FRAGMENT:
                        mExamFragment = ExamListStudentFragment.newInstance();
                        return mExamFragment;
                    case INDEX_QUALITY_EVAL_FRAGMENT:

                        return QualityEvalFragment.newInstance();
                    default:
                        return null;
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case INDEX_WORK_LIST_FRAGMENT:
                        return INDEX_WORK_LIST_TITLE;
                    case INDEX_EXAM_FRAGMENT:
                        return INDEX_EXAM_TITLE;
                    case INDEX_QUALITY_EVAL_FRAGMENT:
                        return INDEX_QUALITY_EVAL;
                    default:
                        return "";
                }
            }
        };

        mViewPager.setAdapter(mXLFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the visible page so that the badge cleared, here and in onResume, is
                // that tab's.
                mCurrentPosition = position;
                disabledRedPointAndUpdate();
                if (mExamFragment != null) {
                }
            }
        });
        mXLTabLayoutV2.bindViewPager(mViewPager);
        bindRedPointKey();

        // The listener is registered before this call, so a non-zero starting page goes through
        // onPageSelected and clears its badge.
        mViewPager.setCurrentItem(mInitPageIndex);
    }

    @Override
    public void scrollToTop() {
        if (mXLFragmentPagerAdapter != null) {
            // Forwards to the fragment the adapter currently holds as primary item, which is the
            // visible tab.
            dispatchScrollToTop(mXLFragmentPagerAdapter.getCurrentPrimaryItem());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_index_work);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the badge again on each return to this screen, for whichever tab was left
        // selected.
        disabledRedPointAndUpdate();
    }

    /**
     * Maps the position back to the keys bound in bindRedPointKey; position 0, or any other value,
     * falls to R_WORK.
     */
    private void disabledRedPointAndUpdate() {
        String key;
        if (mCurrentPosition == INDEX_EXAM_FRAGMENT) {
            key = "R_EXAM";
        } else if (mCurrentPosition == INDEX_QUALITY_EVAL_FRAGMENT) {
            key = "R_EVALUATION";
        } else {
            key = "R_WORK";
        }
        RedPointManager.getInstance().disableAndUpdateRedNode(key);
    }
}
