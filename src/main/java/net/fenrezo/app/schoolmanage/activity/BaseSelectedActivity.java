/*
 * Generic base screen for picking items of type T. It inflates a shared layout, binds the action
 * bar, top list, search box and main recycler, and reads an optional parameter model from the
 * launching intent. bindSearch builds a SearchViewHelper whose server search, adapter creation and
 * load-more all forward to the searchFromServer and initSearchAdapter hooks, which do nothing
 * here. The helper keeps the last key, so a load-more repeats that query with the flag set.
 * mPageHelper takes the paging settings carried by the parameter model, while mSearchPageHelper
 * keeps its own state for search results.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.util.ManageCheckHelper;
import net.fenrezo.app.schoolmanage.util.PageHelper;
import net.fenrezo.app.schoolmanage.util.SearchViewHelper;
import net.fenrezo.app.schoolmanage.view.searchview.SearchView;

public class BaseSelectedActivity<T extends Serializable> extends XLBaseActivity {
    /**
     * Intent extra key under which initParams expects a serialized ManageParameterModel.
     */
    public static final String PARAMETER_DATA = "PARAMETER_DATA";

    protected XLActionbarLayout mActionBarSelectBase;
    protected TextView mTvRefuseApply;
    protected RecyclerView mRvSelectBaseTop;
    protected RelativeLayout mSearchSelectBase;
    protected SearchView mViewSearchSelectBase;
    protected XLRecyclerView mSelectBaseRecycler;
    protected LinearLayout mLlSelectBaseContainer;

    /**
     * Paging state for the main list, kept apart from mSearchPageHelper so search paging leaves it
     * untouched.
     */
    protected PageHelper mPageHelper = new PageHelper();
    protected PageHelper mSearchPageHelper = new PageHelper();
    protected ManageCheckHelper mCheckHelper;
    protected SearchViewHelper<T> mSearchViewHelper;

    protected ManageParameterModel<T> manageParamHelper;

    protected void bindSearch() {
        mSearchViewHelper = new SearchViewHelper<T>(this, bindView(R.id.search_select_base)) {
            // Last key passed to searchFromServer, reused by onLoadMore. It is null until the
            // first search.
            private String key;

            @Override
            public void searchFromServer(String key) {
                this.key = key;
                // Passes false here and true from onLoadMore, so an overriding subclass can tell a
                // new query from a request for the next page.
                BaseSelectedActivity.this.searchFromServer(key, false);
            }

            @Override
            public XLBaseAdapter<T, XLBaseViewHolder> initSearchAdapter(List<T> mData) {
                return BaseSelectedActivity.this.initSearchAdapter(mData);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                BaseSelectedActivity.this.searchFromServer(key, true);
            }
        };
    }

    /**
     * Empty hook. option is false for a new query and true for a load-more of the same key.
     */
    protected void searchFromServer(String key, boolean option) {
    }


    /**
     * Returns null here. Subclasses that call bindSearch override it to supply the adapter for
     * search results.
     */
    protected XLBaseAdapter<T, XLBaseViewHolder> initSearchAdapter(List<T> list) {
        return null;
    }

    @Override
    protected void initParams() {
        // When the extra is absent, manageParamHelper keeps its current value, null by default,
        // and mPageHelper keeps its defaults.
        Serializable intentData = getIntent().getSerializableExtra(PARAMETER_DATA);
        if (intentData != null) {
            // Unchecked cast. T is erased at runtime, so a model holding a different item type is
            // not caught here.
            manageParamHelper = (ManageParameterModel<T>) intentData;
        }
        if (manageParamHelper != null) {
            // Copies the paging settings carried by the caller's model into the main list's page
            // helper.
            mPageHelper.setPageHelper(manageParamHelper.pageHelper);
        }
    }

    @Override
    protected void initViews() {
        mTvRefuseApply = (TextView) bindView(R.id.tv_refuse_apply);
        mActionBarSelectBase = (XLActionbarLayout) bindView(R.id.action_bar_select_base);
        mRvSelectBaseTop = (RecyclerView) bindView(R.id.rv_select_base_top);
        mSearchSelectBase = (RelativeLayout) bindView(R.id.search_select_base);
        mSelectBaseRecycler = (XLRecyclerView) bindView(R.id.select_base_recycler);
        mLlSelectBaseContainer = (LinearLayout) bindView(R.id.ll_select_base_container);
        mViewSearchSelectBase = (SearchView) bindView(R.id.view_search_select_base);
        // The refuse button in the shared layout is hidden by default.
        mTvRefuseApply.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base_select);
        StatusBarUtil.setTransparent(this);
    }
}
