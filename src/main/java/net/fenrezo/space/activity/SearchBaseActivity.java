/*
 * Base screen for a selectable list of T with a search panel that can be toggled on and off. A
 * subclass must assign mSearchViewBaseAdapter before initViews runs, because nearly every method
 * here dereferences it. Data flows through the adapter's OnDataStatusListener callbacks: onResume
 * starts loading until the adapter reports its data complete. onPrepared then wires the search
 * view, the selected-items strip and load-more, while onDataEmpty and onError drive the loading
 * indicator. updateUI rebuilds the title, the confirm text, its enabled state and the colours from
 * the adapter after checks change, after loading and on each resume.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.SearchViewBaseAdapter;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;
import net.fenrezo.space.view.SearchView;

public abstract class SearchBaseActivity<T> extends XLBaseActivity implements SearchViewBaseAdapterImp.OnDataStatusListener<T>, LoadingIndicatorView.IListener {
    XLActionbarLayout mActionBarContactUser;
    RecyclerView mXRvSelectedUser;
    RelativeLayout mRLSearch;
    LinearLayout mLlUserList;
    protected SearchView<T> mSearchView;
    protected SearchViewBaseAdapter<T> mSearchViewBaseAdapter;

    /**
     * Tracks whether the SearchView is shown; clicks on the search bar and the cancel button
     * toggle it, and onSearchViewCancel forces it back to false.
     */
    protected boolean showSearch = false;

    /**
     * This no-argument overload stands beside the inherited bindView(int) used inside it; it also
     * assigns mLoadingIndicatorView, a field declared further down.
     */
    private void bindView() {
        mActionBarContactUser = bindView(R.id.action_bar_contact_user);
        mXRvSelectedUser = bindView(R.id.xRv_selected_user);
        mRLSearch = bindView(R.id.search);
        mLlUserList = bindView(R.id.ll_user_list);
        mSearchView = bindView(R.id.f_space_view_search);

        mRLSearch.setOnClickListener(this);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        mActionBarContactUser.getTitleRightImageView().setVisibility(View.GONE);
    }

    @Override
    public void OnUpdateUI() {
        updateUI();
    }

    private void updateUI() {
        mActionBarContactUser.setTitle(mSearchViewBaseAdapter.getTitle());
        mActionBarContactUser.setRightText(mSearchViewBaseAdapter.getTitleRightText(), this);
        // The confirm text is enabled only while something is checked, e.g. a check count of 0
        // disables it and 2 enables it.
        mActionBarContactUser.getTitleRightTextView().setEnabled(mSearchViewBaseAdapter.getCheckCount() != 0);
        // getTitleColor supplies a colour resource id, which is resolved once for the status bar
        // and again for the action bar so both match.
        setStatusBarColor(ContextCompat.getColor(this, mSearchViewBaseAdapter.getTitleColor()));
        mActionBarContactUser.setBackgroundColor(ContextCompat.getColor(this, mSearchViewBaseAdapter.getTitleColor()));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_space_search);
    }

    @Override
    protected void initParams() {
    }


    LoadingIndicatorView mLoadingIndicatorView;

    @Override
    protected void initViews() {
        bindView();
        // The adapter builds the list content, and it is placed inside the ll_user_list container.
        mLlUserList.addView(mSearchViewBaseAdapter.initContentView());
        // Passing this registers the activity as the indicator's IListener, so a retry lands in
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRLSearch, mXRvSelectedUser);
        mLoadingIndicatorView.setLoadingText("数据加载中..");
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_empty_earth_rocket);
        mLoadingIndicatorView.setEmptyText("暂无数据");
        // The confirm text stays hidden until onPrepared shows it, so it cannot be tapped before
        // data is ready.
        mActionBarContactUser.getTitleRightTextView().setVisibility(View.GONE);
        mActionBarContactUser.getTitleRightImageView().setVisibility(View.GONE);
    }

    protected void onTitleRightClicked() {
        Intent intent = getIntent();
        // onConfirm may write into the launching intent; the screen closes only when it returns
        // true. A result code of 0 skips setResult, so the activity finishes without setting a
        // result explicitly.
        if (mSearchViewBaseAdapter.onConfirm(intent)) {
            if (mSearchViewBaseAdapter.getResultCode() != 0) {
                setResult(mSearchViewBaseAdapter.getResultCode(), intent);
            }
            finish();
        }
    }

    // 更新搜索范围栏已选择的人员
    @Override
    public void onCheckedChanged(T model) {
        mSearchViewBaseAdapter.notifyCheckedDataSetChanged(mXRvSelectedUser, model);
        updateUI();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right_text) {
            onTitleRightClicked();
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.bt_search_cancel || id == R.id.search) {
            // The search bar and the cancel button both toggle the panel, and the adapter is
            // refreshed before the visibility changes.
            showSearch = !showSearch;
            mSearchViewBaseAdapter.notifyDataSetChanged();
            if (showSearch) {
                mSearchView.setVisibility(View.VISIBLE);
            } else {
                mSearchView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSearchViewCancel() {
        // Unlike the toggle in onClick, this always hides the panel and also clears the search
        // view's contents.
        showSearch = false;
        mSearchView.setVisibility(View.GONE);
        mSearchView.clear();
    }

    @Override
    public void onDataEmpty(String message) {
        mLoadingIndicatorView.setEmptyText(message);
        mLoadingIndicatorView.empty();
    }

    @Override
    public void onError() {
        mLoadingIndicatorView.error("加载数据失败", null);
    }

    @Override
    public void onErrorReLoadData() {
        // Retry path: show the spinner again and restart the adapter's load; its outcome comes
        // back through the listener callbacks.
        mLoadingIndicatorView.loading();
        mSearchViewBaseAdapter.initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSearchViewBaseAdapter.onPause();
    }

    @Override
    public void onPrepared() {
        mActionBarContactUser.getTitleRightTextView().setVisibility(View.VISIBLE);
        mLoadingIndicatorView.success();
        mSearchViewBaseAdapter.initAdapter();
        // Local search gets every model up front to filter on the device, while remote search
        // binds only the adapter and receives results through onSearchResult.
        if (mSearchViewBaseAdapter.isSearchFromLocal()) {
            mSearchView.bindData(mSearchViewBaseAdapter.getAllModel(), mSearchViewBaseAdapter);
        } else {
            mSearchView.bindData(mSearchViewBaseAdapter);//远程搜索不需要把数据加载出来
        }
        mSearchViewBaseAdapter.initCheckView(mXRvSelectedUser);
        // The load-more listener comes from the adapter, which serves remote searches.
        mSearchView.setLoadMoreListener(mSearchViewBaseAdapter.getLoadMoreListener());
        updateUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSearchViewBaseAdapter.onResume();
        // Loading starts only while the adapter reports its data incomplete, so coming back to the
        // screen does not reload; updateUI still runs on every resume.
        if (!mSearchViewBaseAdapter.isDataInitCompleted()) {
            mLoadingIndicatorView.loading();
            mSearchViewBaseAdapter.initData();
        }
        updateUI();
    }

    @Override
    public void onSearchResult(List<T> models, boolean showFooter) {
        // Server results and the showFooter flag go straight to the search view.
        mSearchView.onSearchFromServerResult(models, showFooter);
    }
}
