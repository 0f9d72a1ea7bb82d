/*
 * Shows two rank-list pages in a swipeable pager with a tab strip above it. The adapter creates a
 * RankListFragment for each page, passing false for the first and true for the second, and reads
 * each tab title from mPageTitle by position.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.RankListFragment;

public class SmartCoachRankListActivity extends XLBaseSwipeBackActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, SmartCoachRankListActivity.class));
    }

    private ViewPager mViewPager;
    private XLTabLayoutV2 mXLTabLayoutV2;

    private String[] mPageTitle = {"年级", "全国"};
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;


    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mXLTabLayoutV2 = (XLTabLayoutV2) bindView(R.id.table_sc_rankList);
        mViewPager = (ViewPager) bindView(R.id.vp_rankList);
        mSwipeBackHelper.addScrollViews(mViewPager);
        // The page count of 2 must not exceed mPageTitle's length, because getPageTitle indexes
        // the array directly and a larger count would throw ArrayIndexOutOfBoundsException.
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), 2) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitle[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                // Position 0 gets newInstance(false); every other position, which here means only
                // position 1, gets newInstance(true).
                if (position == 0) {
                    return RankListFragment.newInstance(false);
                } else {
                    return RankListFragment.newInstance(true);
                }
            }

        };
        mViewPager.setAdapter(mPagerAdapter);
        // Runs after setAdapter, so the pager already holds its adapter when the tab layout is
        // bound to it.
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled; a click from any other view does nothing.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_coach_rank_list);
        StatusBarUtil.setTranslucent(this);
    }
}
