/*
 * Abstract base for selection screens whose items are Serializable. It reads a
 * ManageParameterModel from the arguments, copies that model's paging state into mPageHelper,
 * binds the shared layout's views and can wire up a SearchViewHelper. The helper's hooks call back
 * into overridable methods here. Subclasses supply the search adapter, header view and server
 * search, since the defaults here do nothing or return null.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.util.ManageCheckHelper;
import net.fenrezo.app.schoolmanage.util.PageHelper;
import net.fenrezo.app.schoolmanage.util.SearchViewHelper;
import net.fenrezo.app.schoolmanage.view.searchview.SearchView;

public abstract class SelectBaseFragment<T extends Serializable> extends XLBaseFragment {

    /**
     * Argument key for the serialized ManageParameterModel that initParams reads.
     */
    public static final String PARAMETER_DATA = "PARAMETER_DATA";

    protected ManageParameterModel<T> manageParamHelper;

    protected XLActionbarLayout mActionBarSelectBase;
    protected RecyclerView mRvSelectBaseTop;
    protected RelativeLayout mSearchSelectBase;
    protected XLRecyclerView mSelectBaseRecycler;
    protected LinearLayout mLlSelectBaseContainer;
    protected SearchView mViewSearchSelectBase;
    protected TextView mTvRefuseApply;

    /**
     * There are two independent pagers: one for the main list and one for server searches.
     */
    protected PageHelper mPageHelper = new PageHelper();
    protected PageHelper mSearchPageHelper = new PageHelper();
    protected SearchViewHelper<T> mSearchViewHelper;

    protected ManageCheckHelper mCheckHelper;

    /**
     * initViews does not call this. Subclasses must call it after the layout is inflated, because
     * it binds search_select_base, and mSearchViewHelper stays null until they do.
     */
    protected void bindSearch() {
        mSearchViewHelper = new SearchViewHelper<T>(getContext(), bindView(R.id.search_select_base)) {

            // Holds the last search key so that load-more repeats the same query. It is null until
            // the first search, so a load-more before that passes null.
            private String key;

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more passes true, while a new search passes false.
                SelectBaseFragment.this.searchFromServer(key, true);
            }

            @Override
            public XLBaseAdapter initSearchAdapter(List<T> list) {
                return SelectBaseFragment.this.initSearchAdapter(list);
            }

            @Override
            public View initHeadView() {
                return SelectBaseFragment.this.initHeadView();
            }

            @Override
            public void searchFromServer(String key) {
                this.key = key;
                SelectBaseFragment.this.searchFromServer(key, false);
            }
        };
    }

    /**
     * Default does nothing. Subclasses override it to run the server search for key.
     */
    protected void searchFromServer(String key, boolean isLoadMore) {

    }

    protected View initHeadView() {
        return null;
    }

    protected XLBaseAdapter initSearchAdapter(List<T> list) {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_select;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle != null) {
            // A missing entry yields null, which leaves manageParamHelper unset.
            manageParamHelper = (ManageParameterModel<T>) bundle.getSerializable(PARAMETER_DATA);
        }
        // Without a parameter model, the main pager keeps its freshly constructed state.
        if (manageParamHelper != null) {
            mPageHelper.setPageHelper(manageParamHelper.pageHelper);
        }
    }

    @Override
    protected void initViews() {
        mTvRefuseApply = bindView(R.id.tv_refuse_apply);
        UIUtils.trySetRippleBg(mTvRefuseApply);
        mActionBarSelectBase = bindView(R.id.action_bar_select_base);
        mRvSelectBaseTop = bindView(R.id.rv_select_base_top);
        mSearchSelectBase = bindView(R.id.search_select_base);
        mSelectBaseRecycler = bindView(R.id.select_base_recycler);
        mLlSelectBaseContainer = bindView(R.id.ll_select_base_container);
        mViewSearchSelectBase = bindView(R.id.view_search_select_base);

        // Both action bar controls use this fragment as their click listener, so their clicks
        // arrive at its onClick.
        mActionBarSelectBase.getTitleLeftImageView().setOnClickListener(this);
        mActionBarSelectBase.getTitleRightTextView().setOnClickListener(this);
        // The refuse button starts hidden, so a subclass that needs it must make it visible.
        mTvRefuseApply.setVisibility(View.GONE);
    }
}
