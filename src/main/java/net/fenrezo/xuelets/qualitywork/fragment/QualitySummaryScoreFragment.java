/*
 * Lists each subject's midterm and final results for one evaluation item under a fixed column
 * header. initParams stores the evaluation and item ids. initViews builds a recycler with dividers
 * and an inline adapter, then wraps both in an XLRecyclerViewHelper. bindDatas sends the
 * achievement-report request through that helper, which receives either the failure or the
 * response's wrapper list. The helper is created in initViews, so bindDatas depends on initViews
 * having run first.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_AchievementReport;
import net.fenrezo.xuelets.qualitywork.util.Api;

public class QualitySummaryScoreFragment extends XLBaseFragment {

    public static final String PARAM_EVAID = "PARAM_EVAID";
    public static final String PARAM_ITEM_ID = "PARAM_ITEM_ID";

    public static QualitySummaryScoreFragment newInstance(String evaId, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_EVAID, evaId);
        bundle.putString(PARAM_ITEM_ID, itemId);
        QualitySummaryScoreFragment fragment = new QualitySummaryScoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private String mEvaId;
    private String mItemId;

    private XLRecyclerViewHelper mRecylerHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.quality_summary_score_fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        // params is read without a null check, so the fragment expects the arguments set by
        // newInstance.
        mEvaId = params.getString(PARAM_EVAID);
        mItemId = params.getString(PARAM_ITEM_ID);
    }

    @Override
    protected void initViews() {
        XLRecyclerView recyclerView = (XLRecyclerView) bindView(R.id.rv_qualitySummaryScore_list);
        // Divider 0.2 dp high, converted to pixels by DisplayUtil, drawn between rows.
        DividerDecoration dividerDecoration = new DividerDecoration.Builder(getContext())
                .setColorResource(R.color.color_30ffffff)
                .setHeight(DisplayUtil.dip2px(0.2)).build();
        recyclerView.addItemDecoration(dividerDecoration);

        XLBaseAdapter<RE_AchievementReport.AchievementReportOption, XLBaseViewHolder> adapter = new XLBaseAdapter<RE_AchievementReport.AchievementReportOption, XLBaseViewHolder>(R.layout.quality_summary_score_list_item) {
            @Override
            protected void convert(XLBaseViewHolder helper, RE_AchievementReport.AchievementReportOption item) {
                helper.setText(R.id.tv_qualitySummaryScore_subject, item.subjectName);
                helper.setText(R.id.tv_qualitySummaryScore_middleScore, item.midtermAchievement);
                helper.setText(R.id.tv_qualitySummaryScore_finalScore, item.finalExam);
            }
        };

        // Keeps the column header visible alongside the empty view when no subjects come back.
        adapter.setHeaderAndEmpty(true);
        // Inflated with a null parent, so the layout params on the header's XML root are not
        // applied.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.quality_summary_score_list_header, null);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        // The helper links the recycler, adapter and this fragment; both request outcomes in
        // bindDatas go through it.
        mRecylerHelper = new XLRecyclerViewHelper(recyclerView, adapter, this);
    }

    @Override
    public void bindDatas() {
        mRecylerHelper.query(Api.ready.getAchievementReport(mEvaId, mItemId), new ReqCallBackV2<RE_AchievementReport>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecylerHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_AchievementReport result) {
                // The response's wrapper is the row list that the adapter binds.
                mRecylerHelper.handleDataSuccess(result.wrapper);
            }
        });
    }

    @Override
    public boolean doAction(String actionName, Object args) {
        // No actions are handled; every call returns false.
        return false;
    }
}
