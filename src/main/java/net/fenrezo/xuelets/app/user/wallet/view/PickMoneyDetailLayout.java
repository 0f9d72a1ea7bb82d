/*
 * Vertical compound view that shows one draw-money record taken from an RE_DrawMoneyDetail. The
 * account name and account, then the total, the fee and the received amount, each prefixed with ¥,
 * go into DoubleSideTextView rows. The deal status code chooses the state label, the icon and a
 * hint. The constructors chain to the three-argument one, which inflates the layout and caches the
 * children before bindData is called.
 */
package net.fenrezo.xuelets.app.user.wallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawMoneyDetail;

public class PickMoneyDetailLayout extends LinearLayout {
    /**
     * These codes use the same string values as ChargePhoneLayout's constants; a code not listed
     * leaves the state views unchanged.
     */
    private static final String PICKMONEEY_PENNDING = "1";
    private static final String PICKMONEEY_SUCCESS = "4";
    private static final String PICKMONEEY_FAIL = "5";
    private TextView mtextView_hint;
    private DoubleSideTextView mtextView_name;
    private DoubleSideTextView mtextView_account;
    private DoubleSideTextView mtextView_allmoney;
    private DoubleSideTextView mtextView_paymoney;
    private DoubleSideTextView mtextView_realmoney;
    private ImageView mimageView_state;
    private TextView mtextView_state;

    public PickMoneyDetailLayout(Context context) {
        this(context, null);
    }

    public PickMoneyDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickMoneyDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.pick_money_detail_layout, this, true);
        // Orientation is set after inflating, which still applies, because LinearLayout reads it
        // on the next layout pass.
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

    public void bindData(RE_DrawMoneyDetail re_pickMoneyDetail) {
        setRightText(mtextView_name, re_pickMoneyDetail.getAccountName());
        setRightText(mtextView_account, re_pickMoneyDetail.getAccount());
        // Values whose string forms are 100, 3 and 97 show as ¥100, ¥3 and ¥97; the code neither
        // computes nor compares these amounts.
        setRightText(mtextView_allmoney, String.format("¥%s", re_pickMoneyDetail.getAmount()));
        setRightText(mtextView_paymoney, String.format("¥%s", re_pickMoneyDetail.getFee()));
        setRightText(mtextView_realmoney, String.format("¥%s", re_pickMoneyDetail.getRealAmount()));
        // A null status throws NullPointerException in a String switch; any other code matches no
        // case and keeps the earlier text and icon.
        switch (re_pickMoneyDetail.getDealStatus()) {
            case PICKMONEEY_PENNDING:
                mtextView_hint.setText("预计1-3个工作日到账");
                mtextView_state.setText("提现申请已提交");
                mimageView_state.setImageResource(R.mipmap.circle_blue_clock);
                break;
            case PICKMONEEY_SUCCESS:
                // The empty hint clears the pending-state hint that an earlier bind of this view
                // may have left.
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
     * Writes only the right-hand text of the given row.
     */
    public void setRightText(DoubleSideTextView leftSideTextView, String text) {
        leftSideTextView.setRightText(text);
    }
}
