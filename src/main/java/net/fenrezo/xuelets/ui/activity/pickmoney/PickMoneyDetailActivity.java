/*
 * Loads one record by id through Api.drawMoneyDetail and draws it into a detail layout, while a
 * loading indicator shows progress and errors. start passes a type and an id, and initParams reads
 * them. initViews depends on both: it gives the indicator this activity as its retry listener,
 * requests the data, then hides one action bar control according to the type. A failed request
 * leaves the indicator in its error state, and onErrorReLoadData repeats the same request.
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
import net.fenrezo.xuelets.ui.model.re.RE_DrawMoneyDetail;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.PickMoneyDetailLayout;
import net.fenrezo.xuelets.utils.Api;

public class PickMoneyDetailActivity extends XLBaseActivity implements View.OnClickListener, LoadingIndicatorView.IListener {
    public static final String PARAM_DETAIL_ID = "PARAM_DETAIL_ID";
    public static final String PARAM_DETAIL_TYPE = "PARAM_DETAIL_TYPE";

    /**
     * Values for mType: TITLE_LEFT_IMAGE hides the left title image and TITLE_RIGHT_TEXT hides the
     * right title text; any other value hides neither.
     */
    public static final int TITLE_RIGHT_TEXT = 2;
    public static final int TITLE_LEFT_IMAGE = 1;

    @BindView(R.id.actionbar_pickmoney)
    XLActionbarLayout mXlActionbarLayout;
    @BindView(R.id.ll_pickmoneydetail)
    PickMoneyDetailLayout mPickMoneyDetailLayout;
    @BindView(R.id.loadingindicatorview_pickmoney)
    LoadingIndicatorView loadingindicatorviewPickmoney;

    private TextView mTextView;
    private ImageView mImageView;
    private int mType;
    private String mId;

    public static void start(Context context, int type, String id) {
        Intent starter = new Intent(context, PickMoneyDetailActivity.class);
        starter.putExtra(PARAM_DETAIL_TYPE, type);
        starter.putExtra(PARAM_DETAIL_ID, id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pickmoneydetail);
        // Binds the three annotated fields that initViews reads.
        ButterKnife.bind(this);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Without the extras, mType stays 0, which matches neither title case, and mId
                // stays null.
                mType = bundle.getInt(PARAM_DETAIL_TYPE);
                mId = bundle.getString(PARAM_DETAIL_ID);
            }
        }
    }

    @Override
    protected void initViews() {
        mTextView = mXlActionbarLayout.getTitleRightTextView();
        mImageView = mXlActionbarLayout.getTitleLeftImageView();
        // Passing this lets the indicator call onErrorReLoadData when the user asks for a retry.
        loadingindicatorviewPickmoney.readyForWork(this, mPickMoneyDetailLayout);
        getDrawMoneyDetail(mId);
        switch (mType) {
            case TITLE_LEFT_IMAGE:
                mImageView.setVisibility(View.GONE);
                break;
            case TITLE_RIGHT_TEXT:
                mTextView.setVisibility(View.GONE);
                break;
        }
    }

    private void getDrawMoneyDetail(String id) {
        // The indicator is set to loading before every request, retries included, and moves to
        // success or error when the callback fires.
        loadingindicatorviewPickmoney.loading();
        Api.ready().drawMoneyDetail(id, new ReqCallBack<RE_DrawMoneyDetail>() {
            @Override
            public void onReqSuccess(RE_DrawMoneyDetail result) {
                loadingindicatorviewPickmoney.success();
                mPickMoneyDetailLayout.bindData(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // The error message is dropped, so the indicator's error state is the only
                // feedback.
                loadingindicatorviewPickmoney.error();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both title controls close the screen, whichever one was left visible.
            case R.id.title_left_image:
            case R.id.title_right_text:
                finish();
                break;
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Reuses mId from initParams, so a retry asks for the same record.
        getDrawMoneyDetail(mId);
    }
}
