/*
 * Demo screen that places a StickyNavLayout over a tab strip and a three-page ViewPager of
 * StickyDemoFragment. initViews sets the sticky layout's refresh mode and key views, then attaches
 * a pager adapter whose page titles come from mTitles. A click on the title's right text switches
 * between two pairs of modes, tracked by mIsAll: ALL callbacks with header refresh, or CURRENT
 * callbacks with recycler-view refresh. A toast names the new mode each time.
 */
package net.fenrezo.xuelets.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Arrays;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.xuelets.R;

public class StickyNavDemoActivity extends XLBaseActivity implements View.OnClickListener {
    private StickyNavLayout mStickyNavLayout;
    /**
     * Starts true to match the ALL and REFRESH_HEADER setup in initViews, so the first click
     * switches to CURRENT.
     */
    private boolean mIsAll = true;
    private XLTabLayoutV2 mTabLayout;
    private NoScrollViewPager mViewPager;
    private static final String[] mTitles = {"DEMO1", "DEMO2", "DEMO3"};

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mStickyNavLayout = bindView(R.id.sticky_nav_layout_demo);
        mTabLayout = bindView(R.id.tab_sticky_demo);
        mViewPager = bindView(R.id.vp_sticky_demo);

        bindViewWithClick(R.id.title_right_text);

        // Both overloads are called, one with a callback type and one with a refresh type. onClick
        // always changes them together as a pair.
        mStickyNavLayout.setRefreshType(StickyRefreshListenerHelper.RefreshCallbackType.ALL);

        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
        mStickyNavLayout.bindKeyViewId(R.id.sticky_demo_top_view, 0, R.id.vp_sticky_demo, R.id.load_more_view);


        // The adapter is given the three titles, so positions run from 0 to 2 and getPageTitle
        // indexes mTitles directly. Each page gets a new fragment, and the data string is not
        // passed to it.
        BaseFragmentPagerAdapter pagerAdapter = new BaseFragmentPagerAdapter<String, StickyDemoFragment>(getSupportFragmentManager(), Arrays.asList(mTitles)) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }

            @NonNull
            @Override
            public StickyDemoFragment createFragment(int position, String data) {
                return StickyDemoFragment.newInstance();
            }
        };
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.bindViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_right_text) {
            // Each branch sets both modes before flipping mIsAll, so the next click takes the
            // other branch.
            if (mIsAll) {
                mStickyNavLayout.setRefreshType(StickyRefreshListenerHelper.RefreshCallbackType.CURRENT);
                mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.RECYCLER_VIEW);
                mIsAll = false;
                ToastUtil.xToast("刷新方式为CURRENT");
            } else {
                mStickyNavLayout.setRefreshType(StickyRefreshListenerHelper.RefreshCallbackType.ALL);
                mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
                mIsAll = true;
                ToastUtil.xToast("刷新方式为ALL");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticky_nav_demo);
    }
}
