/*
 * Shows one quality-evaluation category as a radar chart of per-item trends plus a pie-chart
 * summary, both filled from a single request. newInstance packs the evaluation id, item id, title
 * and a serializable sub-tab list into the arguments. initParams reads them back before initViews
 * uses the title to label both section headers. bindDatas puts the LoadingIndicatorView into its
 * loading state and requests the detail list. On success it feeds the change list to the radar and
 * the first source-list entry to the pie; on failure the indicator shows the error, and a retry
 * comes back through onErrorReLoadData, which repeats bindDatas.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.chart.IndicatorPieChartView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.activity.QualitySummaryDetailActivity;
import net.fenrezo.xuelets.qualitywork.model.RE_DataReportPage;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;
import net.fenrezo.xuelets.qualitywork.util.Api;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;
import net.fenrezo.xuelets.qualitywork.view.RadarChartWrapperLayout;

public class QualitySummaryLearnFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    public static final String PARAM_SUB_TAB_LIST = "PARAM_SUB_TAB_LIST";
    private static final String PARAM_EVAID = "PARAM_EVAID";
    private static final String PARAM_ITEM_ID = "PARAM_ITEM_ID";
    private static final String PARAM_TITLE = "PARAM_TITLE";

    /**
     * Arguments are attached with setArguments so they come back after the fragment is re-created;
     * tabs is stored with putSerializable, so its elements must be serializable for the bundle to
     * be saved.
     */
    public static QualitySummaryLearnFragment newInstance(String evaId, String itemId, String title, ArrayList<RE_DataReportPage.ReportPageTabDTO> tabs) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_EVAID, evaId);
        bundle.putString(PARAM_ITEM_ID, itemId);
        bundle.putString(PARAM_TITLE, title);
        bundle.putSerializable(PARAM_SUB_TAB_LIST, tabs);
        QualitySummaryLearnFragment fragment = new QualitySummaryLearnFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private String mEvaId;
    private String mItemId;
    private String mTitle;
    private RadarChartWrapperLayout mRadarWrapperLayout;
    private IndicatorPieChartView mSummaryPieChartView;
    private TextView mTvSummaryInfo;
    private TextView mTvSummaryEmpty;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Passed on unchanged to QualitySummaryDetailActivity when the more icon is tapped; nothing
     * else in this class reads it.
     */
    private ArrayList<RE_DataReportPage.ReportPageTabDTO> mSubTabList;

    @Override
    protected int getLayoutId() {
        return R.layout.quality_summary_learn_fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        // A null bundle leaves all four fields null instead of failing here.
        if (params == null) {
            return;
        }

        mEvaId = params.getString(PARAM_EVAID);
        mItemId = params.getString(PARAM_ITEM_ID);
        mTitle = params.getString(PARAM_TITLE);
        // Unchecked cast of the Serializable that getSerializable returns back to the list type
        // that newInstance stored.
        mSubTabList = (ArrayList<RE_DataReportPage.ReportPageTabDTO>) params.getSerializable(PARAM_SUB_TAB_LIST);
    }

    @Override
    protected void initViews() {
        // Registered for clicks; onClick handles this id by showing the help popup.
        TextView tvTrend = (TextView) bindViewWithClick(R.id.tv_qualitySummary_trend);
        TextView tvSummary = (TextView) bindView(R.id.tv_qualitySummary_summary);

        // With a title of X the two headers read X倾向 and X综合统计.
        tvTrend.setText(String.format("%s倾向", mTitle));
        tvSummary.setText(String.format("%s综合统计", mTitle));

        mRadarWrapperLayout = (RadarChartWrapperLayout) bindView(R.id.fl_qualitySummary_radar);
        mSummaryPieChartView = (IndicatorPieChartView) bindView(R.id.vw_qualitySummary_summaryChart);
        mTvSummaryInfo = (TextView) bindView(R.id.tv_qualitySummary_summaryText);
        mTvSummaryEmpty = (TextView) bindView(R.id.tv_qualitySummary_summaryEmptyText);

        // The more icon is needed only for its click, so the returned view is not kept.
        bindViewWithClick(R.id.iv_qualitySummary_more);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.ll_qualitySummary_loading);
        // Registers this fragment as the listener, so a retry from the error state reaches
        // onErrorReLoadData, and hands the indicator the learn content container.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.ll_qualitySummary_learnContainer));
    }

    private void renderSummary(RE_QualitySummaryDetail.WrapperBean.AcademicSummaryDTO summaryDTO) {
        // A missing summary, or one with no levels, hides the chart and the count text and shows
        // only the empty message; each branch sets all three views, so a re-render after a retry
        // leaves no mix of old states.
        boolean empty = summaryDTO == null || CommonUtil.isEmpty(summaryDTO.levels);
        if (empty) {
            mSummaryPieChartView.setVisibility(View.GONE);
            mTvSummaryInfo.setVisibility(View.GONE);
            mTvSummaryEmpty.setVisibility(View.VISIBLE);
            return;
        }

        mSummaryPieChartView.setVisibility(View.VISIBLE);
        mTvSummaryInfo.setVisibility(View.VISIBLE);
        mTvSummaryEmpty.setVisibility(View.GONE);

        // The count is drawn twice enlarged above a label line; for count 12 the HTML becomes
        // <big><big>12</big></big>项<br/>细项评价指标, and %d needs count to be an integer type.
        mTvSummaryInfo.setText(
                Html.fromHtml(String.format("<big><big>%d</big></big>项<br/>细项评价指标", summaryDTO.count))
        );
        mSummaryPieChartView.bindData(QualityWorkUtils.translateToChartModel(summaryDTO.levels));
    }

    private void renderTrend(List<RE_QualitySummaryDetail.WrapperBean.ClassEvaScoreItemsListBean> changeList) {
        // Receives the response list as it is, possibly null; handling of an empty or null list is
        // left to translateToRadarModel and the radar layout.
        mRadarWrapperLayout.bindData(QualityWorkUtils.translateToRadarModel(changeList));
    }

    @Override
    public void bindDatas() {
        // The loading state is set first, so the indicator covers the container until one of the
        // callbacks resolves it.
        mLoadingIndicatorView.loading();
        // The third argument is 1 here, while QualitySummaryPhysicalDetailFragment passes 2 to the
        // same call.
        Api.ready.getQualitySumDetailList(mEvaId, mItemId, 1)
                .requestV2(this, new ReqCallBackV2<RE_QualitySummaryDetail>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_QualitySummaryDetail result) {
                        // A missing wrapper is replaced with an empty one so the field reads below
                        // do not hit null; the screen then shows an empty trend and the empty
                        // summary text.
                        if (result.wrapper == null) {
                            result.wrapper = new RE_QualitySummaryDetail.WrapperBean();
                        }

                        // success runs before rendering, so the content is shown even when the
                        // lists turn out empty.
                        mLoadingIndicatorView.success();
                        renderTrend(result.wrapper.itemsSourcesChangeList);
                        RE_QualitySummaryDetail.WrapperBean.AcademicSummaryDTO summary;
                        // Only the first entry of the source list is summarized; an empty or null
                        // list maps to null, which renderSummary shows as the empty state.
                        if (CommonUtil.isEmpty(result.wrapper.itemsSourcesList)) {
                            summary = null;
                        } else {
                            summary = result.wrapper.itemsSourcesList.get(0);
                        }

                        renderSummary(summary);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_qualitySummary_more) {
            // Opens the detail screen with the title, evaluation id and sub-tabs; the item id is
            // not passed on.
            QualitySummaryDetailActivity.actionStart(getContext(), mTitle, mEvaId, mSubTabList);
        } else if (id == R.id.tv_qualitySummary_trend) {
            // tips stays null for any item id outside the four cases, and the isEmpty check below
            // then skips the popup.
            String tips = null;
            switch (mItemId) {
                case "1100":
                    // 学业
                    tips = "各学科综合评价结果的对比结果";
                    break;
                case "1400":
                    tips = "各项品德素质评价结果的对比结果";
                    break;
                case "1600":
                    tips = "各项身心素质评价结果的对比结果";
                    break;
                case "1500":
                    tips = "各项兴趣特长评价结果的对比结果";
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(tips)) {
                new XLAlertPopup.Builder(getContext(), v)
                        .setContent(tips)
                        .setTitle("说明")
                        .setPositiveText("我知道了")
                        .build().show();
            }
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retry path from the indicator's error state, which re-runs the whole request and render.
        bindDatas();
    }

    @Override
    public boolean doAction(String actionName, Object args) {
        // No actions are handled; every call returns false.
        return false;
    }
}
