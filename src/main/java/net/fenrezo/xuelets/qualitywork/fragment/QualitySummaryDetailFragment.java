/*
 * Shows the detail summary for one evaluation item, using the list and recycler helper inherited
 * from BaseQualitySummaryDetailFragment. initViews fills in this page's adapter before the base
 * setup runs, then creates a vertical container for header views. bindDatas requests the detail
 * with the stored ids. On success, doUpdateUI rebuilds the header with the overall value, a radar
 * chart of item scores and a reference-data title, then hands the reference rows to the helper;
 * failure goes to the helper's error handling.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.adapter.QualitySummaryDetailAdapter;
import net.fenrezo.xuelets.qualitywork.model.QualitySumDetailEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;
import net.fenrezo.xuelets.qualitywork.util.Api;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;
import net.fenrezo.xuelets.qualitywork.view.OverallValueLayout;
import net.fenrezo.xuelets.qualitywork.view.RadarChartWrapperLayout;

public class QualitySummaryDetailFragment extends BaseQualitySummaryDetailFragment {

    private static final String PARAM_ITEMID = "PARAM_ITEMID";

    private static final String PARAM_EVAID = "PARAM_EVAID";
    /**
     * Holds every header section and is emptied and refilled on each successful load.
     */
    private LinearLayout mHeaderView;
    private String mEvaId;
    private String mItemId;

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // bundle is dereferenced directly, so the arguments written by newInstance are expected.
        mItemId = bundle.getString(PARAM_ITEMID);
        mEvaId = bundle.getString(PARAM_EVAID);
    }

    @Override
    protected void initViews() {
        // Assigned before super.initViews(), so the adapter field is already filled when the
        // shared setup runs.
        mAdapter = new QualitySummaryDetailAdapter(getContext());
        super.initViews();
        mHeaderView = new LinearLayout(getContext());
        mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Takes itemId before evaId, the reverse order of QualitySummaryBurdenFragment.newInstance.
     */
    public static QualitySummaryDetailFragment newInstance(String itemId, String evaId) {
        final Bundle bundle = new Bundle();
        bundle.putString(PARAM_ITEMID, itemId);
        bundle.putString(PARAM_EVAID, evaId);
        final QualitySummaryDetailFragment fragment = new QualitySummaryDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindDatas() {
        // Success does not go straight to the helper; doUpdateUI first rebuilds the header and
        // then passes the rows on.
        mRecyclerViewHelper.query(Api.ready.getQualitySumDetailList(mEvaId, mItemId, 2), new ReqCallBackV2<RE_QualitySummaryDetail>() {
            @Override
            public void onReqSuccess(RE_QualitySummaryDetail result) {
                doUpdateUI(result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    private void doUpdateUI(RE_QualitySummaryDetail result) {
        // Old children are cleared first, so repeated loads do not stack duplicate sections in the
        // container.
        mHeaderView.removeAllViews();
        if (result.wrapper == null) {
            // A missing wrapper becomes an empty model, and its null summary, score list and
            // reference data are then passed on as they are.
            result.wrapper = new RE_QualitySummaryDetail.WrapperBean();
        }

        //头部
        RE_QualitySummaryDetail.WrapperBean.ComprehensiveSummaryListBean summary = result.wrapper.comprehensiveSummary;
        OverallValueLayout overallValueLayout = new OverallValueLayout(getContext());
        overallValueLayout.bindData(summary);
        mHeaderView.addView(overallValueLayout);

        //细项
        View header1 = LayoutInflater.from(getContext()).inflate(R.layout.hw_quality_sum_section_layout, mHeaderView, false);
        TextView tvHeader1 = (TextView) header1.findViewById(R.id.tv_section_title);
        tvHeader1.setText("细项指标");
        RadarChartWrapperLayout radarChartWrapperLayout = new RadarChartWrapperLayout(getContext());
        radarChartWrapperLayout.bindData(QualityWorkUtils.translateToRadarModel(result.wrapper.classEvaScoreItemsList));
        mHeaderView.addView(header1);
        mHeaderView.addView(radarChartWrapperLayout);


        //参考数据
        View header2 = LayoutInflater.from(getContext()).inflate(R.layout.hw_quality_sum_section_layout, mHeaderView, false);
        TextView tvHeader2 = header2.findViewById(R.id.tv_section_title);
        tvHeader2.setText("参考数据");
        mHeaderView.addView(header2);


        // The same container is added to the adapter on every load; setHeaderAndEmpty(true) keeps
        // the header visible even when no rows follow.
        mAdapter.addHeaderView(mHeaderView);
        mAdapter.setHeaderAndEmpty(true);


        RE_QualitySummaryDetail.WrapperBean.ReferenceDataBean referenceData = result.wrapper.referenceData;
        final List<QualitySumDetailEntity> datas = new ArrayList<>();
        // Rows are built only when reference data, its student part and its academicDevelopment
        // list are all present; otherwise an empty list is passed and only the header shows. Each
        // entry becomes one row, so three entries give three rows.
        if (referenceData != null && referenceData.stuReferenceData != null && !CommonUtil.isEmpty(referenceData.stuReferenceData.academicDevelopment)) {
            for (int i = 0; i < referenceData.stuReferenceData.academicDevelopment.size(); i++) {
                QualitySumDetailEntity detailModel = new QualitySumDetailEntity();
                detailModel.academicDevelopmentBean = referenceData.stuReferenceData.academicDevelopment.get(i);
                datas.add(detailModel);
            }
        }

        mRecyclerViewHelper.handleDataSuccess(datas);

    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}
