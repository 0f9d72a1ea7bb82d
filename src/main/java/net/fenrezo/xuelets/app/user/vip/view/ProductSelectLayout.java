/*
 * Builds a vertical list of selectable product rows from price entries and reports the chosen
 * entry to a listener. bindData clears old rows and adds one ProductSelectItemView per entry, each
 * at the given height with 6dp margins above and below. Each row carries its PriceDTO as a tag. A
 * tap, or selectItem by position, resets every row to the gray background, highlights the chosen
 * one, and passes its tag to the listener.
 */
package net.fenrezo.xuelets.app.user.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.vip.ServicePriceDTO;
import net.fenrezo.xuelets.app.user.R;

public class ProductSelectLayout extends LinearLayout implements View.OnClickListener {

    private ISelectItemListener mItemListener;
    private Context mContext;
    /**
     * Rebuilt on each bind and shared by all rows of that bind.
     */
    private LayoutParams mLayoutParams;

    public ProductSelectLayout(Context context) {
        this(context, null, 0);
    }

    public ProductSelectLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    void initView() {
        setOrientation(VERTICAL);
    }

    /**
     * Binds without activity prices, so every row shows the original price only.
     */
    public void bindData(List<ServicePriceDTO.PriceDTO> priceList, int heightDp) {
        bindData(priceList, heightDp, false);
    }

    public void bindData(List<ServicePriceDTO.PriceDTO> priceList, int heightDp, boolean showActivityPrice) {
        removeAllViews();
        // An empty list leaves the layout without rows.
        if (CommonUtil.isEmpty(priceList)) {
            return;
        }
        mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px((heightDp)));
        int margin = DisplayUtil.dip2px((6));
        mLayoutParams.topMargin = margin;
        mLayoutParams.bottomMargin = margin;

        for (ServicePriceDTO.PriceDTO priceDTO : priceList) {
            generateView(priceDTO, showActivityPrice);
        }
    }

    private void generateView(ServicePriceDTO.PriceDTO priceDTO, boolean showActivityPrice) {
        ProductSelectItemView view = new ProductSelectItemView(mContext);
        view.setBackgroundResource(R.drawable.round_square_e4e4e4);
        // Passing an empty activity price makes the item show only the original price.
        view.bindData(priceDTO.displayName, showActivityPrice ? priceDTO.activityPrice : "", priceDTO.originalPrice);
        addView(view, mLayoutParams);
        // The tag is what selectItem casts back and hands to the listener.
        view.setTag(priceDTO);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ProductSelectItemView) {
            selectItem(v);
        }
    }

    /**
     * The position must be below the child count, because getChildAt returns null otherwise.
     */
    public void selectItem(int position) {
        selectItem(getChildAt(position));
    }

    private void selectItem(View selectedView) {
        // Clearing every row first keeps at most one row highlighted.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(R.drawable.round_square_e4e4e4);
        }
        selectedView.setBackgroundResource(R.drawable.round_square_507cda);
        if (mItemListener != null) {
            mItemListener.onSelect((ServicePriceDTO.PriceDTO) selectedView.getTag());
        }
    }

    public void setItemListener(ISelectItemListener itemListener) {
        this.mItemListener = itemListener;
    }

    public interface ISelectItemListener {
        void onSelect(ServicePriceDTO.PriceDTO priceDTO);
    }
}
