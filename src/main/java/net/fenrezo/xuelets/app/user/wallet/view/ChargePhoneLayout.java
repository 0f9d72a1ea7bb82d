/*
 * Vertical compound view that shows the outcome of a mobile top-up taken from an RE_MobileCharge.
 * The phone number and amount go into two DoubleSideTextView rows, and the status code picks a
 * state icon and label. The constructors chain to the three-argument one, which inflates the
 * layout and caches the child views, so bindData can run on any instance.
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
import net.fenrezo.xuelets.app.user.wallet.model.RE_MobileCharge;

public class ChargePhoneLayout extends LinearLayout {

    /**
     * Status codes compared with getStatus(); any other value leaves the icon and label as they
     * were.
     */
    public static final String MOBILECHARGE_PENDDING = "1";
    public static final String MOBILECHARGE_SUCCESS = "4";
    public static final String MOBILECHARGE_FAIL = "5";
    private TextView mtextView;
    private ImageView mimageView;
    private DoubleSideTextView mdoubleSideTextView_phone;
    private DoubleSideTextView mdoubleSideTextView_money;

    public ChargePhoneLayout(Context context) {
        this(context, null);
    }

    public ChargePhoneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargePhoneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // attachToRoot is true, so the lookups below search the children just added to this view.
        View view = LayoutInflater.from(context).inflate(R.layout.charge_phone_layout, this, true);
        mimageView = (ImageView) view.findViewById(R.id.iv_chargemoney_state);
        mtextView = (TextView) view.findViewById(R.id.tv_chargemoney_state);
        mdoubleSideTextView_phone = (DoubleSideTextView) view.findViewById(R.id.ll_chargephone_phone);
        mdoubleSideTextView_money = (DoubleSideTextView) view.findViewById(R.id.ll_chargemoney_money);

    }

    public void bindData(RE_MobileCharge re_mobileCharge) {
        String status = re_mobileCharge.getStatus();
        setRightText(mdoubleSideTextView_phone, String.format("%s", re_mobileCharge.getMobile()));
        // %s uses the value's string form, so an amount printing as 10.5 shows as ¥10.5, and a
        // null mobile or amount shows as "null".
        setRightText(mdoubleSideTextView_money, String.format("¥%s", re_mobileCharge.getAmount()));
        // A null status throws NullPointerException in a String switch, and a code other than "1",
        // "4" or "5" matches no case.
        switch (status) {
            case MOBILECHARGE_PENDDING:
                mimageView.setImageResource(R.mipmap.circle_blue_clock);
                mtextView.setText("话费充值处理中");
                break;
            case MOBILECHARGE_SUCCESS:
                mimageView.setImageResource(R.mipmap.circle_green_hook_big);
                mtextView.setText("充值成功");
                break;
            case MOBILECHARGE_FAIL:
                mimageView.setImageResource(R.mipmap.circle_red_ejaculatory);
                mtextView.setText("充值失败");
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
