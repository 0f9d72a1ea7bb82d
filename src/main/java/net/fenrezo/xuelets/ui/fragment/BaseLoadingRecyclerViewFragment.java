/*
 * An abstract list fragment base. onCreate makes an empty data list and asks the subclass for its
 * adapter. initViews then binds the shared recycler and indicator layout, attaches that adapter to
 * a vertical linear list and hands the fragment, as listener, plus the list to the loading
 * indicator. A retry after a load error reruns bindDatas. onCreate must run before initViews,
 * because the adapter set on the list is the one built there.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.xuelets.R;

/**
 * Description 使用了common_loading_recyclerview 的 fragment基类
 * 通用布局 :    recyclerView + loadingIndicatorView
 */
public abstract class BaseLoadingRecyclerViewFragment<T> extends XLBaseFragment implements LoadingIndicatorView.IListener {
    protected LoadingIndicatorView mLoadingView;
    protected RecyclerView mRecyclerView;
    protected EfficientRecyclerAdapter<T> mAdapter;
    protected List<T> mDataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataList = new ArrayList<>();
        // Runs before any view is bound, so a subclass's generateAdapter sees mRecyclerView and
        // mLoadingView still null.
        mAdapter = generateAdapter();
    }

    protected abstract EfficientRecyclerAdapter<T> generateAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.common_loading_recyclerview;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (RecyclerView) bindView(R.id.common_recyclerView);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mLoadingView = (LoadingIndicatorView) bindView(R.id.common_loadingIndicator);
        mLoadingView.readyForWork(this, mRecyclerView);
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying is the same as a first load: whatever the subclass's bindDatas does is simply
        // run again.
        bindDatas();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }
}
