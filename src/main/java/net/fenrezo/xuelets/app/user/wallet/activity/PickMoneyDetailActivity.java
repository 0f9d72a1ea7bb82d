/*
 * Shows one withdrawal record fetched from the server by the id passed to start. A loading
 * indicator covers the detail layout while the request runs, shows an error with a reload action
 * on failure, and clears on success before the result is bound into the layout. The type passed to
 * start decides which title-bar control is hidden.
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
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawMoneyDetail;
import net.fenrezo.xuelets.app.user.wallet.view.PickMoneyDetailLayout;

public class PickMoneyDetailActivity extends XLBaseActivity implements View.OnClickListener, LoadingIndicatorView.IListener {

    /**
     * Extra keys written by start and read back in initParams.
     */
    public static final String PARAM_DETAIL_TYPE = "PARAM_DETAIL_TYPE";
    public static final String PARAM_DETAIL_ID = "PARAM_DETAIL_ID";
    /**
     * Type values: TITLE_RIGHT_TEXT hides the right title text and TITLE_LEFT_IMAGE hides the left
     * title image; any other type hides neither.
     */
    public static final int TITLE_RIGHT_TEXT = 2;
    public static final int TITLE_LEFT_IMAGE = 1;
    XLActionbarLayout mXlActionbarLayout;
    PickMoneyDetailLayout mPickMoneyDetailLayout;
    LoadingIndicatorView loadingindicatorviewPickmoney;

    private int mType;
    private String mId;

    private TextView mTextView;
    private ImageView mImageView;

    /**
     * Puts the indicator into loading, then on reply either shows the error with its code and
     * message or marks success and binds the result.
     */
    private void getDrawMoneyDetail(String id) {
        loadingindicatorviewPickmoney.loading();
        Api.ready.drawMoneyDetail(id).requestV2(this, new ReqCallBackV2<RE_DrawMoneyDetail>() {
            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                loadingindicatorviewPickmoney.error(errorCode, errorMsg);
            }

            @Override
            public void onReqSuccess(RE_DrawMoneyDetail result) {
                loadingindicatorviewPickmoney.success();
                mPickMoneyDetailLayout.bindData(result);

            }
        });
    }

    public static void start(Context context, int type, String id) {
        Intent intent = new Intent(context, PickMoneyDetailActivity.class);
        intent.putExtra(PARAM_DETAIL_TYPE, type);
        intent.putExtra(PARAM_DETAIL_ID, id);

        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Without an intent or extras, mType stays 0 and mId stays null, so no title control is
        // hidden and the request is sent with a null id.
        if (intent == null) {
            return;
        }
        Bundle data = intent.getExtras();
        if (data == null) {
            return;
        }
        // getInt returns 0 when the type is missing, which matches no case in initViews.
        mType = data.getInt(PARAM_DETAIL_TYPE);
        mId = data.getString(PARAM_DETAIL_ID);
    }

    @Override
    protected void initViews() {
        mXlActionbarLayout = bindView(R.id.actionbar_pickmoney);
        mPickMoneyDetailLayout = bindView(R.id.ll_pickmoneydetail);
        loadingindicatorviewPickmoney = bindView(R.id.loadingindicatorview_pickmoney);

        mTextView = mXlActionbarLayout.getTitleRightTextView();
        mImageView = mXlActionbarLayout.getTitleLeftImageView();
        // This activity is passed as the indicator's listener, so a reload after an error calls
        // onErrorReLoadData.
        loadingindicatorviewPickmoney.readyForWork(this, mPickMoneyDetailLayout);

        // Runs after readyForWork, because getDrawMoneyDetail starts by switching the indicator to
        // loading.
        getDrawMoneyDetail(mId);

        switch (mType) {
            case TITLE_RIGHT_TEXT:
                mTextView.setVisibility(View.GONE);
                break;
            case TITLE_LEFT_IMAGE:
                mImageView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pickmoneydetail);
        ButterKnife.bind(this);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    public void onErrorReLoadData() {
        // A reload repeats the request for the same id.
        getDrawMoneyDetail(mId);
    }

    @Override
    public void onClick(View v) {
        // Both the right title text and the left title image close the screen.
        if (v.getId() == R.id.title_right_text || v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
