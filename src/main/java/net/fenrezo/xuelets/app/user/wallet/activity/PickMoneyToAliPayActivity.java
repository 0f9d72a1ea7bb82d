/*
 * Lets the user withdraw wallet balance to an Alipay account. start() packs the account name,
 * email, balance and fee-rate object into extras, initParams reads them back, and initViews shows
 * them and watches the amount field. Each edit recomputes mFee through calcFee and leaves submit
 * enabled only for amounts from 10 up to the balance. Submitting opens InputPayPasswordActivity
 * with the net amount and fee, and the password it returns reaches submitPickMoney through
 * onActivityResult. Result codes "1" and "2" post a PickMoneyEvent, open the detail page and
 * finish with RESULT_OK, while "3" offers a retry or phone verification.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.util.EditInputFilter;
import net.fenrezo.xuelets.app.user.wallet.event.PickMoneyEvent;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ApplyDrawMoney;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawFeeRate;

public class PickMoneyToAliPayActivity extends XLBaseActivity {
    /**
     * Extra keys shared by start() and initParams; the fee rate is put in as a Serializable and
     * read back with getSerializable.
     */
    public static final String PARAM_PICK_ACCOUNT_EMAIL = "PARAM_PICK_ACCOUNT_EMAIL";
    public static final String PARAM_PICK_ACCOUNT_NAME = "PARAM_PICK_ACCOUNT_NAME";
    public static final String PARAM_PICK_MONEY = "PARAM_PICK_MONEY";
    public static final String PARAM_PICK_FEE_RATE = "PARAM_PICK_FEE_RATE";

    /**
     * Request code checked in onActivityResult for the password screen; REQUEST_FORGET_PASSWORD is
     * passed when the wrong-password dialog sends the user to phone verification.
     */
    private static final int REQUEST_INPUT_PASSWORD = 1001;
    private static final int REQUEST_FORGET_PASSWORD = 1002;

    TextView tvPickmoneytoalipayPaymoney;
    TextView tvPickmoneytoalipayEmail;
    EditText etPickmoneytoalipayMoney;
    TextView tvPickmoneytoalipayAllmoney;
    TextView tvPickmoneytoalipayPickall;
    Button btnPickmoneytoalipaySubmit;
    /**
     * Fee rule (rate, min, max) from the caller; calcFee reads it on every non-empty edit, so it
     * must be set before the amount field changes.
     */
    private RE_DrawFeeRate mFeeRate;
    /**
     * Upper bound checked by the watcher and the value the pick-all link fills in.
     */
    private float mMoney;//余额
    /**
     * Last fee computed by the text watcher; submitMoney and submitPickMoney reuse it rather than
     * recomputing, so it matches the most recent non-empty amount.
     */
    private float mFee;//手续费
    private String mAccountEmail;
    private String mAccountName;

    /**
     * Applied to the amount field in initViews before the watcher is added.
     */
    private InputFilter[] filters = {new EditInputFilter()};

    /**
     * 计算手续费
     */
    private float calcFee(Float f) {
        // Multiplies the amount by the rate, runs the product through
        // ConvertUtil.toFloatWithPoint, then clamps it to [min, max]. Example: with rate 0.006,
        // min 2 and max 25, an amount of 100 gives about 0.6 and returns 2, and 10000 gives about
        // 60 and returns 25.
        float fee = ConvertUtil.toFloatWithPoint(f * mFeeRate.rate);

        if (fee < mFeeRate.min) {
            return mFeeRate.min;
        } else if (fee > mFeeRate.max) {
            return mFeeRate.max;
        }

        return fee;
    }

    /**
     * The caller gets RESULT_OK only after a withdrawal request answered with result "1" or "2".
     */
    public static void start(Activity activity, int requestCode, String accountName, String accountEmail, float money, RE_DrawFeeRate feeRate) {
        Intent intent = new Intent(activity, PickMoneyToAliPayActivity.class);
        intent.putExtra(PARAM_PICK_ACCOUNT_EMAIL, accountEmail);
        intent.putExtra(PARAM_PICK_MONEY, money);
        intent.putExtra(PARAM_PICK_FEE_RATE, feeRate);
        intent.putExtra(PARAM_PICK_ACCOUNT_NAME, accountName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses a default message when the server sends none; the negative button is for a forgotten
     * password and the positive one for retry, and the listener's isPositive flag tells which was
     * tapped.
     */
    public void showPayPasswordErrorDialog(String message, View atView, XLAlertPopup.IDialogClickListener l) {
        if (TextUtils.isEmpty(message)) {
            message = "支付密码错误，请重试！";
        }
        new XLAlertPopup.Builder(this, atView)
                .setTitle("提醒")
                .setContent(message)
                .setNegativeText("忘记密码")
                .setPositiveText("重试")
                .setDialogClickListener(l)
                .build().show();
    }

    /***
     * 输入支付密码
     */
    private void submitMoney() {
        // Parses the field again and subtracts the stored fee, so 100 entered with fee 2 shows net
        // "98.00" and fee "2.00" on the password screen; the entered password comes back through
        // onActivityResult.
        InputPayPasswordActivity.show(this, REQUEST_INPUT_PASSWORD,
                String.format("%.2f", Float.parseFloat(etPickmoneytoalipayMoney.getText().toString()) - mFee)
                , String.format("%.2f", mFee));
    }

    /***
     * 提交支付密码
     * @param pwd 支付密码
     */
    private void submitPickMoney(final String pwd) {
        // The dialog is dismissed at the start of onReqSuccess.
        displayLoadingDlg(R.string.notify_Loading);
        // Amount and fee go through the same conversion, and the net amount sent is their
        // difference, e.g. 100 and 2 give 98.
        final float f = ConvertUtil.toFloatWithPoint(Float.parseFloat(etPickmoneytoalipayMoney.getText().toString()));
        float fee = ConvertUtil.toFloatWithPoint(mFee);
        // The first argument is fixed to "1"; the account email and name come from the extras.
        Api.ready.applyDrawMoney("1", mAccountEmail, mAccountName,
                f, fee, f - fee, pwd)
                .request(new ReqCallBack<RE_ApplyDrawMoney>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        showOpenApiErrorToast(errorMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_ApplyDrawMoney result) {
                        dismissLoadingDlg();
                        // Codes "1" and "2" both count as success: listeners on the event bus are
                        // notified, the detail page opens for the returned id, and this screen
                        // closes with RESULT_OK.
                        if ("1".equals(result.result) || "2".equals(result.result)) {
                            RxBusManager.getInstance().post(new PickMoneyEvent());
                            PickMoneyDetailActivity.start(PickMoneyToAliPayActivity.this, 1, result.id);
                            setResult(RESULT_OK);
                            finish();
                        } else if ("3".equals(result.result)) {
                            showPayPasswordErrorDialog(result.getMessage(), btnPickmoneytoalipaySubmit, new XLAlertPopup.IDialogClickListener() {
                                @Override
                                public void onClick(View dlg, boolean isPositive) {
                                    if (!isPositive) {
                                        VerifyPhoneNoActivity.start(PickMoneyToAliPayActivity.this, REQUEST_FORGET_PASSWORD);
                                    } else {
                                        submitMoney();
                                    }
                                }
                            });
                        } else {
                            // Any other code just shows the server message.
                            showOpenApiErrorToast(result.getMessage());
                        }
                    }
                });
    }


    @Override
    protected void initParams() {
        // Returns early when there is no intent or no extras, leaving the fields at their defaults
        // (balance 0, fee rate null).
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        mAccountName = bundle.getString(PARAM_PICK_ACCOUNT_NAME);
        mAccountEmail = bundle.getString(PARAM_PICK_ACCOUNT_EMAIL);
        mMoney = bundle.getFloat(PARAM_PICK_MONEY);
        mFeeRate = (RE_DrawFeeRate) bundle.getSerializable(PARAM_PICK_FEE_RATE);
    }

    @Override
    protected void initViews() {
        tvPickmoneytoalipayPaymoney = bindView(R.id.tv_pickmoneytoalipay_paymoney);
        tvPickmoneytoalipayEmail = bindView(R.id.tv_pickmoneytoalipay_email);
        etPickmoneytoalipayMoney = bindView(R.id.et_pickmoneytoalipay_money);
        tvPickmoneytoalipayAllmoney = bindView(R.id.tv_pickmoneytoalipay_allmoney);
        tvPickmoneytoalipayPickall = bindViewWithClick(R.id.tv_pickmoneytoalipay_pickall);
        btnPickmoneytoalipaySubmit = bindViewWithClick(R.id.btn_pickmoneytoalipay_submit);


        // Relies on initParams having run first, since it shows the account email and name read
        // from the extras.
        tvPickmoneytoalipayEmail.setText(String.format("%s (%s)", mAccountEmail, mAccountName));

        etPickmoneytoalipayMoney.setFilters(filters);//设置输入过滤
        tvPickmoneytoalipayAllmoney.setText(String.format("%s%.2f", "钱包余额¥", mMoney));

        //监听金额输入，更新手续费与余额提示
        etPickmoneytoalipayMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Submit is first enabled for any non-empty text; the range checks below may
                // disable it again.
                String updatedText = s.toString();
                boolean isClearZero = updatedText.length() == 0;
                btnPickmoneytoalipaySubmit.setEnabled(!isClearZero);
                /**
                 * 去掉开头多余的小数点或零
                 */
                if (updatedText.startsWith(".") && updatedText.length() == 1) {
                    s.delete(0, 1);
                    return;
                } else if (updatedText.startsWith("0") && updatedText.length() > 1) {
                    int indexOf = updatedText.indexOf(".");
                    if (!updatedText.contains(".") || indexOf != 1) {
                        s.delete(0, 1);
                    }
                }

                // Fee and hints are updated from the parsed value; ".5" parses as 0.5.
                if (!TextUtils.isEmpty(updatedText)) {
                    mFee = calcFee(Float.parseFloat(updatedText));
                    tvPickmoneytoalipayPaymoney.setText(String.format("手续费%.2f元", mFee));
                    tvPickmoneytoalipayPaymoney.setVisibility(View.VISIBLE);
                    // Above the balance or below 10 the hint turns red, the pick-all link hides
                    // and submit is disabled; otherwise the normal balance hint returns.
                    if (Float.valueOf(updatedText) > mMoney) {
                        tvPickmoneytoalipayAllmoney.setText("输入金额超出钱包余额");
                        tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#f03c3c"));
                        tvPickmoneytoalipayPickall.setVisibility(View.GONE);
                        btnPickmoneytoalipaySubmit.setEnabled(false);
                    } else if (Float.valueOf(updatedText) < 10) {
                        tvPickmoneytoalipayAllmoney.setText("提现金额不得低于10元");
                        tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#f03c3c"));
                        tvPickmoneytoalipayPickall.setVisibility(View.GONE);
                        btnPickmoneytoalipaySubmit.setEnabled(false);
                    } else {
                        tvPickmoneytoalipayAllmoney.setText(String.format("%s%.2f", "钱包余额¥", mMoney));
                        tvPickmoneytoalipayPickall.setVisibility(View.VISIBLE);
                        tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#212121"));
                        btnPickmoneytoalipaySubmit.setEnabled(true);
                    }

                } else {//一旦用户清空全部内容，会显示“全部提现”
                    // On empty text the fee line is hidden but keeps its space, and submit stays
                    // disabled from the check above.
                    tvPickmoneytoalipayPickall.setVisibility(View.VISIBLE);
                    tvPickmoneytoalipayPaymoney.setVisibility(View.INVISIBLE);
                    tvPickmoneytoalipayAllmoney.setText(String.format("%s%.2f", "钱包余额¥", mMoney));
                    tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#212121"));
                }

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed password entry goes on to the request; the password comes back under
        // the PARAM_RESULT_PWD extra.
        if(requestCode == REQUEST_INPUT_PASSWORD && resultCode == RESULT_OK){//支付密码
            submitPickMoney(data.getStringExtra("PARAM_RESULT_PWD"));
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_pickmoneytoalipay_pickall) {
            /**
             * 全部提现 点击事件
             */
            etPickmoneytoalipayMoney.setText(String.format("%.2f", mMoney));
            // Setting the text runs the watcher, so the fee and range checks apply to the balance
            // filled in with two decimals; the cursor is then moved to the end.
            etPickmoneytoalipayMoney.setSelection(etPickmoneytoalipayMoney.getText().toString().length());
        } else if (id == R.id.btn_pickmoneytoalipay_submit) {
            /**
             * 提交 点击事件
             */
            submitMoney();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_money_to_ali_pay);
        ButterKnife.bind(this);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));

    }
}
