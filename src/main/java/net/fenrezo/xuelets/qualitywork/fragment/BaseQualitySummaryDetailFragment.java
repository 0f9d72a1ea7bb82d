/*
 * Base list fragment that finds the statistics recycler view in its layout, attaches mAdapter to
 * it and wraps both in an XLRecyclerViewHelper. The fragment itself is the error-reload listener,
 * and a reload simply reruns bindDatas, which is empty here. Subclasses must assign mAdapter
 * before initViews runs and supply the actual loading in bindDatas.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.graphics.Color;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;

public class BaseQualitySummaryDetailFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener {
    protected XLRecyclerView mRecyclerView;
    protected XLBaseAdapter mAdapter;
    protected XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Uses whatever mAdapter holds at this point. The helper is built from that same adapter, so
     * replacing mAdapter later would leave the helper on the old one.
     */
    private void initAdapter() {
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter,this);
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_quality_summary;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_statisticsDetail_list);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setPrimaryColors(Color.WHITE);
        initAdapter();
    }


    @Override
    public void onErrorReLoadData() {
        // A reload after an error reruns bindDatas, so a subclass's override decides what gets
        // fetched.
        bindDatas();
    }
}
