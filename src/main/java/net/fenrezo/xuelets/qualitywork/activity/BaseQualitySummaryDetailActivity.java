/*
 * Base screen for quality summary details: a ViewPager with a tab strip, an action bar and a
 * loading indicator. initViews binds the views and hands the indicator this activity and the
 * pager. It then builds a fragment adapter over mPageTitles and binds the tabs to the pager.
 * Subclasses supply each page through getFragment and load data in bindDatas, which the error
 * retry calls again after putting the indicator back into loading.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.xuelets.homework.R;

public abstract class BaseQualitySummaryDetailActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    protected ViewPager mViewPager;
    protected XLActionbarLayout mActionbarLayout;
    protected XLTabLayoutV2 mXLTabLayoutV2;
    protected LoadingIndicatorView mIndicatorView;
    protected BaseFragmentPagerAdapter mPagerAdapter;

    /**
     * Page titles handed to the adapter; subclasses fill this list, and each title serves both as
     * the data given to getFragment and as the tab label.
     */
    protected List<String> mPageTitles = new ArrayList<>();

    @Override
    protected void initParams() {

    }


    private void initAdapter() {
        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), mPageTitles) {

            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String data) {
                return getFragment(position, data);
            }

            @Override
            public CharSequence getPageTitle(int position, String data) {
                // Reads the title straight from mPageTitles by position rather than from the data
                // argument.
                return mPageTitles.get(position);
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mXLTabLayoutV2.bindViewPager(mViewPager);


    }

    /**
     * Returns the fragment for one page; position and data come from the adapter, and data is that
     * page's title.
     */
    protected abstract XLBaseFragment getFragment(int position, String data);

    @Override
    public void bindDatas() {
        super.bindDatas();

    }

    @Override
    protected void initViews() {
        mViewPager = (ViewPager) bindView(R.id.vp_statistics_viewPager);
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_statistics_actionBar);
        mXLTabLayoutV2 = (XLTabLayoutV2) bindView(R.id.xl_statistics_tabindicator);
        mIndicatorView = (LoadingIndicatorView) bindView(R.id.load_statistics_indicator);
        mIndicatorView.readyForWork(this, mViewPager);
        initAdapter();
    }

    @Override
    public void onClick(View v) {
        // Closes the screen when the view with id title_left_image is clicked.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_quality_summary_detail);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onErrorReLoadData() {
        // Retry path: shows loading, then reruns bindDatas so the subclass reloads its data.
        mIndicatorView.loading();
        bindDatas();
    }
}
