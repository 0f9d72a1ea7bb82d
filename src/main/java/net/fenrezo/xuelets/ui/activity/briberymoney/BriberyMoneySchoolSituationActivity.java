/*
 * Shows the school-wide red envelope standings and a coin button for the user's unopened
 * envelopes. Two requests run once the views are set up: one fills the unopened count label and
 * keeps the first unopened envelope, the other fills the adapter's list and the share URL. Tapping
 * the coin refreshes that envelope's remaining time and then opens BriberyMoneyActivity for a
 * result. When that screen returns, both lists reload, and from then on the back button reports
 * RESULT_OK.
 */
package net.fenrezo.xuelets.ui.activity.briberymoney;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;
import net.fenrezo.commons.redenvelope.RedEnvelopeUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.AnimUtil;
import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.BriberyMoneySchoolSituationAdapter;
import net.fenrezo.xuelets.ui.model.M_BriberySchoolSituation;
import net.fenrezo.xuelets.ui.model.re.RE_BriberySchoolSituation;
import net.fenrezo.xuelets.ui.model.re.RE_NoOpenRedList;
import net.fenrezo.xuelets.ui.widget.custom.DividerItemDecoration;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.utils.Api;

/**
 * 全校战况
 */
public class BriberyMoneySchoolSituationActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    private ImageView ivCoinOpen;
    private TextView tvNoOpenRedNum;
    private XRecyclerView mRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Backing list handed to the adapter; each load refills it in place, so the adapter keeps the
     * same reference.
     */
    private List<M_BriberySchoolSituation> mDataList;
    private BriberyMoneySchoolSituationAdapter mAdapter;

    private AnimatorSet mAnimatorSet;
    /**
     * First unopened envelope from the latest getNoOpenRedList response; openRedEnvelope opens
     * this one.
     */
    private M_RedEnvelope mRedEnvelope;
    /**
     * Set once BriberyMoneyActivity returns; makes the back button return RESULT_OK.
     */
    private boolean isBriberyOpened;
    /**
     * Stays empty until the standings load; the share button checks it first.
     */
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bribery_money_school_situation);
    }

    @Override
    protected void initParams() {
        mDataList = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        setStatusBarColor(Color.parseColor("#E05449"));

        mRecyclerView = bindView(R.id.rv_bribery_money_list);
        tvNoOpenRedNum = bindView(R.id.tv_no_open_red_num);
        ivCoinOpen = bindViewWithClick(R.id.iv_ico_open);
        bindViewWithClick(R.id.bt_share);

        mAdapter = new BriberyMoneySchoolSituationAdapter(mDataList);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1).setLeftMargin(false));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mLoadingIndicatorView = bindView(R.id.loadingIndicator_bribery_money_school_situation);
        // Passes this activity as the indicator's listener, whose onErrorReLoadData reloads only
        // the standings.
        mLoadingIndicatorView.readyForWork(this, mRecyclerView);

        getNoOpenRedList();
        getSchoolSituation();
    }

    @Override
    public void onErrorReLoadData() {
        // A retry reloads only the standings; the unopened count is not fetched again.
        getSchoolSituation();
    }

    private void getNoOpenRedList() {
        Api.ready().getNotOpenList(new ReqCallBack<RE_NoOpenRedList>() {

            @Override
            public void onReqSuccess(RE_NoOpenRedList response) {
                // A null response or list leaves the coin and label as they were.
                if (response == null || response.redList == null) {
                    return;
                }
                // For example, three unopened envelopes show the coin with "X3" and keep the first
                // one for opening.
                if (response.redList.size() > 0) {
                    ivCoinOpen.setVisibility(View.VISIBLE);
                    tvNoOpenRedNum.setText("X" + response.redList.size());

                    mRedEnvelope = response.redList.get(0);
                } else {
                    // An empty list hides the coin and clears the count.
                    ivCoinOpen.setVisibility(View.GONE);
                    tvNoOpenRedNum.setText("");
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // An empty error message falls back to the generic load-failure string.
                if (TextUtils.isEmpty(errorMessage)) {
                    showOpenApiErrorToast(getString(R.string.alert_load_fail));
                } else {
                    showOpenApiErrorToast(errorMessage);
                }
            }
        });
    }

    private void getSchoolSituation() {
        mLoadingIndicatorView.loading();
        Api.ready().getSchoolSituation(new ReqCallBack<RE_BriberySchoolSituation>() {
            @Override
            public void onReqSuccess(RE_BriberySchoolSituation response) {
                // A null response or list shows the indicator's error state instead of the list.
                if (response == null || response.redList == null) {
                    mLoadingIndicatorView.error();
                    return;
                }
                shareUrl = response.shareUrl;
                mLoadingIndicatorView.success();
                // Clearing and refilling the shared list, instead of replacing it, keeps the
                // adapter pointing at the same data.
                mDataList.clear();
                mDataList.addAll(response.redList);
                mAdapter.notifyDataSetChanged();
                // An empty list shows the empty state; otherwise the first entry is flagged as the
                // best luck.
                if (mDataList.size() == 0) {
                    mLoadingIndicatorView.empty();
                } else {
                    mDataList.get(0).isBestLuck = true;
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                mLoadingIndicatorView.error();
                if (TextUtils.isEmpty(errorMessage)) {
                    showOpenApiErrorToast(getString(R.string.alert_load_fail));
                } else {
                    showOpenApiErrorToast(errorMessage);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for this request reloads both lists, whether or not the envelope was
        // opened.
        switch (requestCode) {
            case BriberyMoneyActivity.REQUEST_BRIBERY_MONEY:
                getNoOpenRedList();
                getSchoolSituation();
                isBriberyOpened = true;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ico_open:
                openRedEnvelope();
                break;

            case R.id.bt_share:
                // Until the standings load there is no share URL, so the button only shows a wait
                // message.
                if (TextUtils.isEmpty(shareUrl)) {
                    ToastUtil.shortShow(this, "正在加载数据，请稍后");
                } else {
                    RedEnvelopeUtils.share(this, 1, shareUrl, true);
                }
                break;

            case R.id.title_left_image:
                // RESULT_OK is returned only after a BriberyMoneyActivity result has arrived;
                // otherwise no result is set.
                if (isBriberyOpened) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            default:
                break;
        }
    }

    private void openRedEnvelope() {
        // The animator is built once and cancelled before each restart, so repeated taps restart
        // the scale animation instead of stacking runs.
        if (mAnimatorSet == null) {
            mAnimatorSet = AnimUtil.generateScaleAnim(ivCoinOpen);
        } else {
            mAnimatorSet.cancel();
        }
        mAnimatorSet.start();

        displayLoadingDlg(R.string.notify_Loading);
        // Fetches a fresh remaining time first; createTime is replaced only when the response
        // carries both an envelope id and a createTime.
        Api.ready().getRedEnvelopeRemainTime(mRedEnvelope.redEnvelopeId, new ReqCallBack<RE_OpenRedEnvelope>() {
            @Override
            public void onReqSuccess(RE_OpenRedEnvelope response) {
                dismissLoadingDlg();
                if (response != null && response.bonusDTO != null
                        && !TextUtils.isEmpty(response.bonusDTO.redEnvelopeId)
                        && !TextUtils.isEmpty(response.bonusDTO.createTime)) {
                    mRedEnvelope.createTime = response.bonusDTO.createTime;
                }
                BriberyMoneyActivity.show(BriberyMoneySchoolSituationActivity.this, mRedEnvelope, false);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                // On failure the envelope still opens, using the createTime it already had.
                BriberyMoneyActivity.show(BriberyMoneySchoolSituationActivity.this, mRedEnvelope, false);
            }
        });
    }

}
