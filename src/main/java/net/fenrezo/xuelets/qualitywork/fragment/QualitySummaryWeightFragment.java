/*
 * Shows one page of weight entries in a list, where the page index travels in the fragment
 * arguments set by newInstance. The adapter is built in initViews. Tapping a child view in any row
 * opens an explanation popup anchored to that view. bindDatas reads the rows for this index from
 * the hosting context and hands them to the base class's recycler helper, so the host must
 * implement IQualitySummeryProcessor for the list to fill.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.adapter.QualitySummaryWeightAdapter;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualitySummeryProcessor;

public class QualitySummaryWeightFragment extends BaseQualitySummaryDetailFragment {

    public static final String PARAM_PAGE_INDEX = "PARAM_PAGE_INDEX";

    private int mIndex;

    public static QualitySummaryWeightFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_PAGE_INDEX, index);
        QualitySummaryWeightFragment weightFragment = new QualitySummaryWeightFragment();
        weightFragment.setArguments(bundle);
        return weightFragment;
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        // The arguments come from newInstance, so the index key is present; Bundle.getInt would
        // give 0 if it were missing.
        mIndex = params.getInt(PARAM_PAGE_INDEX);
    }

    @Override
    protected void initViews() {
        // The adapter is assigned before super.initViews() runs, so it is already in place when
        // the base setup starts.
        mAdapter = new QualitySummaryWeightAdapter();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                showDetailDialog(view);
            }
        });
        super.initViews();
    }


    private void showDetailDialog(View view) {
        new XLAlertPopup.Builder(getContext(), view)
                .setTitle("说明")
                .setContent(getResources().getString(R.string.hw_weight_description))
                .setPositiveText("我知道了")
                .build()
                .show();
    }

    @Override
    public void bindDatas() {
        Context ctx = getContext();
        // If the host context does not implement the processor interface, nothing is handed to the
        // helper and the list stays as it was.
        if (ctx instanceof IQualitySummeryProcessor) {
            mRecyclerViewHelper.handleDataSuccess(((IQualitySummeryProcessor) ctx).getData(mIndex));
        }
    }

}
