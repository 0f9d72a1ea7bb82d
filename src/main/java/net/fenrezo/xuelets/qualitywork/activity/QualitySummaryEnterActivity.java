/*
 * Entry screen for one quality-evaluation summary. It takes an evaluation id from a notification
 * payload or from the launching intent, requests that evaluation's report page list, and shows the
 * evaluation name once a non-empty list arrives. The loading indicator ties the image, button row
 * and text to the request's loading, error, empty and success states, and its retry callback
 * repeats the same request. The three buttons open the composite report, evaluation detail and
 * weight screens for the same id, and the composite report also receives the cached page list.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.util.ArrayList;

import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_DataReportPage;
import net.fenrezo.xuelets.qualitywork.util.Api;

@Route("homeWork/qualitySummaryEnter")
public class QualitySummaryEnterActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {
    /**
     * Intent extra key written by start and read back in initParams, but only when the screen was
     * not opened from a notification.
     */
    public static final String PARAM_EVAID = "PARAM_EVAID";
    private String mEvaId;
    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mTvText;
    private View mVwCenterImage;
    private View mVwBtnContainer;

    /**
     * Filled only when a response has a non-null wrapper and a non-empty list, and stays null
     * until then.
     */
    private ArrayList<RE_DataReportPage.ReportPageDTO> mReportPageList;


    public static void start(Context context, String evaId) {
        Intent intent = new Intent(context, QualitySummaryEnterActivity.class);
        intent.putExtra(PARAM_EVAID, evaId);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification launches carry the id under the "evalId" key rather than PARAM_EVAID, and
        // mIsFromNotification is decided by the base class.
        if (mIsFromNotification) {
            mEvaId = getNotifyParam("evalId");
        } else {
            Intent intent = getIntent();
            mEvaId = intent.getStringExtra(PARAM_EVAID);
        }
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.iv_qualitySummaryEnter_go);
        bindViewWithClick(R.id.tv_qualitySummaryEnter_analyzeDetail);
        bindViewWithClick(R.id.tv_qualitySummaryEnter_analyzeWeight);

        mVwCenterImage = bindView(R.id.iv_qualitySummaryEnter_image);
        mVwBtnContainer = bindView(R.id.ll_qualitySummaryEnter_buttonContainer);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.ll_qualitySummaryEnter_loading);
        mTvText = (TextView) bindView(R.id.tv_qualitySummaryEnter_text);

        // Gives the indicator this activity as its retry listener (onErrorReLoadData), along with
        // the content views tied to its states.
        mLoadingIndicatorView.readyForWork(this, mVwCenterImage, mVwBtnContainer, mTvText);
        // The request starts only after every field it touches, the indicator and mTvText, has
        // been bound.
        fetchData();
    }


    private void fetchData() {

        mLoadingIndicatorView.loading();

        Api.ready.getDataReportPage(mEvaId)
                .requestV2(this, new ReqCallBackV2<RE_DataReportPage>() {
                    @Override
                    public void onReqFailed(String errorMsg, String error) {
                        mLoadingIndicatorView.error(errorMsg, error);
                    }

                    @Override
                    public void onReqSuccess(RE_DataReportPage re_dataReportPage) {
                        RE_DataReportPage.DataReportPageWrapper wrapper = re_dataReportPage.wrapper;
                        // The response is sorted into three outcomes: a null wrapper shows the
                        // error state, a null or empty list shows the empty state, and only a
                        // non-empty list reaches success.
                        if (wrapper == null) {
                            mLoadingIndicatorView.error();
                            return;
                        }
                        if (CommonUtil.isEmpty(wrapper.list)) {
                            mLoadingIndicatorView.empty();
                            return;
                        }

                        mLoadingIndicatorView.success();
                        mTvText.setText(re_dataReportPage.wrapper.evaName);
                        // Kept for the go button, which hands the list on without requesting it
                        // again.
                        mReportPageList = re_dataReportPage.wrapper.list;
                    }
                });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.iv_qualitySummaryEnter_go) {
            // Passes the page list cached by fetchData; it is null if no load has succeeded yet.
            QualitySummaryCompositeReportActivity.start(this, mEvaId, mReportPageList);
        } else if (vId == R.id.tv_qualitySummaryEnter_analyzeDetail) {
            QualitySummaryEvalDetailActivity.actionStart(this, mEvaId);
        } else if (vId == R.id.tv_qualitySummaryEnter_analyzeWeight) {
            QualitySummaryWeightActivity.actionStart(this, mEvaId);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quality_summary_enter_activity);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the error state repeats the request with the same mEvaId.
        fetchData();
    }
}
