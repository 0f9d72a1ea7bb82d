/*
 * Shows one page of evaluation summary detail without making any request. bindDatas uses the page
 * index from newInstance to fetch that page's data from the hosting activity through
 * IQualitySummeryProcessor, then passes it to the inherited recycler helper.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import net.fenrezo.xuelets.qualitywork.adapter.QualitySummaryEvalDetailAdapter;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualitySummeryProcessor;

public class QualitySummaryEvalDetailFragment extends BaseQualitySummaryDetailFragment {

    public static final String PARAM_PAGE_INDEX = "PARAM_PAGE_INDEX";

    private int mIndex;

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // Reads the index written by newInstance; getInt gives 0 if the key is absent.
        mIndex = bundle.getInt(PARAM_PAGE_INDEX);
    }

    @Override
    protected void initViews() {
        // Set before super.initViews(), so the shared setup runs with this page's adapter already
        // in place.
        mAdapter = new QualitySummaryEvalDetailAdapter(getContext());
        super.initViews();
    }


    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    public static QualitySummaryEvalDetailFragment newInstance(int type) {
        final Bundle bundle = new Bundle();
        bundle.putInt(PARAM_PAGE_INDEX, type);
        final QualitySummaryEvalDetailFragment fragment = new QualitySummaryEvalDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindDatas() {
        Context context = getContext();
        // If the context does not implement the interface, nothing is passed to the helper.
        if (context instanceof IQualitySummeryProcessor) {
            mRecyclerViewHelper.handleDataSuccess(((IQualitySummeryProcessor) context).getData(mIndex));
        }
    }
}
