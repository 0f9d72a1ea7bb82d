/*
 * Base for management pages that show a title bar and a tab strip over a pager of child fragments
 * that cannot be swiped. Subclasses supply the page keys through createFragmentType, and the pager
 * adapter calls back into createFragment and getPageTitle to build each page and its title.
 * initViews wires the pager, tabs and back button in order, then calls updateUI. initParams
 * restores the school id, name, total count and filter from saved state.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.util.ThingFilterHelper;

/**
 * 用户管理相关基础Fragment
 */
public abstract class ManageBaseFragment extends XLBaseFragment {


    XLActionbarLayout mActionBar;
    XLTabLayoutV2 mTabLayout;
    NoScrollViewPager mViewPager;

    /**
     * Serializable filter state, saved and restored under PARAM_FILTER.
     */
    protected ThingFilterHelper mFilterHelper;

    BaseFragmentPagerAdapter<Integer, XLBaseFragment> mBaseFragmentPagerAdapter;

    /*************************************************
     *                    传入参数
     **************************************************/
    protected static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    protected static final String PARAM_SCHOOL_NAME = "PARAM_SCHOOL_NAME";
    public static final String PARAM_TOTAL_COUNT = "PARAM_TOTAL_COUNT";
    public static final String PARAM_FILTER = "PARAM_FILTER";

    protected String mSchoolId;
    protected String mSchoolName;
    protected int mTotalCount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_manage;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Fields are read only from saved state; on a first start they keep whatever values they
        // already hold.
        if (savedInstanceState != null) {
            mSchoolId = savedInstanceState.getString(PARAM_SCHOOL_ID);
            mSchoolName = savedInstanceState.getString(PARAM_SCHOOL_NAME);
            mTotalCount = savedInstanceState.getInt(PARAM_TOTAL_COUNT, 0);
            mFilterHelper = (ThingFilterHelper) savedInstanceState.getSerializable(PARAM_FILTER);
        }
    }

    @Override
    protected void initViews() {
        mActionBar = bindView(R.id.action_bar_base_manage);
        mTabLayout = bindView(R.id.tab_layout_base_manage);
        mViewPager = bindView(R.id.view_pager_base_manage);
        // When the host is a swipe-back activity, the pager is passed to its swipe-back helper as
        // a scroll view; other hosts skip this step.
        if (getActivity() instanceof XLBaseSwipeBackActivity) {
            ((XLBaseSwipeBackActivity) getActivity()).getSwipeBackHelper().addScrollViews(new View[]{mViewPager});
        }
        // Pages change only through the tab strip, not by swiping.
        mViewPager.setNoScroll(true);
        // Creates one page per entry of createFragmentType, so that method must return a non-null
        // array, and its order sets the tab order.
        mBaseFragmentPagerAdapter = new BaseFragmentPagerAdapter<Integer, XLBaseFragment>(getChildFragmentManager(), Arrays.asList(createFragmentType())) {

            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, Integer type) {
                return ManageBaseFragment.this.createFragment(position, type);
            }

            @Override
            public CharSequence getPageTitle(int position, Integer type) {
                return ManageBaseFragment.this.getPageTitle(position, type);
            }
        };

        mViewPager.setAdapter(mBaseFragmentPagerAdapter);
        // Runs after the adapter is set and before the tabs are bound, giving subclasses a point
        // to configure the tab strip.
        initTabLayout();
        // Keeps up to three pages on each side of the current one alive instead of rebuilding
        // them.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.bindViewPager(mViewPager);
        mActionBar.getTitleLeftImageView().setOnClickListener(this);

        // A non-empty school name switches the bar and the tabs to a shared fixed colour.
        if (!TextUtils.isEmpty(mSchoolName)) {
            int bgColor = Color.parseColor("#526584");
            mActionBar.setBackgroundColor(bgColor);
            mTabLayout.setBackgroundColor(bgColor);
        }

        updateUI();
    }

    protected void initTabLayout() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title's left image acts as the back button and finishes the host activity.
        if (v.getId() == R.id.title_left_image) {
            getActivity().finish();
        }
    }


    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    public abstract void updateUI();

    public abstract Integer[] createFragmentType();

    public abstract XLBaseFragment createFragment(int position, Integer type);

    public abstract CharSequence getPageTitle(int position, Integer type);
}
