/*
 * Shows a circle activity's media files in a grid, mixed with date title rows.
 * EmptyRecyclerViewAdapter shows a placeholder row built from getEmptyItem when there is no data.
 * A row becomes a title when its bean has a non-empty titleTime, and a square media cell
 * otherwise. setGridItemWidth fills the cell size and spacing that CircleActHolder reads in its
 * constructor, so it must run before media holders are created. mMediaType decides whether the
 * placeholder shows the no-image or the no-video picture.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.EmptyRecyclerViewAdapter;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.CircleActFileBean;
import net.fenrezo.xuelets.ui.widget.custom.circle.CircleActMediaView;

public class CircleActListAdapter extends EmptyRecyclerViewAdapter<CircleActFileBean> {


    private static final int NORMAL_ITEM = 1;
    private static final int GROUP_ITEM = 2;
    private int mItemSize;
    private int mHalfItemSpace;
    /**
     * Set once at construction. 1 selects the no-image placeholder, and any other value selects
     * the no-video one.
     */
    private int mMediaType;

    public CircleActListAdapter(List<CircleActFileBean> objects, int mediaType) {
        super(objects);
        mMediaType = mediaType;
    }

    @Override
    protected CircleActFileBean getEmptyItem() {
        CircleActFileBean fileBean = new CircleActFileBean();
        // The flag marks this bean as the placeholder instead of a real file.
        fileBean.setIsDataEmpty(true);
        return fileBean;
    }

    @Override
    protected int getEmptyLayoutResId() {
        return R.layout.item_empty_act_media;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends CircleActFileBean>> getEmptyViewHolderClass() {
        return CircleActEmptyHolder.class;
    }

    @Override
    protected int getMyItemViewType(int position) {
        CircleActFileBean fileBean = get(position);
        String titleTime = fileBean.getTitleTime();
        // An empty or null titleTime gives a media cell, and any text gives a title row.
        return TextUtils.isEmpty(titleTime) ? NORMAL_ITEM : GROUP_ITEM;
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        return viewType == GROUP_ITEM ? R.layout.circle_act_media_item_title : R.layout.item_circle_act_media_single;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends CircleActFileBean>> getMyViewHolderClass(int viewType) {
        // Any type other than NORMAL_ITEM, including GROUP_ITEM, gets the title holder.
        return viewType == NORMAL_ITEM ? CircleActHolder.class : CircleActTitleHolder.class;
    }

    /**
     * The cell side is the full screen width split evenly by integer division. For example, 1080
     * px across 3 columns gives 360, and 1000 across 3 gives 333. The spacing is converted from dp
     * to px and halved, so each cell carries half of it on every side.
     */
    public void setGridItemWidth(int widthInDp, int column) {
        int space = DisplayUtil.dip2px(widthInDp);
        mHalfItemSpace = space / 2;
        int fullWidth = DisplayUtil.getScreenWidth();
        mItemSize = fullWidth / column;
    }

    public class CircleActTitleHolder extends EfficientViewHolder<CircleActFileBean> {

        TextView mTextView;

        public CircleActTitleHolder(View itemView) {
            super(itemView);
            mTextView=(TextView)findViewByIdEfficient(R.id.tv_act_tittle);
        }

        @Override
        protected void updateView(Context context, CircleActFileBean item) {
            mTextView.setText(item.getTitleTime());
        }
    }

    public class CircleActEmptyHolder extends EfficientViewHolder<CircleActFileBean> {

        public CircleActEmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, CircleActFileBean item) {
            // Picks the empty picture by media type, with 1 meaning images and anything else
            // meaning video.
            if (mMediaType == 1) {
                setImageResource(R.id.iv_act_media_empty, R.mipmap.ic_no_image);
            } else {
                setImageResource(R.id.iv_act_media_empty, R.mipmap.ic_no_video);
            }
        }
    }


    public class CircleActHolder extends EfficientViewHolder<CircleActFileBean> {

        CircleActMediaView mCircleActMediaView;

        public CircleActHolder(View itemView) {
            super(itemView);
            mCircleActMediaView = (CircleActMediaView) findViewByIdEfficient(R.id.cav_act);
            // Existing grid params are resized in place. Otherwise new square params of mItemSize
            // are created.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) mCircleActMediaView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new GridLayoutManager.LayoutParams(mItemSize, mItemSize);
            } else {
                layoutParams.width = mItemSize;
                layoutParams.height = mItemSize;
            }
            // Half the spacing on every side adds up to one full spacing between neighbouring
            // cells.
            layoutParams.setMargins(mHalfItemSpace, mHalfItemSpace, mHalfItemSpace, mHalfItemSpace);
            mCircleActMediaView.setLayoutParams(layoutParams);
        }

        @Override
        protected void updateView(Context context, CircleActFileBean item) {
            mCircleActMediaView.bindData(item);
        }
    }
}
