/*
 * Fills a recycler list for one evaluation item with an overall-value header, followed by a
 * subtitle row and one row per physical item. The base class drives the list. initViews assigns
 * mAdapter before calling super, and bindDatas runs the request through mRecyclerViewHelper. The
 * helper receives either the failure or the entity list built by doUpdateUI, which turns the
 * response into QualitySumDetailEntity rows tagged with a viewType.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.qualitywork.adapter.QualitySummaryPhysicalAdapter;
import net.fenrezo.xuelets.qualitywork.model.QualitySumDetailEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;
import net.fenrezo.xuelets.qualitywork.util.Api;
import net.fenrezo.xuelets.qualitywork.view.OverallValueLayout;

public class QualitySummaryPhysicalDetailFragment extends BaseQualitySummaryDetailFragment {

    private static final String PARAM_ITEMID = "PARAM_ITEMID";
    private static final String PARAM_EVAID = "PARAM_EVAID";

    private String mItemId;
    private String mEvaId;

    public static QualitySummaryPhysicalDetailFragment newInstance(String itemId, String evaId) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ITEMID, itemId);
        bundle.putString(PARAM_EVAID, evaId);
        QualitySummaryPhysicalDetailFragment fragment = new QualitySummaryPhysicalDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        // params is dereferenced directly, so the fragment needs the bundle that newInstance sets.
        mItemId = params.getString(PARAM_ITEMID);
        mEvaId = params.getString(PARAM_EVAID);
    }

    @Override
    protected void initViews() {
        // Assigned before super.initViews, so any base-class setup that reads mAdapter sees this
        // adapter.
        mAdapter = new QualitySummaryPhysicalAdapter(getContext());
        super.initViews();
    }

    @Override
    public void bindDatas() {
        mRecyclerViewHelper.query(
                Api.ready.getQualitySumDetailList(mEvaId, mItemId, 2),
                new ReqCallBackV2<RE_QualitySummaryDetail>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_QualitySummaryDetail result) {
                        doUpdateUI(result);
                    }
                });
    }

    private void doUpdateUI(RE_QualitySummaryDetail result) {
        // A missing wrapper becomes an empty one, so the header binds a null summary and no rows
        // are built.
        if (result.wrapper == null) {
            result.wrapper = new RE_QualitySummaryDetail.WrapperBean();
        }
        // 塞header
        OverallValueLayout headerView = new OverallValueLayout(getContext());
        headerView.bindData(result.wrapper.comprehensiveSummary);
        mAdapter.addHeaderView(headerView);
        // The header is shown together with the empty view, so the overall value stays visible
        // when the list has no rows.
        mAdapter.setHeaderAndEmpty(true);

        RE_QualitySummaryDetail.WrapperBean.ReferenceDataBean referenceData = result.wrapper.referenceData;
        List<QualitySumDetailEntity> entityList = new ArrayList<>();
        if (referenceData != null) {
            RE_QualitySummaryDetail.WrapperBean.ReferenceDataBean.StuReferenceDataBean stuReferenceData =
                    referenceData.stuReferenceData;
            // Rows are built only when the student reference data has physical items; for three
            // items the list holds four entities, a subtitle of viewType 2 followed by three items
            // of viewType 3.
            if (stuReferenceData != null && !CommonUtil.isEmpty(stuReferenceData.physicalItemList)) {
                QualitySumDetailEntity subTitle = new QualitySumDetailEntity();
                subTitle.viewType = 2;
                entityList.add(subTitle);

                for (int index = 0; index < referenceData.stuReferenceData.physicalItemList.size(); index++) {
                    QualitySumDetailEntity item = new QualitySumDetailEntity();
                    item.physicalDevelopmentDTO = referenceData.stuReferenceData.physicalItemList.get(index);
                    item.viewType = 3;
                    entityList.add(item);
                }
            }
        }

        // Handed over even when empty, so the helper decides how the empty list is shown.
        mRecyclerViewHelper.handleDataSuccess(entityList);
    }
}
