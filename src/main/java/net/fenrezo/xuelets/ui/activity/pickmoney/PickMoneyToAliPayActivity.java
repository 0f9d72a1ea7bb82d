/*
 * Lets the user withdraw part or all of a wallet balance to an Alipay account. initParams reads
 * the account name, email, balance and fee-rate object from the launch extras. initViews shows
 * these values and installs a text watcher that cleans the amount, recomputes mFee through
 * calcFee, and keeps submit enabled only while the amount is at least 10 and within the balance.
 * Submitting opens InputPayPasswordActivity, whose password comes back through onActivityResult
 * into submitPickMoney. That method sends the request and, on success, posts an RxBus event, opens
 * the detail screen and finishes with RESULT_OK.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.common.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_ApplyDrawMoney;
import net.fenrezo.xuelets.ui.model.re.RE_DrawFeeRate;
import net.fenrezo.xuelets.ui.widget.custom.EditInputFilter;
import net.fenrezo.xuelets.ui.widget.event.PickMoneyEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class PickMoneyToAliPayActivity extends XLBaseActivity {
    @BindView(R.id.tv_pickmoneytoalipay_paymoney)
    TextView tvPickmoneytoalipayPaymoney;
    @BindView(R.id.tv_pickmoneytoalipay_email)
    TextView tvPickmoneytoalipayEmail;
    @BindView(R.id.et_pickmoneytoalipay_money)
    EditText etPickmoneytoalipayMoney;
    @BindView(R.id.tv_pickmoneytoalipay_allmoney)
    TextView tvPickmoneytoalipayAllmoney;
    @BindView(R.id.tv_pickmoneytoalipay_pickall)
    TextView tvPickmoneytoalipayPickall;
    @BindView(R.id.btn_pickmoneytoalipay_submit)
    Button btnPickmoneytoalipaySubmit;


    //提现参数
    public static final String PARAM_PICK_ACCOUNT_NAME = "PARAM_PICK_ACCOUNT_NAME";
    public static final String PARAM_PICK_ACCOUNT_EMAIL = "PARAM_PICK_ACCOUNT_EMAIL";
    public static final String PARAM_PICK_MONEY = "PARAM_PICK_MONEY";
    public static final String PARAM_PICK_FEE_RATE = "PARAM_PICK_FEE_RATE";

    /**
     * This is the request code for the password screen, and onActivityResult acts only on this
     * code paired with RESULT_OK.
     */
    private static final int REQUEST_INPUT_PASSWORD = 1001;
    private static final int REQUEST_FORGET_PASSWORD = 1002;


    //钱包余额
    private float mMoney;
    //手续费
    private float mFee;
    //提现账户姓名
    private String mAccountName;
    //提现账户的邮箱
    private String mAccountEmail;
    /**
     * This value is deserialized from the launch extras, and calcFee reads its rate, min and max,
     * so it must be present before any amount is typed.
     */
    private RE_DrawFeeRate mFeeRate;
    private InputFilter[] filters = new InputFilter[]{new EditInputFilter()};

    /**
     * Starts the screen for a result under the caller's request code, and the caller gets
     * RESULT_OK only after the withdrawal request is accepted. The fee-rate object travels as an
     * extra that initParams reads back with getSerializable.
     */
    public static void start(Activity activity, int extraRequestCode, String accountName, String email, float money, RE_DrawFeeRate feeRate) {
        Intent intent = new Intent(activity, PickMoneyToAliPayActivity.class);
        intent.putExtra(PARAM_PICK_ACCOUNT_EMAIL, email);
        intent.putExtra(PARAM_PICK_MONEY, money);
        intent.putExtra(PARAM_PICK_FEE_RATE, feeRate);
        intent.putExtra(PARAM_PICK_ACCOUNT_NAME, accountName);
        activity.startActivityForResult(intent, extraRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_money_to_ali_pay);
        ButterKnife.bind(this);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));

    }

    @Override
    @OnClick({R.id.btn_pickmoneytoalipay_submit, R.id.tv_pickmoneytoalipay_pickall, R.id.title_left_image})
    public void onClick(View v) {
        switch (v.getId()) {
            //全部提现的按钮
            case R.id.tv_pickmoneytoalipay_pickall:
                // Fills the field with the whole balance at two decimals, so 123.456 becomes
                // 123.46. The text watcher then recomputes the fee and validates the value just
                // like typed input.
                etPickmoneytoalipayMoney.setText(String.format("%.2f", mMoney));
                etPickmoneytoalipayMoney.setSelection(etPickmoneytoalipayMoney.getText().toString().length());
                break;
            //提交按钮
            case R.id.btn_pickmoneytoalipay_submit:
                submitMoney();
                break;
            // The back image closes the screen without calling setResult, so the caller receives a
            // cancelled result.
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 输入交易密码界面
     */
    private void submitMoney() {
        // Passes the net amount and the fee to the password screen, both formatted to two
        // decimals. For example, typing 100 with a fee of 2 shows 98.00 and 2.00, where mFee is
        // whatever the text watcher last computed.
        InputPayPasswordActivity.show(this,
                REQUEST_INPUT_PASSWORD,
                String.format("%.2f", (Float.parseFloat(etPickmoneytoalipayMoney.getText().toString()) - mFee)),
                String.format("%.2f", mFee));
    }

    /**
     * 提交提现金额为阿里账户
     *
     * @param payPassword 密码
     */
    private void submitPickMoney(String payPassword) {
        displayLoadingDlg(R.string.notify_Loading);
        // The typed amount and the last computed fee pass through the same ConvertUtil conversion.
        // The request then carries the amount, the fee and their difference as the net payout.
        float money = ConvertUtil.toFloatWithPoint(Float.parseFloat(etPickmoneytoalipayMoney.getText().toString()));
        float fee = ConvertUtil.toFloatWithPoint(mFee);
        Api.ready().applyDrawMoney("1", mAccountEmail, mAccountName, money, fee, money - fee,
                payPassword, new ReqCallBack<RE_ApplyDrawMoney>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_ApplyDrawMoney response) {
                        dismissLoadingDlg();
                        // Result 1 or 2 means the request was accepted: the event lets subscribers
                        // refresh, the detail screen opens with the returned id, and RESULT_OK is
                        // set before finish so the launcher receives it.
                        if ("1".equals(response.result) || "2".equals(response.result)) {
                            RxBusManager.getInstance().post(new PickMoneyEvent());
                            PickMoneyDetailActivity.start(PickMoneyToAliPayActivity.this, 1, response.id);
                            setResult(RESULT_OK);
                            finish();
                        } else if ("3".equals(response.result)) {
                            // Result 3 shows a password error dialog, anchored on the submit
                            // button, with the server's message.
                            UIUtils.showPayPasswordErrorDialog(PickMoneyToAliPayActivity.this, response.getMessage(), btnPickmoneytoalipaySubmit, new PopWindowUtils.IDialogClickCallback() {
                                @Override
                                public void onClick(View view, boolean confirm) {
                                    // Cancelling the dialog leads to the password-recovery flow.
                                    // Confirming reopens the password screen for another try with
                                    // the same amount and fee.
                                    if (!confirm) {
                                        //跳转到找回密码界面
                                        VerifyPhoneNoActivity.start(PickMoneyToAliPayActivity.this, REQUEST_FORGET_PASSWORD);
                                    } else {
                                        submitMoney();
                                    }
                                }
                            });
                        } else {
                            // Any other result only shows the server message and leaves the form
                            // open.
                            showOpenApiErrorToast(response.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed password entry triggers the request, so a cancelled password screen
        // leaves the form unchanged.
        if (requestCode == REQUEST_INPUT_PASSWORD && resultCode == RESULT_OK) {
            String pwd = data.getStringExtra("PARAM_RESULT_PWD");
            submitPickMoney(pwd);
        }
    }

    @Override
    protected void initViews() {
        // Uses the values set by initParams, so those must be loaded before this runs, and shows
        // the email followed by the name in parentheses.
        tvPickmoneytoalipayEmail.setText(String.format("%s (%s)", mAccountEmail, mAccountName));
        etPickmoneytoalipayMoney.setFilters(filters);//设置格式

        //默认显示钱包余额
        tvPickmoneytoalipayAllmoney.setText(String.format("%s%.2f", "钱包余额¥", mMoney));

        //对editText设置字符转换监听
        etPickmoneytoalipayMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            /**
             * 当输入框输出变化时触发
             * @param s Editable类型变化的数据
             */
            @Override
            public void afterTextChanged(Editable s) {
                String money = s.toString();

                //判断输入框是否为空
                boolean isEmpty = money.length() == 0;
                // Non-empty text enables the button first, and the range checks below may disable
                // it again.
                btnPickmoneytoalipaySubmit.setEnabled(!isEmpty);

                //如果字符串仅为.，删除
                if (money.startsWith(".") && money.length() == 1) {
                    s.delete(0, 1);
                } else {
                    // Leading zeros are trimmed here. The inputs 05 and 00.5 each lose their first
                    // zero and become 5 and 0.5, while 0.5 is kept because its dot sits at index
                    // 1.
                    if (money.startsWith("0") && money.length() > 1) {
                        //以0开头且第二位不是小数点时删除首位的0
                        int index = money.indexOf(".");
                        if (!money.contains(".") || index != 1) {
                            s.delete(0, 1);
                        }
                    }

                    //输入金额不为空的时候，输出手续费，判断输入的提现金额是否超出账户的金额
                    if (!TextUtils.isEmpty(money)) {
                        //计算出金额的手续费
                        mFee = calcFee(Float.parseFloat(money));
                        tvPickmoneytoalipayPaymoney.setText(String.format("手续费%.2f元", mFee));
                        tvPickmoneytoalipayPaymoney.setVisibility(View.VISIBLE);
                        //判断提现金额是否超出钱包余额。超出，显示错误消息
                        if (Float.valueOf(money) > mMoney) {
                            tvPickmoneytoalipayAllmoney.setText("输入金额超出钱包余额");
                            tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#f03c3c"));
                            tvPickmoneytoalipayPickall.setVisibility(View.GONE);
                            //按钮不可点击
                            btnPickmoneytoalipaySubmit.setEnabled(false);
                        } else if (Float.valueOf(money) < 10) {
                            //输入金额低于10元给出错误提示
                            tvPickmoneytoalipayAllmoney.setText("提现金额不得低于10元");
                            tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#f03c3c"));
                            tvPickmoneytoalipayPickall.setVisibility(View.GONE);
                            //按钮不可点击
                            btnPickmoneytoalipaySubmit.setEnabled(false);
                        } else {
                            // A valid amount restores the balance line and the pick-all link that
                            // the error branches replaced or hid.
                            tvPickmoneytoalipayAllmoney.setText(String.format("%s%.2f", "钱包余额¥", mMoney));
                            tvPickmoneytoalipayPickall.setVisibility(View.VISIBLE);
                            tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#212121"));
                            btnPickmoneytoalipaySubmit.setEnabled(true);
                        }
                    } else {
                        //输入金额为空的时候，隐藏手续费提示，显示全部提现的按钮
                        tvPickmoneytoalipayPickall.setVisibility(View.VISIBLE);
                        //隐藏手续费
                        tvPickmoneytoalipayPaymoney.setVisibility(View.INVISIBLE);
                        //默认显示可提现金额
                        tvPickmoneytoalipayAllmoney.setText(String.format("%s%.2f", "钱包余额¥", mMoney));
                        tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#212121"));
                    }
                }
            }
        });
    }

    //计算手续费用
    private float calcFee(Float money) {
        // The fee is the amount times the rate, clamped between min and max. With rate 0.01, min 2
        // and max 25, an amount of 100 gives 1, which is raised to 2. An amount of 5000 gives 50,
        // which is capped at 25, and 1000 gives 10, which is left unchanged.
        float fee = ConvertUtil.toFloatWithPoint(money * mFeeRate.rate);
        if (fee < mFeeRate.min) {
            fee = mFeeRate.min;
        } else if (fee > mFeeRate.max) {
            fee = mFeeRate.max;
        }
        return fee;
    }

    @Override
    protected void initParams() {
        //获取启动Activity中的intent对象
        Intent intent = getIntent();
        // When the intent or its extras are missing, the fields keep their defaults: a zero
        // balance, and null for the strings and the fee rate.
        if (intent != null) {
            //获取启动参数
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                //获取提现账号和提现金额
                mAccountName = bundle.getString(PARAM_PICK_ACCOUNT_NAME);
                mAccountEmail = bundle.getString(PARAM_PICK_ACCOUNT_EMAIL);
                //金额
                mMoney = bundle.getFloat(PARAM_PICK_MONEY);
                //手续费费率
                mFeeRate = (RE_DrawFeeRate) bundle.getSerializable(PARAM_PICK_FEE_RATE);
            }
        }
    }
}
