/*
 * Shows the outcome of an education VIP payment in one of three states: confirmed, still
 * unconfirmed, or failed. start opens it for a result with a pay code, and bindDatas then polls
 * the server for that order. startByFail opens it straight into the failure state without polling.
 * finish reports RESULT_OK only after showSuccess confirmed the payment, which lets the opener run
 * its own success handling. Once polling gives up, leaving the screen logs the user out instead of
 * just closing it.
 */
package net.fenrezo.xuelets.app.user.educationvip.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.android.extension.pay.model.RE_PayResult;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.educationvip.util.EducationVipHelper;

public class EducationVipResultActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    private static final String PAY_CODE = "PAY_CODE";
    private static final String IS_SUCCESS = "IS_SUCCESS";
    /**
     * The buy activity matches this code in onActivityResult.
     */
    public static final int REQUEST_CODE = 3;
    public static final int RETRY_COUNT = 3;
    public static final int DELAY_TIME = 3000;

    private ImageView mIvPayResult;
    private Button mBtPayResult;
    private TextView mTvPayResult;
    private TextView mTvPayDesc;

    private String mPayCode;
    private boolean mIsSuccess;
    /**
     * Counts the retries still allowed. Starting at 3, it permits four requests in total, each
     * preceded by a 3000ms delay.
     */
    private int mRetryCount = RETRY_COUNT;
    /**
     * Set once polling gives up, after which back and the button log out rather than close.
     */
    private boolean notGetPayResult;

    /**
     * Waits 300ms on the UI thread before starting the screen. An Activity is required because the
     * result is wanted back.
     */
    public static void start(final Activity context, String payCode) {
        final Intent starter = new Intent(context, EducationVipResultActivity.class);
        starter.putExtra(PAY_CODE, payCode);
        starter.putExtra(IS_SUCCESS, true);
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.startActivityForResult(starter,REQUEST_CODE);
            }
        },300);
    }

    /**
     * Uses a plain startActivity with no pay code, so no result ever reaches the caller.
     */
    public static void startByFail(Context context) {
        Intent intent = new Intent(context, EducationVipResultActivity.class);
        intent.putExtra(IS_SUCCESS, false);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mPayCode = getIntent().getStringExtra(PAY_CODE);
        mIsSuccess = getIntent().getBooleanExtra(IS_SUCCESS, false);
    }

    @Override
    protected void initViews() {
        mIvPayResult = bindView(R.id.iv_payResult);
        mBtPayResult = bindViewWithClick(R.id.bt_payResult);
        mTvPayResult = bindView(R.id.tv_payResult);
        mTvPayDesc = bindView(R.id.tv_payResultDesc);
        mLoadingIndicatorView = bindView(R.id.load_more_view_education);
        mLlContainer = bindView(R.id.ll_container);

        mLoadingIndicatorView.readyForWork(this, mLlContainer);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        if (!mIsSuccess) {
            showFail();
            return;
        }

        // Cleared so that finish reports nothing until the server confirms the payment in
        // showSuccess.
        mIsSuccess = false;
        getPayResult();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.bt_payResult){
            goBack();
        }else if (id == R.id.title_left_image){
            goBack();
        }
    }

    private void goBack() {
        if (notGetPayResult){
            LoginManager.getInstance().logout();
            ActivityCollector.finishAll();
            XLRouteHelper.want(XLRouteConfig.getPath("12")).by(this).go();
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void finish() {
        // The opener treats RESULT_OK as a completed purchase, so it is set only while a confirmed
        // success is shown.
        if (mIsSuccess){
            setResult(RESULT_OK);
        }

        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_vip_result);
    }

    private LinearLayout mLlContainer;
    private LoadingIndicatorView mLoadingIndicatorView;

    @Override
    public void onErrorReLoadData() {

    }

    private void getPayResult() {
        mLoadingIndicatorView.loading();
        // Each attempt waits DELAY_TIME before asking the server. The retry path re-enters this
        // method, which restarts the loading view and schedules a new delayed request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PayApi.ready.getPayResult(mPayCode).request(new ReqCallBack<RE_PayResult>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        // After the retries are used up, the loading view is released and the
                        // unconfirmed state is shown. The count goes 3, 2, 1, 0, and the request
                        // that fails at 0 ends polling.
                        if (mRetryCount == 0) {
                            mLoadingIndicatorView.success();
                            onConfirmPayResultFailure();
                            return;
                        }
                        mRetryCount--;
                        getPayResult();

                    }

                    @Override
                    public void onReqSuccess(RE_PayResult result) {
                        // Only a payStatus of "1" counts as paid. Any other status is routed
                        // through onReqFailed and so uses up a retry like a network failure.
                        if ("1".equals(result.payStatus)) {
                            showSuccess(result.endTime);
                            mLoadingIndicatorView.success();
                        } else {
                            onReqFailed(null);
                        }
                    }
                });
            }
        }, DELAY_TIME);
    }


    private void showSuccess(long endTime) {
        // Notifies the helper of the purchase and sets the flag that makes finish return
        // RESULT_OK.
        EducationVipHelper.onBuySuccess();
        mIsSuccess = true;
        mIvPayResult.setImageResource(R.mipmap.white_yellow_star);
        mBtPayResult.setText("马上使用");
        mBtPayResult.setBackgroundResource(R.drawable.round_square_007bed);
        mTvPayResult.setText("已开通教育信息化服务");
        mTvPayDesc.setText("有效期至" + DateTimeUtil.chineseYearMonthDay(endTime));
    }

    private void onConfirmPayResultFailure() {
        showUnConfirm();
    }

    private void showUnConfirm() {
        // Hides the button and title and switches back navigation to the logout path through
        // notGetPayResult.
        notGetPayResult = true;
        mIsSuccess = false;
        mIvPayResult.setImageResource(R.mipmap.order_no_result);
        mBtPayResult.setVisibility(View.GONE);
        mTvPayResult.setVisibility(View.GONE);
        mTvPayDesc.setText("订单正在处理中，请稍后登录");
    }

    private void showFail() {
        mIsSuccess = false;
        mIvPayResult.setImageResource(R.mipmap.ic_pay_fail);
        mBtPayResult.setText("重新支付");
        mBtPayResult.setBackgroundResource(R.drawable.round_square_fe802c);
        mTvPayResult.setText("支付失败");
        mTvPayDesc.setText("支付遇到问题，请重新尝试支付");
    }

}
