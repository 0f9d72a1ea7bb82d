/*
 * Base for fragments that show a list in a RecyclerView with a LoadingIndicatorView on top.
 * onCreate creates the empty data list and asks the subclass for its adapter. initViews later
 * attaches that adapter with a vertical LinearLayoutManager and hands the fragment and list to the
 * loading view. When the loading view asks for a retry after an error, onErrorReLoadData runs
 * bindData again, so a subclass's bindData is also its reload path.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

/**
 * 默认使用linearLayoutManager
 */
public abstract class BaseLoadingRecyclerViewFragment<T> extends XLBaseFragment implements LoadingIndicatorView.IListener{

    protected RecyclerView mRecyclerView;
    protected LoadingIndicatorView mLoadingView;

    protected EfficientRecyclerAdapter<T> mAdapter;
    protected List<T> mDataList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loadingview_recyclerview;
    }

    @Override
    protected void initViews() {
        //初始化RecyclerView
        mRecyclerView = (RecyclerView) bindView(R.id.fragment_loading_recyclerview_recyclerview_rc);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        //初始化LoadingView
        mLoadingView = (LoadingIndicatorView) bindView(R.id.fragment_loading_recyclerview_loadingview);
        // Passes this fragment as the IListener whose onErrorReLoadData gets called, together with
        // the RecyclerView.
        mLoadingView.readyForWork(this,mRecyclerView);
    }

    @Override
    public boolean doAction(String actionFlag, Object actionData) {
        return true;
    }

    @Override
    public void onErrorReLoadData() {
        bindData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created before generateAdapter runs, so the subclass can hand mDataList to
        // its adapter.
        mDataList = new ArrayList<>();
        mAdapter = generateAdapter();
    }

    /**
     * 创建列表使用的适配器，在onCreate中调用
     */
    protected abstract EfficientRecyclerAdapter<T> generateAdapter();

}
