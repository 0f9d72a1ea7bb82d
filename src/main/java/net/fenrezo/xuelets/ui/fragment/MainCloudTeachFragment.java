/*
 * Hosts the teacher's cloud-teaching tab set: a ViewPager whose child fragments are created by a
 * pager adapter from title strings, while the tab layout and floating action button belong to the
 * parent screen. initViews builds the adapter, fills its titles, wires the page listener and binds
 * the parent's tabs. Each page change updates the current position, the parent's action bar and
 * the fab. Navigation requests (the slideTo methods) are queued on an init helper and posted to
 * the pager once both adapter and pager exist, which bindDatas triggers. Fab queries and clicks go
 * to the child fragment at the current position.
 */
package net.fenrezo.xuelets.ui.fragment;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import java.util.Map;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.helper.XLInitHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.examV2.fragment.ExamIndexFragment;
import net.fenrezo.xuelets.homework.fragment.IndexQuesLibFragment;
import net.fenrezo.xuelets.homework.fragment.IndexWorkListFragment;
import net.fenrezo.xuelets.jiaoan.fragment.TeachingManagerFragment;
import net.fenrezo.xuelets.magicwork.v3.fragment.SubCenterFragmentV3;
import net.fenrezo.xuelets.ui.widget.event.IndexTeachFabRefreshEvent;

import org.greenrobot.eventbus.Subscribe;

public class MainCloudTeachFragment extends BaseMainFragment {

    /**
     * These values double as pager positions only because initPageData adds titles in this same
     * order; the exam page comes last, so leaving it out shifts no other index.
     */
    public static final int INDEX_TEACHING = 0;     //授课

    public static final int INDEX_HOMEWORK = 1;     // 作业

    public static final int INDEX_QUES_LIB = 2;     // 题库

    public static final int INDEX_TEACH_DESIGN = 3; //教学设计

    public static final int INDEX_POINT_CENTER = 4;

    public static final int INDEX_EXAM_LIST = 5;

    @BindView(R.id.vp_main_cloud_teach)
    ViewPager mViewPager;

    private static final String PAGE_TEACHING = "授课";

    private static final String PAGE_HOMEWORK = "作业";

    private static final String PAGE_QUES_LIB = "题库";

    private static final String PAGE_TEACH_DESIGN = "教学设计";

    private static final String PAGE_IMPROVE_CENTER = "练习中心";

    private static final String PAGE_EXAM_LIST = "考试";

    private BaseFragmentPagerAdapter<String, XLBaseFragment> mPagerAdapter;

    /**
     * Holds the selected page; only onPageSelected changes it, and fab actions, fab refresh and
     * scroll-to-top use it to find the visible child.
     */
    private int mCurrentPosition = 0;

    public static MainCloudTeachFragment newInstance() {
        return new MainCloudTeachFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_cloud_teach;
    }

    @Override
    protected void initViews() {
        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getChildFragmentManager()) {

            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String data) {
                // The title is first mapped to an index, then the index picks the fragment; a
                // title matching no case leaves -1 and falls to the default branch, which yields
                // the exam fragment.
                int index = -1;
                switch (data) {
                    case PAGE_TEACHING:
                        index = INDEX_TEACHING;
                        break;
                    case PAGE_HOMEWORK:
                        index = INDEX_HOMEWORK;
                        break;
                    case PAGE_QUES_LIB:
                        index = INDEX_QUES_LIB;
                        break;
                    case PAGE_TEACH_DESIGN:
                        index = INDEX_TEACH_DESIGN;
                        break;
                    case PAGE_IMPROVE_CENTER:
                        index = INDEX_POINT_CENTER;
                        break;
                    case PAGE_EXAM_LIST:
                        index = INDEX_EXAM_LIST;
                        break;
                }
                switch (index) {
                    case INDEX_TEACHING:
                        return IndexTeachFragment.newInstance();
                    case INDEX_HOMEWORK:
                        return IndexWorkListFragment.newInstance();
                    case INDEX_QUES_LIB:
                        return IndexQuesLibFragment.newInstance();
                    case INDEX_TEACH_DESIGN:
                        return TeachingManagerFragment.newInstance();
                    case INDEX_POINT_CENTER:
                        return SubCenterFragmentV3.newInstance();
                    case INDEX_EXAM_LIST:
                    default:
                        return ExamIndexFragment.newInstance();
                }
            }

