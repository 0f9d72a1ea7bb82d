/*
 * Shows a three-tab screen: the first two pages are TeachingPlanFragment built with arguments 1
 * and 2, and the third is BlackBoardFragment. The tab layout is bound to the pager, and each page
 * change hides the soft keyboard and shows the trash label on every page except the one titled
 * like TAB_BLACK_BOARD. Fab actions and trash clicks are forwarded to the current child page. Tab
 * jumps from slideToTab go through mInitHelper, which runs work by posting it to the pager. A
 * BookLessonRepo cache is held from onStart to onStop.
 */
package net.fenrezo.xuelets.jiaoan.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.helper.XLInitHelper;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.BookLessonRepo;

public class TeachingManagerFragment extends BaseMainFragment {

    private BookLessonRepo mBookLessonRepo;

    public static TeachingManagerFragment newInstance() {
        return new TeachingManagerFragment();
    }

    /**
     * Titles are in the order of the INDEX constants, and the third must equal TAB_BLACK_BOARD for
     * the trash-label check in onPageSelected.
     */
    private final String[] mPageTitle = new String[]{"教案", "反思", "板书"};

    private static final int INDEX_TEACH_PLAN = 0;
    private static final int INDEX_TEACH_RETHINK = 1;
    private static final int INDEX_BLACK_BOARD = 2;

    private static final String TAB_BLACK_BOARD = "板书";

    private NoScrollViewPager mViewPager;
    private CornerTabLayout mCornerTabLayout;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;

    private TextView mTvTrash;

    public static final String ACTION_TRASH = "ACTION_TRASH";
    /**
     * canInit reports readiness only after initAdapter has set both the adapter and the pager, and
     * runInit posts each runnable to the pager's message queue.
     */
    private final XLInitHelper mInitHelper = new XLInitHelper() {
        @Override
        protected boolean canInit() {
            return mPagerAdapter != null
                    && mViewPager != null;
        }

        @Override
        protected void runInit(@NonNull Runnable runnable) {
            mViewPager.post(runnable);
        }
    };

    @Override
    public boolean doAction(String action, Object data) {
        // Both fab actions fall through to the same forwarding; with no adapter yet, or for any
        // other action, the method returns false.
        switch (action) {
            case "ACTION_ON_FAB_CLICK":
            case "ACTION_IS_SHOW_FAB":
                if (mPagerAdapter != null) {
                    return XLBaseFragment.doAction(mPagerAdapter.getExistFragment(mViewPager.getCurrentItem()),
                            action,
                            data);
                }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jiaoan_fragment_teaching_manager;
    }

    @Override
    protected void initViews() {
        mCornerTabLayout = bindView(R.id.xl_teachingMan_tabindicator);
        mCornerTabLayout.setIndicatorDrawableId(R.drawable.ui_bg_homepage_indicator_selector);
        mViewPager = bindView(R.id.vp_teachingMan_viewPager);
        mTvTrash = bindViewWithClick(R.id.tv_teachingManage_trash);
        // Must come after the pager and tab layout are bound, because initAdapter uses both.
        initAdapter();
    }

    @Override
    public void bindDatas() {

    }

    private void initAdapter() {
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), mPageTitle.length) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitle[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                // Position 0 and 1 give plan pages with arguments 1 and 2, and position 2 gives
                // the board page; any other position also falls back to the board page.
                switch (position) {
                    case INDEX_BLACK_BOARD:
                        return BlackBoardFragment.newInstance();
                    case INDEX_TEACH_PLAN:
                        return TeachingPlanFragment.newInstance(1);
                    case INDEX_TEACH_RETHINK:
                        return TeachingPlanFragment.newInstance(2);
                }
                return BlackBoardFragment.newInstance();
            }
        };
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(mPagerAdapter);
        mCornerTabLayout.bindViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SoftKeyboardUtil.hideSoftKeyboard(mViewPager);
                // Matches by title, not index: position 2 gives "板书", which equals
                // TAB_BLACK_BOARD, so the trash label goes GONE.
                if (TAB_BLACK_BOARD.equals(mPageTitle[position])) {
                    mTvTrash.setVisibility(View.GONE);
                } else {
                    mTvTrash.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after the adapter and pager are both set, so canInit holds and any runnable queued
        // earlier by slideToTab can run.
        mInitHelper.executeInit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_teachingManage_trash:
                // Sends ACTION_TRASH with null data to the adapter's current primary item.
                XLBaseFragment.doAction(mPagerAdapter.getCurrentPrimaryItem(), ACTION_TRASH, null);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cached repo is taken here and released in onStop.
        mBookLessonRepo = BookLessonRepo.getCache();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBookLessonRepo = null;
        BookLessonRepo.releaseCache();
    }

    public void slideToTab(String tab) {
        // map the tab key to its page index; unknown keys are ignored
        final int tabIndex;
        // Appending "" turns a null tab into "null", which reaches the default case instead of
        // throwing in the string switch.
        switch (tab + "") {
            case "teachPlan":
                tabIndex = INDEX_TEACH_PLAN;
                break;
            case "teachRethink":
                tabIndex = INDEX_TEACH_RETHINK;
                break;
            case "blackBoard":
                tabIndex = INDEX_BLACK_BOARD;
                break;
            default:
                return;
        }
        mInitHelper.pushInit(new Runnable() {
            @Override
            public void run() {
                // Bounds check against the adapter's count, which is 3 from mPageTitle.length.
                if (tabIndex >= 0 && tabIndex < mPagerAdapter.getCount()) {
                    mViewPager.setCurrentItem(tabIndex, false);
                }
            }
        });
    }
}
