/*
 * Shows resources as a tabbed pager whose title and tabs depend on two integers, a resource scope
 * and an area type, read from the screen's notify parameters. initParams parses them, and
 * initViews picks the title and decides whether the overview tab is always shown. initPageTitles
 * builds the tab list, and bindDatas makes a fragment for each tab, passing both integers on.
 * Fragments are matched to tabs by title text, so a tab left out of the list does not shift the
 * wrong fragment into its place.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.fragment.ResourceListFragment;
import net.fenrezo.app.schoolmanage.fragment.ResourceOverviewFragment;
import net.fenrezo.app.schoolmanage.fragment.ResourceStatisticsFragment;
import net.fenrezo.app.schoolmanage.util.ManageResourceHelper;

/**
 * Reachable through this route path as well as through start.
 */
@Route("manage/resourceCenter")
public class ResourceCenterActivity extends XLBaseNotifySwipeBackActivity {

    /**
     * Keys read through getNotifyParam in initParams.
     */
    private final String PARAM_AREA_TYPE = "areaType";
    private final String PARAM_RESOURCE_SCOPE = "resourceScope";

    private final String[] PAGE_TITLES = {"资源概览", "资源统计", "资源列表"};
    private static final String TITLE_OVERVIEW = "资源概览";
    private static final String TITLE_STATISTIC = "资源统计";
    private static final String TITLE_RESOURCE = "资源列表";

    private XLActionbarLayout mActionbarLayout;
    private ViewPager mViewPager;
    private XLTabLayoutV2 mXLTabLayout;

    private List<String> mPageTitle;
    private int mAreaType;
    private int mResourceScope;

    /**
     * Starts the screen with an intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ResourceCenterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_center);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color4285f4));
        // Swipe-to-go-back is turned off for this screen.
        mSwipeBackHelper.setSwipeBackEnable(false);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // ConvertUtil.toInt turns the string parameters into the scope and area codes that
        // initViews and every fragment use.
        mAreaType = ConvertUtil.toInt(getNotifyParam(PARAM_AREA_TYPE));
        mResourceScope = ConvertUtil.toInt(getNotifyParam(PARAM_RESOURCE_SCOPE));
    }


    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.vp_center_resource);
        mXLTabLayout = bindView(R.id.tab_center_resource);
        mSwipeBackHelper.addScrollViews(new View[]{mViewPager});
        mActionbarLayout = bindView(R.id.xlab_center_resource);
        // When true, the overview tab is always shown; when false, only education or school
        // managers see it (see initPageTitles). It stays true for scope 1 with area type 3, for
        // scope 2 with any area type except 5, and for any scope other than 1, 2 or 4.
        boolean onlyShowContent = true;
        if (mResourceScope == 1) {
            //本区县资源
            if (mAreaType != 3) {
                onlyShowContent = false;
                mActionbarLayout.setTitle("机构资源");
            } else {
                mActionbarLayout.setTitle("区县资源");
            }

        } else if (mResourceScope == 4) {
            //机构资源
            onlyShowContent = false;
            mActionbarLayout.setTitle("机构资源");
        } else if (mResourceScope == 2) {
            //本校资源
            if (mAreaType != 5) {
                mActionbarLayout.setTitle("学校资源");
            } else {
                onlyShowContent = false;
                mActionbarLayout.setTitle("本校资源");
            }
        } else {
            //教师资源
            mActionbarLayout.setTitle("教师资源");
        }

        // Reads mResourceScope and mAreaType, so initParams must already have run.
        initPageTitles(onlyShowContent);
    }

    /**
     * Example: scope 4 for a user who is neither kind of manager gives only the statistics tab,
     * plus the list tab when isSelfOrgResource(areaType, scope) holds. Scope 2 with area type 3
     * always starts with the overview tab.
     */
    private void initPageTitles(boolean onlyShowContent) {
        mPageTitle = new ArrayList<>();
        if (!onlyShowContent) {
            if (LoginManager.getInstance().isEducationManager() || LoginManager.getInstance().isSchoolManager()) {
                mPageTitle.add(TITLE_OVERVIEW);
            }
        } else {
            mPageTitle.add(TITLE_OVERVIEW);
        }
        // The statistics tab is always added, so the pager never has zero pages.
        mPageTitle.add(TITLE_STATISTIC);
        if (ManageResourceHelper.isSelfOrgResource(mAreaType, mResourceScope)) {
            mPageTitle.add(TITLE_RESOURCE);
        }
    }

    @Override
    public void bindDatas() {
        // Uses mPageTitle, so initPageTitles must already have run from initViews.
        mViewPager.setAdapter(new BaseFragmentPagerAdapter<String, Fragment>(getSupportFragmentManager(), mPageTitle) {
            @NonNull
            @Override
            public Fragment createFragment(int position, String data) {
                // Chooses the fragment by title rather than by position, because the overview and
                // list tabs may be absent and so positions vary.
                String pageTitle = mPageTitle.get(position);
                Fragment fragment;
                switch (pageTitle) {
                    case TITLE_STATISTIC:
                        fragment = ResourceStatisticsFragment.newInstance(mAreaType, mResourceScope);
                        break;
                    case TITLE_RESOURCE:
                        fragment = ResourceListFragment.newInstance(mAreaType, mResourceScope);
                        break;
                    case TITLE_OVERVIEW:
                    // Any title other than statistics or list, including the overview, gets the
                    // overview fragment.
                    default:
                        fragment = ResourceOverviewFragment.newInstance(mAreaType, mResourceScope);
                        break;
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position, String data) {
                return data;
            }
        });
        mXLTabLayout.bindViewPager(mViewPager);
    }


    @Override
    public void onClick(View v) {
        // Only the back icon in the title bar is handled here; it closes the screen.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

}
