/*
 * Hosts the student study page as a ViewPager of child fragments, with the tabs chosen per user in
 * initParams and a tab layout borrowed from the parent. The title list is the single source of
 * truth. Tab positions, page titles, fragment creation and red-point keys are all looked up by
 * title, so a tab's position shifts when earlier tabs are left out. Selecting a page or resuming
 * clears the red point of the visible tab through RedPointManager. Slide requests go through
 * mInitHelper, which reports itself ready only after initViews has created the adapter and the
 * pager.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserInfoUtils;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.helper.XLInitHelper;
import net.fenrezo.xuelets.examV2.fragment.ExamListStudentFragment;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.fragment.QualityEvalFragment;

public class IndexStudentStudyFragment extends BaseMainFragment {
    /**
     * Tab titles double as lookup keys. createFragment and the red-point methods compare against
     * these exact strings, so changing one changes the matching everywhere.
     */
    private static final String TAB_HOME_WORK = "作业";
    private static final String TAB_EXAM = "考试";
    private static final String TAB_FLASH_CARD = "卡片消消乐";
    private static final String TAB_QUALITY_EVAL = "素质评价";

    private final List<String> mTitleList = new ArrayList<>();
    private ViewPager mViewPager;

    /**
     * canInit holds only once both the adapter and the pager exist, and initViews creates both.
     * runInit posts the work to the pager's message queue, so it runs on a later turn of the main
     * thread rather than inside the caller.
     */
    private final XLInitHelper mInitHelper = new XLInitHelper() {
        @Override
        protected boolean canInit() {
            return mXLFragmentPagerAdapter != null && mViewPager != null;
        }

        @Override
        protected void runInit(@NonNull Runnable executor) {
            if (mXLFragmentPagerAdapter != null && mViewPager != null) {
                mViewPager.post(executor);
            }
        }
    };

    private FixCountFragmentPagerAdapter<XLBaseFragment> mXLFragmentPagerAdapter;
    private XLTabLayoutV2 mXLTabLayoutV2;
    private ExamListStudentFragment mExamFragment;

    /**
     * Position of the visible page, updated in onPageSelected. It starts at 0, the homework tab,
     * which is always first.
     */
    private int mCurrentPosition;

    /**
     * 将TabLayout 下标和消息消失逻辑绑定
     */
    private void bindRedPointKey() {
        // Positions are read from the current title list, so this must run after initParams has
        // filled it. The quality-evaluation tab is bound only when it is present.
        mXLTabLayoutV2.bindBadgeKey(mTitleList.indexOf(TAB_HOME_WORK), "R_WORK");
        mXLTabLayoutV2.bindBadgeKey(mTitleList.indexOf(TAB_EXAM), "R_EXAM");
        if (mTitleList.contains(TAB_QUALITY_EVAL)) {
            mXLTabLayoutV2.bindBadgeKey(mTitleList.indexOf(TAB_QUALITY_EVAL), "R_EVALUATION");
        }
    }

    /**
     * 关闭当前页面对应的小红点。
     */
    private void disabledRedPointAndUpdate() {
        String rpKey = null;
        // Exam is checked first. With tabs [homework, exam], position 1 matches exam and clears
        // R_EXAM. The absent quality tab gives indexOf -1, which never equals a real position, so
        // that branch cannot match.
        if (mCurrentPosition == mTitleList.indexOf(TAB_EXAM)) {
            rpKey = "R_EXAM";
        } else if (mCurrentPosition == mTitleList.indexOf(TAB_QUALITY_EVAL)) {
            rpKey = "R_EVALUATION";
        } else if (mCurrentPosition == mTitleList.indexOf(TAB_HOME_WORK)) {
            rpKey = "R_WORK";
        }

        // A tab with no badge key, such as flash cards, leaves rpKey null and nothing is cleared.
        if (!TextUtils.isEmpty(rpKey)) {
            RedPointManager.getInstance().disableAndUpdateRedNode(rpKey);
        }
    }

    public static IndexStudentStudyFragment newInstance() {
        Bundle args = new Bundle();
        IndexStudentStudyFragment fragment = new IndexStudentStudyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindDatas() {
        // Hands control to mInitHelper, whose canInit and runInit above decide whether pending
        // slide requests can run and how they are dispatched.
        mInitHelper.executeInit();
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Rebinds the shared tab layout to this pager. Returns false while either view is still
        // null.
        if (TextUtils.equals(action, "ACTION_RESET_VIEWPAGER")) {
            if (mXLTabLayoutV2 == null || mViewPager == null) {
                return false;
            }
            mXLTabLayoutV2.bindViewPager(mViewPager);
            return true;
        }
        // Any other action is forwarded to the live fragment at the current position. Returns
        // false before initViews has created the adapter.
        return mXLFragmentPagerAdapter != null && XLBaseFragment.doAction(mXLFragmentPagerAdapter.getExistFragment(mCurrentPosition), action, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_index_study_student;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Cleared first so that a repeated call rebuilds the list rather than appending duplicate
        // tabs.
        mTitleList.clear();
        mTitleList.add(TAB_HOME_WORK);
        // Homework is always tab 0. Flash cards need both a student login and the "112001"
        // permission. The exam tab is dropped for users in any of the listed limit groups. Quality
        // evaluation is dropped for high-school users and for parents.
        if (LoginManager.getInstance().isStudent() && UserLimitManager.getInstance().isUserAllow("112001")) {
            mTitleList.add(TAB_FLASH_CARD);
        }
        if (!UserLimitManager.getInstance().isUserLimitGroup("140019", "150009", "160009")) {
            mTitleList.add(TAB_EXAM);
        }
        boolean highSchoolQuality = UserInfoUtils.isHighSchool() || LoginManager.getInstance().isParent();
        if (!highSchoolQuality) {
            mTitleList.add(TAB_QUALITY_EVAL);
        }
    }

    @Override
    protected void initViews() {
        // The tab layout belongs to the parent and is fetched only once. enableBadge below assumes
        // it was found.
        if (mXLTabLayoutV2 == null && mParent != null) {
            mXLTabLayoutV2 = mParent.getTabLayout();
        }
        mViewPager = (ViewPager) bindView(R.id.vp_content);
        mXLTabLayoutV2.enableBadge();

        // The page count is taken from the list size here, so the title list must be complete
        // before this point.
        mXLFragmentPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), mTitleList.size()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mTitleList.get(position);
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                // Titles map to a type, and the type maps to a fragment. For example, a
                // high-school student with flash cards and the exam tab gets [homework, flash
                // card, exam]. Position 2 resolves to exam, type 2, and that instance is kept in
                // mExamFragment.
                String title = mTitleList.get(position);
                int fragmentType = -1;
                switch (title) {
                    case TAB_HOME_WORK:
                        fragmentType = 0;
                        break;
                    case TAB_FLASH_CARD:
                        fragmentType = 1;
                        break;
                    case TAB_EXAM:
                        fragmentType = 2;
                        break;
                    case TAB_QUALITY_EVAL:
                        fragmentType = 3;
                        break;
                }
                switch (fragmentType) {
                    case 0:
                        // The homework tab serves parents and students with different list
                        // fragments.
                        return LoginManager.getInstance().isParent() ? IndexWorkListParentFragment.newInstance() : IndexWorkListFragment.newInstance();
                    case 1:
                        return (XLBaseFragment) XLRouteHelper.want("FRAGMENT_FLASH_CARD").obtainFragment(getMyContext());
                    case 2:
                        mExamFragment = ExamListStudentFragment.newInstance();
                        return mExamFragment;
                    case 3:
                        return QualityEvalFragment.newInstance();
                }
                return null;
            }
        };
        mViewPager.setAdapter(mXLFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position is recorded before clearing so that disabledRedPointAndUpdate
                // resolves the newly selected tab.
                mCurrentPosition = position;
                disabledRedPointAndUpdate();
            }
        });
        mXLTabLayoutV2.bindViewPager(mViewPager);
        bindRedPointKey();
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the page clears the badge of whichever tab is showing.
        disabledRedPointAndUpdate();
    }

    @Override
    public void scrollToTop() {
        if (mXLFragmentPagerAdapter != null) {
            // Forwards to the adapter's current primary page. Does nothing before initViews has
            // run.
            dispatchScrollToTop(mXLFragmentPagerAdapter.getCurrentPrimaryItem());
        }
    }

    public void slideToEval() {
        mInitHelper.pushInit(new Runnable() {
            @Override
            public void run() {
                // Routed through mInitHelper so the pager is touched only once canInit holds. The
                // jump is made without animation.
                mViewPager.setCurrentItem(mTitleList.indexOf(TAB_QUALITY_EVAL), false);
            }
        });
    }

    public void slideToExamList() {
        mInitHelper.pushInit(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(mTitleList.indexOf(TAB_EXAM), false);
            }
        });
    }

    public void slideToFlashCard() {
        mInitHelper.pushInit(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(mTitleList.indexOf(TAB_FLASH_CARD), false);
            }
        });
    }

    public void slideToHomeworkList() {
        mInitHelper.pushInit(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(mTitleList.indexOf(TAB_HOME_WORK), false);
            }
        });
    }
}
