/*
 * Shows the details of one phone-recharge order, chosen by the order id and display type passed in
 * the starting intent. initParams reads both extras, and initViews binds the action bar and the
 * detail layout. initViews then starts the detail request and hides one title control depending on
 * the type. The loading indicator wraps the detail layout and shows progress and errors. Its
 * listener is this activity, whose onErrorReLoadData repeats the request for the same order.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.model.RE_MobileCharge;
import net.fenrezo.xuelets.app.user.wallet.view.ChargePhoneLayout;

public class ChargePhoneDetailActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    /**
     * Type values matched by the switch in initViews: 1 hides the left title image and 2 hides the
     * right title text.
     */
    public static final int TITLE_LEFT_IMAGE = 1;
    public static final int TITLE_RIGHT_TEXT = 2;
    public static final String PARAM_DETAIL_TYPE = "PARAM_DETAIL_TYPE";
    public static final String PARAM_DETAIL_ID = "PARAM_DETAIL_ID";
    XLActionbarLayout mXlActionbarLayout;
    ChargePhoneLayout mChargePhoneLayout;
    LoadingIndicatorView loadingIndicatorChargephone;

    private TextView mTextView;
    private ImageView mImageView;
    private int mType;
    private String mOrderId;

    /**
     * The extras are read back in initParams under the same keys.
     */
    public static void start(Context context, int type, String orderId) {
        Intent intent = new Intent(context, ChargePhoneDetailActivity.class);
        intent.putExtra(PARAM_DETAIL_TYPE, type);
        intent.putExtra(PARAM_DETAIL_ID, orderId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargephonedetail);
        ButterKnife.bind(this);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    /**
     * Puts the indicator in its loading state. The request then either marks success and binds the
     * result to the layout, or hands the error code and message to the indicator.
     */
    public void getMobileChargeDetail(String id) {
        loadingIndicatorChargephone.loading();
        Api.ready.mobileChargeDetail(id).requestV2(this, new ReqCallBackV2<RE_MobileCharge>() {
            @Override
            public void onReqSuccess(RE_MobileCharge result) {
                loadingIndicatorChargephone.success();
                mChargePhoneLayout.bindData(result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                loadingIndicatorChargephone.error(errorCode, errorMessage);

            }
        });
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Without an intent or extras, the type stays 0 and the order id stays null.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        mType = bundle.getInt(PARAM_DETAIL_TYPE);
        mOrderId = bundle.getString(PARAM_DETAIL_ID);

    }

    @Override
    protected void initViews() {
        loadingIndicatorChargephone = (LoadingIndicatorView) bindView(R.id.loadingIndicator_chargephone);
        mXlActionbarLayout = (XLActionbarLayout) bindView(R.id.actionbar_charagemoney);
        mChargePhoneLayout = (ChargePhoneLayout) bindView(R.id.ll_chargephonedetail);
        mTextView = mXlActionbarLayout.getTitleRightTextView();
        mImageView = mXlActionbarLayout.getTitleLeftImageView();
        // Passing this activity as listener routes the indicator's reload requests to
        // onErrorReLoadData.
        loadingIndicatorChargephone.readyForWork(this, mChargePhoneLayout);
        // Relies on mOrderId having already been set by initParams.
        getMobileChargeDetail(mOrderId);
        // Any type other than 1 or 2 leaves both title controls visible.
        switch (mType) {
            case 1:
                mImageView.setVisibility(View.GONE);
                break;
            case 2:
                mTextView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both title controls close the page, so whichever one remains visible acts as the exit.
        if (v.getId() == R.id.title_left_image || v.getId() == R.id.title_right_text) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        getMobileChargeDetail(mOrderId);
    }
}
