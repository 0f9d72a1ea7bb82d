/*
 * Selectable payment-option row with a left icon, two lines of text and a selection indicator. The
 * constructor inflates the layout and applies XML attributes for the texts, the bottom text colour
 * and the icon. Selection state lives in isSelect, and only setSelect keeps that flag and the
 * indicator image in step. Until setSelect is first called, the indicator shows whatever the
 * layout defines.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;

/**
 * 支付
 *
 */
public class CustomPayView extends RelativeLayout {
    private ImageView leftIV;
    private TextView topInfoTV;
    private TextView bottomInfoTV;

    private ImageView payButton;
    private boolean isSelect = false;

    public CustomPayView(Context context) {
        this(context, null);
    }

    public CustomPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_payview, this, true);
        leftIV = (ImageView) findViewById(R.id.layout_mine_custom_image_left);
        topInfoTV = (TextView) findViewById(R.id.custom_todolsit_top_info);
        bottomInfoTV = (TextView) findViewById(R.id.custom_todolsit_bottom_info);
        payButton = (ImageView) findViewById(R.id.pay_select_btn);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomPayView);
        if (ta != null) {
            String topInfo = ta.getString(R.styleable.CustomPayView_pay_top_info);
            topInfoTV.setText(topInfo);
            String bottomInfo = ta.getString(R.styleable.CustomPayView_pay_bottom_info);
            // The colour is read as a plain int, falling back to the gray colour resource when the
            // attribute is absent.
            int color = ta.getInt(R.styleable.CustomPayView_pay_bottom_color, getResources().getColor(R.color.gray));
            bottomInfoTV.setTextColor(color);
            bottomInfoTV.setText(bottomInfo);
            // The guard keeps the -1 fallback from reaching setImageResource.
            if (ta.hasValue(R.styleable.CustomPayView_pay_left_image)) {
                int resId = ta.getResourceId(R.styleable.CustomPayView_pay_left_image, -1);
                leftIV.setImageResource(resId);
            }
            ta.recycle();
        }

    }

    public TextView getBottomInfoTV() {
        return bottomInfoTV;
    }

    public ImageView getLeftIV() {
        return leftIV;
    }

    public TextView getTopInfoTV() {
        return topInfoTV;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Replaces only the field reference. The new view is not added to this layout, and later
     * getter calls return it instead of the displayed one.
     */
    public void setBottomInfoTV(TextView bottomInfoTV) {
        this.bottomInfoTV = bottomInfoTV;
    }

    public void setLeftIV(ImageView leftIV) {
        this.leftIV = leftIV;
    }

    /**
     * Stores the flag and swaps the indicator between its pressed and unpressed drawables to
     * match.
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;

        if (isSelect) {
            payButton.setBackgroundResource(R.drawable.xuanze_press);
        } else {
            payButton.setBackgroundResource(R.drawable.xuanze_unpress);
        }

    }

    public void setTopInfoTV(TextView topInfoTV) {
        this.topInfoTV = topInfoTV;
    }

}
