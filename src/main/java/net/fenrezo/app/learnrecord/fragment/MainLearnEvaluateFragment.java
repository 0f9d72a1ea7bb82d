/*
 * Hosts the learning-evaluation home tab as a two-page ViewPager. Page 0 holds an
 * IndexLearnRecordFragment and page 1 a SmartCompetitionFragment, with titles supplied by the
 * adapter. The parent's tab layout is bound to the pager, and badge key "R_COACH" is attached to
 * tab 0. Actions and scroll-to-top requests from the parent are forwarded to the fragment on the
 * current page. The red-point state is recomputed on resume and on every page change.
 */
package net.fenrezo.app.learnrecord.fragment;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.app.learnrecord.R;

/**
 * 文件描述：首页学情
 */
public class MainLearnEvaluateFragment extends BaseMainFragment {

    /**
     * Position of the coaching page; updateRedPoint compares the current page against it, and also
     * assumes it when the pager does not exist yet.
     */
    private static final int INDEX_COACH_FRAGMENT = 0;

    private ViewPager mViewPager;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;

    public static MainLearnEvaluateFragment newInstance() {
        return new MainLearnEvaluateFragment();
    }

    /**
     * Attaches badge key "R_COACH" to tab 0, the same key that updateRedPoint disables for parent
     * accounts on the coaching page.
     */
    private void bindRedPointKey() {
        mParent.getTabLayout().bindBadgeKey(0, "R_COACH");
    }

    /**
     * Rebinds the parent's tabs to this pager and then re-attaches the badge key; used both during
     * view setup and on ACTION_RESET_VIEWPAGER.
     */
    private void setTabWithViewPager() {
        mParent.getTabLayout().bindViewPager(mViewPager);
        bindRedPointKey();
    }

    @Override
    public boolean doAction(String actionFlag, Object data) {
        // ACTION_RESET_VIEWPAGER returns true only when the parent, its tab layout and the pager
        // all exist. Any other flag goes to the page currently shown, and returns false while the
        // pager or adapter is not yet created.
        switch (actionFlag) {
            case "ACTION_RESET_VIEWPAGER":
                if (mParent != null
                        && mParent.getTabLayout() != null
                        && mViewPager != null) {
                    setTabWithViewPager();
                    return true;
                }
                return false;
            default:
                if (mViewPager != null && mPagerAdapter != null) {
                    // The fragment is looked up from the adapter by the current index, so the
                    // action reaches whichever page is visible; with page 1 selected, for example,
                    // the SmartCompetitionFragment receives it.
                    int currentId = mViewPager.getCurrentItem();
                    XLBaseFragment fragment = mPagerAdapter.getExistFragment(currentId);
                    return doAction(fragment, actionFlag, data);
                }
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the red point each time this tab comes back to the foreground.
        updateRedPoint();
    }

    @Override
    public void scrollToTop() {
        // Uses the same lookup as doAction, so only the visible page is asked to scroll; before
        // initViews this does nothing.
        if (mViewPager != null && mPagerAdapter != null) {
            int currentPosition = mViewPager.getCurrentItem();
            XLBaseFragment fragment = mPagerAdapter.getExistFragment(currentPosition);
            dispatchScrollToTop(fragment);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lr_fragment_main_learnevaluate;
    }

    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.vp_main_learneva);
        // There is a fixed count of two pages; createFragment builds each page when the adapter
        // asks for it, and getPageTitle names the tabs.
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), 2) {
            @Override
            @NonNull
            protected XLBaseFragment createFragment(int position) {
                // Position 1 is the competition page; the other position, 0, gets the learn-record
                // page.
                switch (position) {
                    case 1:
                        return SmartCompetitionFragment.newInstance(false);
                    default:
                        if (LoginManager.getInstance().isParent()) {
                            return IndexLearnRecordFragment.newInstance();
                        } else {
                            return IndexLearnRecordFragment.newInstance();
                        }
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String result;
                switch (position) {
                    case 1:
                        result = "提分赛";
                        break;

                    default:
                        result = "智能辅导";
                        break;
                }
                return result;
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Switching pages recomputes the red point and lets the parent's floating button
                // change for the new position.
                updateRedPoint();
                if (mParent != null) {
                    mParent.getFab(MainLearnEvaluateFragment.this)
                            .changeFab(position, MainLearnEvaluateFragment.this);
                }
            }
        });

        setTabWithViewPager();
    }

    @Override
    public void bindDatas() {

    }

    private void updateRedPoint() {
        // Example: for a parent account on page 0, the "R_COACH" node is disabled and updated. The
        // same account on page 1, or any non-parent account on either page, triggers
        // updateFromServer instead.
        int currentItem = mViewPager == null ? INDEX_COACH_FRAGMENT : mViewPager.getCurrentItem();
        if (currentItem == INDEX_COACH_FRAGMENT && LoginManager.getInstance().isParent()) {
            RedPointManager.getInstance().disableAndUpdateRedNode("R_COACH");
        } else {
            RedPointManager.getInstance().updateFromServer();
        }
    }

}
