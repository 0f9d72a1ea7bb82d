/*
 * Shows one purchasable product as a horizontal row with a name and a price. bindData inflates the
 * row layout into this view and fills it. When an activity price is given, that price is shown,
 * and the original price is revealed beside it with a strike-through. Otherwise only the original
 * price is shown, formatted as money.
 */
package net.fenrezo.xuelets.app.user.vip.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.xuelets.app.user.R;

public class ProductSelectItemView extends LinearLayout {

    /**
     * Kept from construction for inflating the row layout.
     */
    Context mContext;

    public ProductSelectItemView(@NonNull Context context) {
        this(context, null);
    }

    public ProductSelectItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductSelectItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setOrientation(HORIZONTAL);
    }

    public void bindData(String productName, String activityPrice, String originalPrice) {
        // Inflating with this view as root attaches the layout's views directly as children, and
        // each call attaches them again.
        View convertView = View.inflate(mContext, R.layout.vip_product_select_item_view, this);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_productItem_name);
        TextView price = (TextView) convertView.findViewById(R.id.tv_productItem_price);
        textView.setText(productName);
        // A null or empty activity price means no discount, so the source-price view is left as
        // the layout defines it.
        if (TextUtils.isEmpty(activityPrice)) {
            price.setText(FormatUtils.formatWithMoney(originalPrice));
        } else {
            price.setText(FormatUtils.formatWithMoney(activityPrice));
            TextView sourePrice = (TextView) convertView.findViewById(R.id.tv_productItem_sourcePrice);
            sourePrice.setVisibility(VISIBLE);
            sourePrice.setText(FormatUtils.formatWithMoney(originalPrice));
            // Strike-through is added to the paint's existing flag set.
            sourePrice.getPaint().setFlags(sourePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
