/*
 * Shows activity media in a grid mixed with date header rows. An item with a non-empty titleTime
 * is a GROUP_ITEM header that shows that text; any other item is a NORMAL_ITEM drawn by
 * CircleActMediaView. Cell size and spacing come from setGridItemWidth. Both fields start at zero,
 * so that method must run before binding.
 */
package net.fenrezo.space.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.CircleActFileBean;
import net.fenrezo.space.view.circle.CircleActMediaView;

public class CircleActListAdapter extends XLBaseAdapter<CircleActFileBean, XLBaseViewHolder> {
    public final static int NORMAL_ITEM = 1;
    public final static int GROUP_ITEM = 2;
    /**
     * Cell width and height in pixels: the full screen width split evenly across the grid columns.
     */
    private int mItemSize;
    /**
     * Half of the gap between cells. It is applied as padding on all four sides, so two
     * neighbouring cells add up to one full gap.
     */
    private int mHalfItemSpace;
    private String mShareUserId;

    public CircleActListAdapter() {
        registerMultiItem(NORMAL_ITEM, R.layout.item_circle_act_media_single);
        registerMultiItem(GROUP_ITEM, R.layout.circle_act_media_item_title);
    }

    private void initImg(XLBaseViewHolder holder, CircleActFileBean item) {
        CircleActMediaView circleActCover = (CircleActMediaView) holder.getView(R.id.cav_act);
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) circleActCover.getLayoutParams();
        // A view with no layout params yet gets new square ones; otherwise the existing params are
        // resized in place.
        if (params == null) {
            params = new GridLayoutManager.LayoutParams(mItemSize, mItemSize);
        } else {
            params.width = params.height = mItemSize;
        }
        circleActCover.setPadding(mHalfItemSpace, mHalfItemSpace, mHalfItemSpace, mHalfItemSpace);
        circleActCover.setLayoutParams(params);
        circleActCover.bindData(item);
    }

    private void initTitle(XLBaseViewHolder holder, CircleActFileBean item) {
        holder.setText(R.id.tv_act_tittle, item.getTitleTime());
    }

    public void setGridItemWidth(int spaceDp, int gridCount) {
        // For example, spaceDp 4 and gridCount 3 on a 1080px screen at density 3 give a 6px half
        // gap and 360px cells. Integer division drops any leftover pixels.
        mHalfItemSpace = DisplayUtil.dip2px(spaceDp) / 2;
        mItemSize = DisplayUtil.getScreenWidth() / gridCount;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, CircleActFileBean item) {
        if (getItemType(item) == NORMAL_ITEM) {
            initImg(holder, item);
        } else if (getItemType(item) == GROUP_ITEM) {
            initTitle(holder, item);
        }
    }

    @Override
    protected int getItemType(CircleActFileBean circleActFileBean) {
        // Headers and media share one bean type, so the row type is decided by titleTime alone.
        return TextUtils.isEmpty(circleActFileBean.getTitleTime()) ? NORMAL_ITEM : GROUP_ITEM;
    }
}