            @Override
            public CharSequence getPageTitle(int position, String data) {
                // Tab labels are the raw title strings that initPageData adds.
                return data;
            }
        };

        initPageData(mPagerAdapter);

        // Keeps mCurrentPosition, the parent's action bar layout and the fab in step with
        // whichever page becomes selected.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                mCurrentPosition = i;
                //告诉父容器改变标题栏布局
                if (mParent != null) {
                    mParent.setActionBarLayout(i);
                }
                refreshFabState();
            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        // If the parent or its tab layout is not available yet this returns false, and the
        // ACTION_RESET_VIEWPAGER action can retry the binding later.
        bindTabLayout();
    }

    /**
     * Returns true only when the pager, the parent and the parent's tab layout all exist and the
     * tabs were bound; doAction passes the result back as the outcome of a reset.
     */
    private boolean bindTabLayout() {
        if (mViewPager != null && mParent != null) {
            XLTabLayoutV2 tabLayout = mParent.getTabLayout();
            if (tabLayout != null) {
                tabLayout.bindViewPager(mViewPager);
                return true;
            }
        }
        return false;
    }

    private void initPageData(@NonNull BaseFragmentPagerAdapter<String, XLBaseFragment> pagerAdapter) {
        // Clearing first means rebuilding the list never duplicates titles.
        pagerAdapter.clear();
        pagerAdapter.add(PAGE_TEACHING);
        pagerAdapter.add(PAGE_HOMEWORK);
        pagerAdapter.add(PAGE_QUES_LIB);
        pagerAdapter.add(PAGE_TEACH_DESIGN);
        pagerAdapter.add(PAGE_IMPROVE_CENTER);

        // The exam page is appended only for users outside the listed limit groups, so the pager
        // ends up with five or six pages depending on the account.
        boolean isUserLimitGroup = UserLimitManager.getInstance().isUserLimitGroup(
                "140019",
                "150009",
                "160009"
        );
        if (!isUserLimitGroup) {
            pagerAdapter.add(PAGE_EXAM_LIST);
        }

    }

    /**
     * An IndexTeachFabRefreshEvent re-applies the fab for the current page; it is delivered only
     * while registerEventSafe has registered this fragment on the event bus.
     */
    @Subscribe
    public void onEventIndexTeachFabRefresh(IndexTeachFabRefreshEvent event) {
        refreshFabState();
    }

    private void refreshFabState() {
        if (mParent != null) {
            // The parent's fab is asked to change for the current position, with this fragment
            // passed along.
            mParent.getFab(this).changeFab(mCurrentPosition, this);
        }
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    public void bindDatas() {
        // Starts the helper so that navigation steps queued by the slideTo methods can run once
        // canInit allows.
        mInitHelper.executeInit();
    }

    @Override
    public boolean doAction(String action, Object data) {
        switch (action) {
            case "ACTION_IS_SHOW_FAB":
            case "ACTION_ON_FAB_CLICK":
                if (mPagerAdapter != null) {
                    // Fab visibility and click actions are answered by the child fragment at the
                    // current position, not by this container.
                    return XLBaseFragment.doAction(mPagerAdapter.getExistFragment(mCurrentPosition), action, data);
                }
                break;
            case "ACTION_RESET_VIEWPAGER":
                return bindTabLayout();
        }
        return false;
    }

    @Override
    public void scrollToTop() {
        dispatchScrollToTop(mPagerAdapter.getExistFragment(mCurrentPosition));
    }

    //<editor-fold desc="xlinit逻辑">
    private final XLInitHelper mInitHelper = new XLInitHelper() {
        // Navigation steps are held back until both the adapter and the pager exist, and are then
        // run through runInit.
        @Override
        protected boolean canInit() {
            return mPagerAdapter != null && mViewPager != null;
        }

        @Override
        protected void runInit(@NonNull Runnable runnable) {
            if (mPagerAdapter != null && mViewPager != null) {
                // Posting runs each step on the UI thread in a later message rather than inside
                // the caller's call stack.
                mViewPager.post(runnable);
            }
        }
    };

    public void slideToTab(final int tabPos) {
        mInitHelper.pushInit(new Runnable() {
            @Override
            public void run() {
                // Smooth scrolling is off, so the pager jumps straight to the page.
                mViewPager.setCurrentItem(tabPos, false);
            }
        });
    }

    public void slideToTeachingProcess() {
        slideToTab(INDEX_TEACHING);
        // Pushed after the tab switch, so it runs once the teaching page has been selected; the
        // instanceof check also skips a null or unexpected fragment.
        mInitHelper.pushInit(new Runnable() {
            @Override
            public void run() {
                XLBaseFragment existFragment = mPagerAdapter.getExistFragment(INDEX_TEACHING);
                if (existFragment instanceof IndexTeachFragment) {
                    ((IndexTeachFragment) existFragment).slideToTeachProcess();
                }
            }
        });
    }

    public void slideToTeachDesign(Map<String, String> params) {
        // A params map that CommonUtil.isEmpty reports as empty yields a null sub-tab, which is
        // passed on to TeachingManagerFragment.slideToTab as is.
        final String subTab = CommonUtil.isEmpty(params) ? null : params.get("subTab");
        slideToTab(INDEX_TEACH_DESIGN);

        mInitHelper.pushInit(new Runnable() {
            @Override
            public void run() {
                XLBaseFragment existFragment = mPagerAdapter.getExistFragment(INDEX_TEACH_DESIGN);
                if (existFragment instanceof TeachingManagerFragment) {
                    ((TeachingManagerFragment) existFragment).slideToTab(subTab);
                }
            }
        });
    }

    public void slideToPointCenter() {
        // Only switches the page; nothing inside the point-center fragment is navigated.
        slideToTab(INDEX_POINT_CENTER);
    }
    //</editor-fold>
}
