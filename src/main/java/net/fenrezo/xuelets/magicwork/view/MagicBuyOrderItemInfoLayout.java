/*
 * Renders one purchase option: a recommend badge, the product name, the current price and a
 * struck-through original price. bindData picks one of three arrangements depending on which
 * prices are empty, and sets the row's enabled state. The parent reads that state to decide
 * whether the row gets a click listener.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.RE_MagicOrderInfo;

public class MagicBuyOrderItemInfoLayout extends FrameLayout {
    private ImageView mIvRecommend;
    private TextView mTvProductName;
    private TextView mTvSourcePrice;
    private TextView mTvPrice;

    public MagicBuyOrderItemInfoLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MagicBuyOrderItemInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MagicBuyOrderItemInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.magic_buy_order_item, this, true);

        mIvRecommend = rootView.findViewById(R.id.iv_magicOrder_recommend);
        mTvProductName = rootView.findViewById(R.id.tv_magicOrder_productName);
        mTvPrice = rootView.findViewById(R.id.tv_magicOrder_productPrice);
        mTvSourcePrice = rootView.findViewById(R.id.tv_magicOrder_productSourcePrice);
        // Adds the strike-through flag to the existing paint flags so the original price appears
        // crossed out.
        mTvSourcePrice.getPaint().setFlags(mTvSourcePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void bindData(RE_MagicOrderInfo.MagicOrderItem bean) {
        // Reset first, since only the no-price branch disables the row.
        setEnabled(true);
        mIvRecommend.setVisibility(bean.isBuyTypeVip() ? VISIBLE : GONE);
        mTvProductName.setText(bean.productionName);

        if (TextUtils.isEmpty(bean.activePrice) && TextUtils.isEmpty(bean.sourcePrice)) {
            //都没有价格时居中显示名称，仅在有免费次数时可点击
            LayoutParams layoutParams = (LayoutParams) mTvProductName.getLayoutParams();
            // Gravity and margin are changed on the existing params, and the other branches do not
            // set them back.
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.leftMargin = 0;
            mTvSourcePrice.setVisibility(GONE);
            mTvPrice.setVisibility(GONE);
            // E.g. freeTime "3" keeps the row enabled.
            setEnabled(ConvertUtil.toInt(bean.freeTime) > 0);
        } else if (TextUtils.isEmpty(bean.activePrice)) {
            // Only the original price: it fills the main price slot, and the crossed-out view is
            // hidden.
            mTvPrice.setText(FormatUtils.formatWithMoney(bean.sourcePrice, 0));
            mTvSourcePrice.setVisibility(GONE);
        } else {
            // The active price goes in the main slot, and the original price is shown crossed out
            // next to it.
            mTvPrice.setText(FormatUtils.formatWithMoney(bean.activePrice, 0));
            mTvSourcePrice.setVisibility(VISIBLE);
            mTvSourcePrice.setText(FormatUtils.formatWithMoney(bean.sourcePrice, 0));
        }
    }

}
