/*
 * Shows the data-analysis report for one evaluation item: a half-pie summary with a count, a
 * teacher comment card and a grid of per-level pie charts. bindDatas sets the loading indicator to
 * loading and fetches the report. On success it marks the load done and renders the three parts
 * from the wrapper; a failure shows the error, and a retry through onErrorReLoadData repeats the
 * request. Each render method resets its own views, so a repeated load replaces earlier content
 * instead of adding to it.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.android.ui.widget.chart.IndicatorPieChartView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_DataAnalysisReport;
import net.fenrezo.xuelets.qualitywork.util.Api;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;
import net.fenrezo.xuelets.qualitywork.view.CommentCardView;
import net.fenrezo.xuelets.qualitywork.view.IndicatorPieChartWrapperLayout;

public class QualitySummarySubTotalFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    public static final String PARAM_EVAID = "PARAM_EVAID";
    public static final String PARAM_ITEM_ID = "PARAM_ITEM_ID";

    public static QualitySummarySubTotalFragment newInstance(String evaId, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_EVAID, evaId);
        bundle.putString(PARAM_ITEM_ID, itemId);
        QualitySummarySubTotalFragment qualitySummarySubTotalFragment = new QualitySummarySubTotalFragment();
        qualitySummarySubTotalFragment.setArguments(bundle);
        return qualitySummarySubTotalFragment;
    }

    private String mEvaId;
    private String mItemId;
    private LoadingIndicatorView mIndicatorView;
    private IndicatorPieChartView mHalfPieAnalyze;
    private TextView mTvEmpty;
    private TextView mTvAnalyze;
    private CommentCardView mLlComment;
    private FlowLayoutV2 mFlPieContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.quality_summary_sub_total_fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        // Arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        mEvaId = params.getString(PARAM_EVAID);
        mItemId = params.getString(PARAM_ITEM_ID);
    }

    @Override
    protected void initViews() {
        mIndicatorView = (LoadingIndicatorView) bindView(R.id.ll_qualitySummarySubTotal_loading);
        mHalfPieAnalyze = (IndicatorPieChartView) bindView(R.id.vw_qualitySummarySubTotal_analyze);
        mTvEmpty = (TextView) bindView(R.id.tv_qualitySummarySubTotal_emptyText);
        mTvAnalyze = (TextView) bindView(R.id.tv_qualitySummarySubTotal_analyzeText);
        mLlComment = (CommentCardView) bindView(R.id.ll_qualitySummarySubTotal_comment);
        mFlPieContainer = (FlowLayoutV2) bindView(R.id.fl_qualitySummarySubTotal_pieContainer);
        // Registers this fragment for retry callbacks and gives the indicator the sub-total
        // content container.
        mIndicatorView.readyForWork(this, bindView(R.id.ll_qualitySummarySubTotal_subTotalContent));
    }

    private void renderSummaryHalfPie(RE_DataAnalysisReport.DataAnalysisEvaSta sta) {
        // A missing statistic or an empty level list shows only the empty text; otherwise the
        // chart and the count are shown and the empty text is hidden.
        if (sta == null || CommonUtil.isEmpty(sta.levelsDTOS)) {
            mHalfPieAnalyze.setVisibility(View.GONE);
            mTvAnalyze.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            mHalfPieAnalyze.setVisibility(View.VISIBLE);
            mHalfPieAnalyze.bindData(QualityWorkUtils.translateToChartModel(sta.levelsDTOS));

            mTvAnalyze.setVisibility(View.VISIBLE);
            // For totalStudentsCount 30 the HTML is <big><big>30</big></big>项<br/>评价指标, an
            // enlarged number above a label line; %d needs an integer value.
            mTvAnalyze.setText(Html.fromHtml(String.format("<big><big>%d</big></big>项<br/>评价指标", sta.totalStudentsCount)));
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    private void renderComment(RE_DataAnalysisReport.ReportCommentDTO tchInfo) {
        // With no teacher info the card shows its empty state instead of being hidden.
        if (tchInfo == null) {
            mLlComment.renderEmpty();
        } else {
            mLlComment.bindData(tchInfo.icon, tchInfo.tchName, tchInfo.comment, tchInfo.date);
        }
    }

    private void renderPieList(List<RE_DataAnalysisReport.LevelsItemDetail> itemDetails) {
        // Cleared first so a reload does not append to the previous charts; an empty or null list
        // then leaves the container empty.
        mFlPieContainer.removeAllViews();

        if (CommonUtil.isEmpty(itemDetails)) {
            return;
        }

        // row is the number of charts per line. If dip2px gives 30 px for 10 dp and 60 px for 20
        // dp on a 1080 px screen, each item is (1080 - 60 - 30) / 2 = 495 px, and integer division
        // drops any remainder.
        int row = 2;
        int horizontalSpace = DisplayUtil.dip2px(10.0F);
        int itemWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(20.0F) - horizontalSpace) / row;
        // One LayoutParams instance is shared by every item view; each view gets the fixed width
        // and wraps its height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        IndicatorPieChartWrapperLayout itemView;
        for (int index = 0; index < itemDetails.size(); index++) {
            itemView = new IndicatorPieChartWrapperLayout(getContext());
            itemView.bindData(itemDetails.get(index));
            itemView.setLayoutParams(params);
            mFlPieContainer.addView(itemView);
        }
    }

    @Override
    public void bindDatas() {
        mIndicatorView.loading();
        Api.ready.getDataAnalysisReport(mEvaId, mItemId)
                .requestV2(this, new ReqCallBackV2<RE_DataAnalysisReport>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_DataAnalysisReport result) {
                        // success runs before rendering, so the content shows even when every part
                        // turns out empty.
                        mIndicatorView.success();
                        // Replaced with an empty wrapper, so all three render methods take their
                        // empty paths.
                        if (result.wrapper == null) {
                            result.wrapper = new RE_DataAnalysisReport.DataAnalysisReportWrapper();
                        }
                        renderSummaryHalfPie(result.wrapper.evaSta);
                        renderComment(result.wrapper.tchInfo);
                        renderPieList(result.wrapper.levelsCountItemsList);
                    }
                });
    }

    @Override
    public boolean doAction(String actionName, Object args) {
        // No actions are handled; every call returns false.
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the indicator's error state reloads the whole report.
        bindDatas();
    }
}
