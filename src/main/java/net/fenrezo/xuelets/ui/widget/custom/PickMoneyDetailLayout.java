/*
 * Shows the details of one withdrawal: account name, account, requested amount, fee, amount
 * received, and a status icon with text. The constructor inflates the layout once into this
 * vertical LinearLayout and keeps references to each row. bindData copies a RE_DrawMoneyDetail
 * into the rows, putting a yuan sign before each amount, and picks the status text and icon from
 * the deal-status code. bindData can be called again, and each call overwrites the five rows. The
 * status views change only when the code is one of the three known values.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawMoneyDetail;

/**
 * 展示提现详情的自定义控件
 */
public class PickMoneyDetailLayout extends LinearLayout {
    /**
     * 处理中
     */
    private static final String PICKMONEEY_PENNDING = "1";
    /**
     * 处理失败
     */
    private static final String PICKMONEEY_FAIL = "5";
    /**
     * 处理成功
     */
    private static final String PICKMONEEY_SUCCESS = "4";
    /**
     * 名字
     */
    private DoubleSideTextView mtextView_name;
    /**
     * 账号
     */
    private DoubleSideTextView mtextView_account;
    /**
     * 提现金额
     */
    private DoubleSideTextView mtextView_allmoney;
    /**
     * 提现手续费
     */
    private DoubleSideTextView mtextView_paymoney;
    /**
     * 实际到账
     */
    private DoubleSideTextView mtextView_realmoney;
    /**
     * 提现状态
     */
    private ImageView mimageView_state;
    /**
     * 提现状态提示
     */
    private TextView mtextView_hint, mtextView_state;

    /**
     * Both shorter constructors delegate here, so initView runs on every construction path.
     */
    public PickMoneyDetailLayout(Context context) {
        this(context, null, 0);
    }

    public PickMoneyDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickMoneyDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With attachToRoot true, inflate returns this layout itself, so view.findViewById
        // searches the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.pick_money_detail_layout, this, true);
        // Stacks the inflated rows vertically whatever orientation the XML attributes set.
        setOrientation(VERTICAL);
        mtextView_name = (DoubleSideTextView) view.findViewById(R.id.ll_pickmoney_name);
        mtextView_account = (DoubleSideTextView) view.findViewById(R.id.ll_pickmoney_account);
        mtextView_allmoney = (DoubleSideTextView) view.findViewById(R.id.ll_pickmoney_allmoney);
        mtextView_paymoney = (DoubleSideTextView) view.findViewById(R.id.ll_pickmoney_paymoney);
        mtextView_realmoney = (DoubleSideTextView) view.findViewById(R.id.ll_pickmoney_realmoney);
        mimageView_state = (ImageView) view.findViewById(R.id.iv_pickmoney_state);
        mtextView_hint = (TextView) view.findViewById(R.id.tv_pickmoney_hint);
        mtextView_state = (TextView) view.findViewById(R.id.tv_pickmoney_state);
    }

    public void bindData(RE_DrawMoneyDetail data) {
        setRightText(mtextView_name, data.getAccountName());
        setRightText(mtextView_account, data.getAccount());
        // Amounts are shown as given, with only the sign added in front: an amount of "12.50"
        // shows as "¥12.50", and a null one shows as "¥null".
        setRightText(mtextView_allmoney, "¥" + data.getAmount());
        setRightText(mtextView_paymoney, "¥" + data.getFee());
        setRightText(mtextView_realmoney, "¥" + data.getRealAmount());
        // A switch on a String throws NullPointerException when the status is null. A code
        // matching none of the three cases leaves the hint, state text and icon as they were.
        switch (data.getDealStatus()) {
            case PICKMONEEY_PENNDING:
                // Pending: shows a hint that the money arrives in 1-3 working days, the
                // "submitted" text and the blue clock icon.
                mtextView_hint.setText("预计1-3个工作日到账");
                mtextView_state.setText("提现申请已提交");
                mimageView_state.setImageResource(R.mipmap.circle_blue_clock);
                break;
            case PICKMONEEY_SUCCESS:
                // Clears the hint so a pending message from an earlier bindData does not stay on
                // screen.
                mtextView_hint.setText("");
                mtextView_state.setText("提现成功");
                mimageView_state.setImageResource(R.mipmap.circle_green_hook_big);
                break;
            case PICKMONEEY_FAIL:
                mtextView_hint.setText("");
                mtextView_state.setText("提现失败");
                mimageView_state.setImageResource(R.mipmap.circle_red_ejaculatory);
                break;
        }
    }

    /**
     * 基础设置方法
     */
    public void setRightText(DoubleSideTextView textView, String text) {
        // Sets only the value side of a DoubleSideTextView row and leaves its label as the layout
        // defines it.
        textView.setRightText(text);
    }
}
