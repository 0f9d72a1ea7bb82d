/*
 * Shows the result of a phone top-up: the phone number and amount on two two-sided text rows, plus
 * a status icon and text chosen by the status code (pending "1", success "4", failure "5"). The
 * constructor inflates the layout and looks up the views, and bindData then fills them from an
 * RE_MobileCharge.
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
import net.fenrezo.xuelets.app.user.wallet.model.RE_MobileCharge;

/**
 * Description：话费充值结果的布局 包含三种状态：成功 、失败、等待
 */
public class ChargePhoneLayout extends LinearLayout {

    private ImageView mimageView;
    private TextView mtextView;
    private DoubleSideTextView mdoubleSideTextView_phone;
    private DoubleSideTextView mdoubleSideTextView_money;


    //充值处理中状态码 1
    public static final String MOBILECHARGE_PENDDING="1";
    //充值成功状态码 4
    public static final String MOBILECHARGE_SUCCESS="4";
    //充值失败状态码 5
    public static final String MOBILECHARGE_FAIL="5";


    public ChargePhoneLayout(Context context) {
        this(context,null);
    }

    public ChargePhoneLayout(Context context, AttributeSet attributeSet){
        this(context,attributeSet,0);
    }

    public ChargePhoneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // With attachToRoot set to true, inflate returns this layout itself, so the lookups below
        // search this layout's new children.
        View view = LayoutInflater.from(context).inflate(R.layout.charge_phone_layout, this, true);
        mimageView = (ImageView) view.findViewById(R.id.iv_chargemoney_state);
        mtextView = (TextView) view.findViewById(R.id.tv_chargemoney_state);
        mdoubleSideTextView_phone = (DoubleSideTextView) view.findViewById(R.id.ll_chargephone_phone);
        mdoubleSideTextView_money = (DoubleSideTextView) view.findViewById(R.id.ll_chargemoney_money);
    }




    /**
     * The amount is prefixed with ¥, so an amount of "50" is shown as ¥50, and the %s format
     * prints a null mobile number as "null". The status must not be null, because a switch on a
     * null String throws NullPointerException. A code other than the three constants leaves the
     * icon and text as they were before.
     */
    public void bindData(RE_MobileCharge mobileCharge){
        String status = mobileCharge.getStatus();
        //设置电话号码
        setRightText(mdoubleSideTextView_phone,String.format("%s", mobileCharge.getMobile()));
        setRightText(mdoubleSideTextView_money,String.format("¥%s", mobileCharge.getAmount()));

        switch (status){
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
     * Sets only the right-hand text of the given row; the left-hand text stays as the layout
     * defines it.
     */
    public void setRightText(DoubleSideTextView doubleSideTextView,String content){
        doubleSideTextView.setRightText(content);
    }

}
