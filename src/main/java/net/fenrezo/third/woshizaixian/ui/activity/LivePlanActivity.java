/*
 * Hosts two tabbed pages for live tutoring: the plan list and the history list. initViews builds a
 * fixed two-page pager adapter, sets it on the ViewPager, then binds the tab layout to the pager
 * so the tabs follow the adapter's page titles. The title bar's back icon finishes the activity.
 */
package net.fenrezo.third.woshizaixian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.ui.fragment.LivePlanFragment;
import net.fenrezo.third.woshizaixian.ui.fragment.LivePlanHistoryFragment;

/**
 * 辅导计划与历史列表
 */
@Route(value = "brtc/livePlan")
public class LivePlanActivity extends XLBaseActivity {

    /**
     * Position of the plan page; every other position gets the history fragment and the "辅导记录"
     * title.
     */
    private static final int INDEX_NOW = 0;

    private ViewPager mVpContent;
    private XLTabLayoutV2 mTabLayout;

    private FixCountFragmentPagerAdapter<XLBaseFragment> mContentAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, LivePlanActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mVpContent = bindView(R.id.vp_livePlan_content);
        mTabLayout = bindView(R.id.tb_livePlan_listTab);

        // The page count is fixed at 2, so createFragment and getPageTitle only ever see positions
        // 0 and 1.
        mContentAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), 2) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                if (position == INDEX_NOW) {
                    return LivePlanFragment.newInstance();
                }
                return LivePlanHistoryFragment.newInstance();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == INDEX_NOW ? "辅导计划" : "辅导记录";
            }
        };

        mVpContent.setAdapter(mContentAdapter);
        // Bound after setAdapter so the pager already has its pages when the tabs attach.
        mTabLayout.bindViewPager(mVpContent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_plan);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen, and the base handler still runs afterwards.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
        super.onClick(v);
    }
}
