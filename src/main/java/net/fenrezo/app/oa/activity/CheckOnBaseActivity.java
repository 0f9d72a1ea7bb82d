/*
 * Provides a base screen with an action bar, a tab layout and a view pager, where subclasses
 * supply the page titles and the fragment for each page. initViews binds the views and creates the
 * adapter. The adapter's fragments come from getFragment and its titles are read from mPageTitles
 * by position. The tab layout is bound to the pager after the adapter is set.
 */
package net.fenrezo.app.oa.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseVideoNotifyActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.oa.R;

public abstract class CheckOnBaseActivity extends XLBaseVideoNotifyActivity {

    protected XLTabLayoutV2 mXLTabLayoutV2;

    protected ViewPager mViewPager;

    protected LoadingIndicatorView mLoadingIndicatorView;

    protected XLActionbarLayout mActionbarLayout;

    protected BaseFragmentPagerAdapter mPagerAdapter;

    /**
     * Title list handed to the adapter and read by position in getPageTitle; subclasses fill it.
     */
    protected List<String> mPageTitles = new ArrayList<>();

    @Override
    public void bindDatas() {
        super.bindDatas();
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mViewPager = (ViewPager) bindView(R.id.vp_checkOnBase_viewPager);
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_checkOnBase_actionBar);
        mXLTabLayoutV2 = (XLTabLayoutV2) bindView(R.id.xl_checkOnBase_tab);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_checkOnBase_view);

        initAdapter();
    }

    /**
     * Called by the adapter to build the fragment for a page, with that page's position and title.
     */
    protected abstract XLBaseFragment getFragment(int position, String title);

    private void initAdapter() {
        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), mPageTitles) {
            @Override
            @NonNull
            public XLBaseFragment createFragment(int position, String title) {
                return getFragment(position, title);
            }

            @Override
            public CharSequence getPageTitle(int position, String title) {
                // The title argument is ignored; the title comes from mPageTitles at the same
                // position.
                return mPageTitles.get(position);
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        // Binding comes after setAdapter, so the tab layout is attached to a pager that already
        // has its adapter.
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_on_base);
        StatusBarUtil.setTranslucent(this);
    }
}
