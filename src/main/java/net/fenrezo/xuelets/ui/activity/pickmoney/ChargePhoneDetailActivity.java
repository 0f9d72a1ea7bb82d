/*
 * Shows the details of one mobile charge order whose id arrives in the start intent. initViews
 * fetches the order through Api while the LoadingIndicatorView shows a loading state, then an
 * error or success state, and the ChargePhoneLayout is filled on success. From the error state the
 * indicator calls onErrorReLoadData, which repeats the same request. The type extra picks which
 * title control to hide, and either title control closes the screen.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_MobileCharge;
import net.fenrezo.xuelets.ui.widget.custom.ChargePhoneLayout;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.utils.Api;

public class ChargePhoneDetailActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    /**
     * Values for the type extra: 1 hides the left title image and 2 hides the right title text;
     * any other value hides neither.
     */
    public static final int TITLE_LEFT_IMAGE = 1;
    public static final int TITLE_RIGHT_TEXT = 2;

    public static final String PARAM_DETAIL_TYPE = "PARAM_DETAIL_TYPE";
    public static final String PARAM_DETAIL_ID = "PARAM_DETAIL_ID";
    @BindView
    LoadingIndicatorView loadingIndicatorChargephone;
    @BindView
    XLActionbarLayout mXlActionbarLayout;
    @BindView
    ChargePhoneLayout mChargePhoneLayout;
    private TextView mTextView;
    private ImageView mImageView;
    private int mType;
    private String mOrderId;

    /**
     * Started with startActivity, so no result comes back to the caller.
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

    @Override
    protected void initParams() {
        // Without an intent or extras, mType stays 0 and mOrderId stays null; 0 matches no title
        // case.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mType = bundle.getInt(PARAM_DETAIL_TYPE);
                mOrderId = bundle.getString(PARAM_DETAIL_ID);
            }
        }
    }

    @Override
    protected void initViews() {
        mTextView = mXlActionbarLayout.getTitleRightTextView();
        mImageView = mXlActionbarLayout.getTitleLeftImageView();
        // Registers this activity as the retry listener and the detail layout as the content the
        // indicator manages.
        loadingIndicatorChargephone.readyForWork(this, mChargePhoneLayout);
        getMobileChargeDetail(mOrderId);
        switch (mType) {
            case TITLE_LEFT_IMAGE:
                mImageView.setVisibility(View.GONE);
                break;
            case TITLE_RIGHT_TEXT:
                mTextView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both title controls simply finish the activity.
        switch (v.getId()) {
            case R.id.title_left_image:
            case R.id.title_right_text:
                finish();
                break;
        }
    }

    @Override
    public void onErrorReLoadData() {
        getMobileChargeDetail(mOrderId);
    }

    public void getMobileChargeDetail(String orderId) {
        // The loading state is shown before the request. Failure discards errorMsg and shows the
        // error state; success switches to the content state before binding the returned order
        // into the layout.
        loadingIndicatorChargephone.loading();
        Api.ready().mobileChargeDetail(orderId, new ReqCallBack<RE_MobileCharge>() {
            @Override
            public void onReqFailed(String errorMsg) {
                loadingIndicatorChargephone.error();
            }

            @Override
            public void onReqSuccess(RE_MobileCharge re_mobileCharge) {
                loadingIndicatorChargephone.success();
                mChargePhoneLayout.bindData(re_mobileCharge);
            }
        });
    }

}
