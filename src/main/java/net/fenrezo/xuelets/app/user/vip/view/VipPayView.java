/*
 * A clickable payment-option row: a padded RelativeLayout that inflates item_vip_pay into itself
 * and shows an icon with a description. The child views are looked up once in initView, so
 * bindData can be called repeatedly to update them.
 */
package net.fenrezo.xuelets.app.user.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.app.user.R;

public class VipPayView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTextView;

    public VipPayView(Context context) {
        this(context, null);
    }

    public VipPayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.item_vip_pay, this);
        // The row is made clickable so the selector background can show its pressed state.
        setClickable(true);
        setBackgroundResource(R.drawable.selector_white_gray);
        int padding = DisplayUtil.dip2px(32);
        int vPadding = DisplayUtil.dip2px(13);
        // The padding is 32dp on the sides and 13dp on the top and bottom.
        setPadding(padding, vPadding, padding, vPadding);
        mImageView = (ImageView) findViewById(R.id.iv_payType);
        mTextView = (TextView) findViewById(R.id.tv_payDesc);
    }

    /**
     * Only the icon and text change; the background and padding stay as set in initView.
     */
    public void bindData(int iconResId, String description) {
        mImageView.setImageResource(iconResId);
        mTextView.setText(description);
    }
}
