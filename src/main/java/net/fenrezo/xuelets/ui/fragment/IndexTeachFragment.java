/*
 * Hosts two tabs, the teaching-process page and the learn-score page, in a ViewPager with swiping
 * turned off and bound to a CornerTabLayout. Each page label serves both as the tab title and as
 * the key that picks which fragment to create. doAction and scrollToTop are forwarded to the
 * current page. slideToTeachProcess queues a switch to the first tab through an XLInitHelper,
 * whose canInit and runInit here need both the pager and its adapter to exist and run the queued
 * work by posting it to the pager; initViews calls executeInit once both are set.
 */
package net.fenrezo.xuelets.ui.fragment;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.helper.XLInitHelper;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.event.IndexTeachFabRefreshEvent;

public class IndexTeachFragment extends BaseMainFragment {
    /**
     * Position of the teaching page, which depends on its label being added first.
     */
    private static final int INDEX_EDUCATION = 0;

    private static final String PAGE_LABEL_EDUCATION = "授课过程";
    private static final String PAGE_LABEL_EVALUATE = "学习评分";

    private NoScrollViewPager mViewPager;
    private BaseFragmentPagerAdapter<String, XLBaseFragment> mPagerAdapter;

    /**
     * Both checks require the pager and the adapter to exist; posting puts the runnable on the
     * pager's message queue instead of running it inline.
     */
    private final XLInitHelper mInitHelper = new XLInitHelper() {
        @Override
        protected boolean canInit() {
            return mViewPager != null
                    && mPagerAdapter != null;
        }

        @Override
        protected void runInit(@NonNull Runnable runnable) {
            if (mViewPager != null
                    && mPagerAdapter != null) {
                mViewPager.post(runnable);
            }
        }
    };

    public static IndexTeachFragment newInstance() {
        return new IndexTeachFragment();
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Before initViews there is no adapter, so the action is reported as unhandled.
        if (mPagerAdapter == null) {
            return false;
        }

        return XLBaseFragment.doAction(mPagerAdapter.getCurrentPrimaryItem(), action, data);
    }

    @Override
    protected void initViews() {
        CornerTabLayout tabLayout = bindView(R.id.tab_index_teach);
        tabLayout.setIndicatorDrawableId(R.drawable.ui_bg_homepage_indicator_selector);

        mViewPager = bindView(R.id.vp_container_index_teach);
        mViewPager.setNoScroll(true);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //此处做 FloatButton 处理
                EventBusManager.post(new IndexTeachFabRefreshEvent());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getChildFragmentManager()) {
            @Override
            @NonNull
            public XLBaseFragment createFragment(int position, String item) {
                // Concatenating with "" turns a null label into "null" instead of throwing in the
                // switch; any label that is not matched falls back to the learn-score page.
                switch ("" + item) {
                    case PAGE_LABEL_EDUCATION:
                        return IndexEducationFragment.newInstance();
                    case PAGE_LABEL_EVALUATE:
                        return IndexLearnScoreFragment.newInstance();
                    default:
                        return IndexLearnScoreFragment.newInstance();
                }
            }

            @Override
            public CharSequence getPageTitle(int position, String item) {
                return item;
            }
        };

        //array is ordered
        mPagerAdapter.add(PAGE_LABEL_EDUCATION);
        // The order in which labels are added sets the tab order that INDEX_EDUCATION relies on.
        mPagerAdapter.add(PAGE_LABEL_EVALUATE);

        mViewPager.setAdapter(mPagerAdapter);
        tabLayout.bindViewPager(mViewPager);
        // Runs only after the pager and adapter are assigned, so canInit holds by this point.
        mInitHelper.executeInit();
    }

    @Override
    public void bindDatas() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_teach;
    }

    @Override
    public void scrollToTop() {
        // Before initViews there is no adapter and no page to scroll.
        if (mPagerAdapter != null) {
            dispatchScrollToTop(mPagerAdapter.getCurrentPrimaryItem());
        }
    }

    public void slideToTeachProcess() {
        mInitHelper.pushInit(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(INDEX_EDUCATION);
            }
        });
    }
}
