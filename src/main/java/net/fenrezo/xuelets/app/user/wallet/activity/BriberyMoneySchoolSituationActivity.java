/*
 * Shows the school's red-envelope list together with a counter and tap target for the user's own
 * unopened envelopes. bindDatas fires two independent requests. One fills tvNoOpenRedNum and
 * caches the first unopened envelope in mRedEnvelope; the other loads the school list through
 * mRecyclerViewHelper and stores shareUrl. Tapping the coin icon fetches details for the cached
 * envelope and then opens BriberyMoneyActivity. A result for request code 101 reloads both lists
 * and makes the back button report RESULT_OK, and sharing works only once shareUrl has been set.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.ShareRedEnvelopUtils;
import net.fenrezo.xuelets.app.user.wallet.adapter.BriberyMoneySchoolSituationAdapter;
import net.fenrezo.xuelets.app.user.wallet.adapter.DividerItemDecoration;
import net.fenrezo.xuelets.app.user.wallet.model.RE_BriberySchoolSituation;
import net.fenrezo.xuelets.app.user.wallet.model.RE_NoOpenRedList;

public class BriberyMoneySchoolSituationActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {
    private TextView tvNoOpenRedNum;
    private ImageView ivCoinOpen;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private BriberyMoneySchoolSituationAdapter mAdapter;
    /**
     * Holds the first envelope of the last non-empty unopened list, and openRedEnvelope reads it.
     * It is not cleared when the list comes back empty, but the icon that triggers opening is
     * hidden in that case.
     */
    private M_RedEnvelope mRedEnvelope;
    private XLRecyclerView mRecyclerView;
    /**
     * Scale animation on the coin icon, built on the first tap and reused on later taps.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * Set only when the school list comes back with entries; while it is empty the share button
     * shows a wait toast instead of sharing.
     */
    private String shareUrl;
    /**
     * Becomes true after a result for request code 101 and decides whether back navigation reports
     * RESULT_OK to the caller.
     */
    private boolean isBriberyOpened;

    /**
     * Fetches the unopened envelopes; a failure shows the server message, or a generic
     * load-failure string when that message is empty.
     */
    private void getNoOpenRedList() {
        Api.ready.getNotOpenList().request(new ReqCallBack<RE_NoOpenRedList>() {
            @Override
            public void onReqFailed(String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    showOpenApiErrorToast(getString(R.string.alert_load_fail));
                } else {
                    showOpenApiErrorToast(errorMessage);
                }
            }

            @Override
            public void onReqSuccess(RE_NoOpenRedList result) {
                // A null result or a null list leaves the icon, the counter and the cached
                // envelope as they were.
                if (result != null) {
                    if (result.redList != null) {
                        if (result.redList.size() > 0) {
                            ivCoinOpen.setVisibility(View.VISIBLE);
                            // For example, three unopened envelopes give the text "X3", and the
                            // first of them becomes the one opened on tap.
                            tvNoOpenRedNum.setText("X" + result.redList.size());
                            mRedEnvelope = result.redList.get(0);
                        } else {
                            // With an empty list the icon is hidden, so openRedEnvelope cannot be
                            // reached from it, and the counter text is cleared.
                            ivCoinOpen.setVisibility(View.GONE);
                            tvNoOpenRedNum.setText("");
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the school list through the recycler helper, which handles both the failure and the
     * success display.
     */
    private void getSchoolSituation() {
        mRecyclerViewHelper.query(Api.ready.getSchoolSituation(), new ReqCallBackV2<RE_BriberySchoolSituation>() {


            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_BriberySchoolSituation result) {
                if (!CommonUtil.isEmpty(result.redList)) {
                    shareUrl = result.shareUrl;
                    mRecyclerViewHelper.handleDataSuccess(result.redList);
                    // Flags the first adapter item as best luck; the emptiness check above guards
                    // this index.
                    mAdapter.getItem(0).isBestLuck = true;
                } else {
                    // A null or empty list is reported to the helper as a success with no data
                    // rather than as a failure.
                    mRecyclerViewHelper.handleDataSuccess(null);
                }
            }
        });
    }

    /**
     * Plays a tap animation, then asks the server about mRedEnvelope and opens
     * BriberyMoneyActivity with it whether the request succeeds or fails.
     */
    private void openRedEnvelope() {
        //显示点击特效
        if (mAnimatorSet == null) {
            mAnimatorSet = AnimUtil.generateScaleAnim(ivCoinOpen);
        } else {
            // Cancelling before start makes repeated taps restart the scale from the beginning
            // instead of running a second copy.
            mAnimatorSet.cancel();
        }
        mAnimatorSet.start();
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.getRedEnvelopeRemainTime(mRedEnvelope.redEnvelopeId).request(new ReqCallBack<RE_OpenRedEnvelope>() {
            @Override
            public void onReqFailed(String errorMessage) {
                // On failure the error is toasted, but the envelope page still opens with the
                // cached data.
                dismissLoadingDlg();
                ToastUtil.xToast(errorMessage);
                BriberyMoneyActivity.show(BriberyMoneySchoolSituationActivity.this, mRedEnvelope, false);

            }

            @Override
            public void onReqSuccess(RE_OpenRedEnvelope result) {
                dismissLoadingDlg();
                // createTime is copied only when the reply carries a bonus with both a non-empty
                // id and a non-empty time; otherwise the cached envelope is passed on unchanged.
                if (result != null && result.bonusDTO != null && !TextUtils.isEmpty(result.bonusDTO.redEnvelopeId) && !TextUtils.isEmpty(result.bonusDTO.createTime)) {
                    mRedEnvelope.createTime = result.bonusDTO.createTime;
                }
                BriberyMoneyActivity.show(BriberyMoneySchoolSituationActivity.this, mRedEnvelope, false);
            }
        });
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void bindDatas() {
        getNoOpenRedList();
        getSchoolSituation();
    }

    @Override
    protected void initViews() {
        setStatusBarColor(Color.parseColor("#E05449"));
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_bribery_money_list);
        tvNoOpenRedNum = (TextView) bindView(R.id.tv_no_open_red_num);
        ivCoinOpen = (ImageView) bindViewWithClick(R.id.iv_ico_open);
        bindViewWithClick(R.id.bt_share);
        mAdapter = new BriberyMoneySchoolSituationAdapter();
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1).setLeftMargin(false));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 101 refreshes the unopened count and the school list whatever
        // the resultCode, and records that an envelope was opened.
        if (requestCode == 101) {
            getNoOpenRedList();
            getSchoolSituation();
            isBriberyOpened = true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_share) {
            // shareUrl stays empty until the school list has loaded with entries, so the user is
            // asked to wait.
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtil.shortShow(this, "正在加载数据，请稍后");
                return;
            }
            ShareRedEnvelopUtils.shareTrend(this, LoginManager.getInstance().getSchoolName(), shareUrl);
        } else if (id == R.id.title_left_image) {
            // RESULT_OK is reported to the caller only when an envelope result came back during
            // this visit.
            if (isBriberyOpened) {
                setResult(RESULT_OK);
            }
            finish();
        } else if (id == R.id.iv_ico_open) {
            openRedEnvelope();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bribery_money_school_situation);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onErrorReLoadData() {
        // Only the school list is reloaded here, because that request reports its errors through
        // the recycler view; the unopened list reports its failures as toasts.
        getSchoolSituation();
    }
}
