/*
 * Shows the images or videos a user has picked as square tiles, followed by an "add" tile set as
 * the footer view. The footer is removed whenever the item count reaches mMaxCount (9 unless
 * given) and put back by removeAt once the count falls below it. Tapping the add tile opens the
 * image or video picker limited to the remaining slots, while each item tile shows its thumbnail
 * and a delete button that removes the item and reports the index to the listener. The add tile
 * and every item tile share one layout-params object sized from the screen width.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.commons.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;

public class MediaSelectAdapter extends HeadFootRecyclerAdapter<M_Resource> {
    /**
     * One shared instance: a square of imgSize with 4 dp top and bottom margins, applied to the
     * add tile and every item tile.
     */
    private ViewGroup.MarginLayoutParams mLayoutParams;
    private int imgSize = 0;
    private int mMaxCount = 9;
    private Activity mContext;
    private View mAddedImageView;
    private boolean mIsImage;
    private ResourceSelectListener mResourceSelectListener;
    private String mExceedToastStr;

    public MediaSelectAdapter(Activity context, List<M_Resource> data, boolean isImage) {
        this(context, data, isImage, 9);
    }

    public MediaSelectAdapter(Activity context, List<M_Resource> data, boolean isImage, int max) {
        super(data);
        mContext = context;
        mIsImage = isImage;
        mMaxCount = max;
        // About 28% of the screen width, e.g. a 1080 px wide screen gives 302 px tiles.
        imgSize = (int) (DisplayUtil.getScreenWidth() * 0.28f);

        setNotifyOnChange(false);

        if (mIsImage) {
            // For a maximum of 9 this reads "最多9张图片".
            mExceedToastStr = String.format("最多%d张图片", mMaxCount);
        } else {
            mExceedToastStr = String.format("最多%d个视频", max);
        }

        // Must run after imgSize is set, since the shared layout params are built from it; item
        // holders also read those params in their constructor.
        initAddView();
        // If the starting list already fills every slot, the add tile is dropped straight away.
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    private void initAddView() {
        mLayoutParams = new ViewGroup.MarginLayoutParams(imgSize, imgSize);
        int spaceDimen = DisplayUtil.dip2px(4);
        mLayoutParams.setMargins(0, spaceDimen, 0, spaceDimen);

        mAddedImageView = LayoutInflater.from(mContext).inflate(R.layout.layout_open_image_select, null);
        mAddedImageView.setLayoutParams(mLayoutParams);

        TextView tv = (TextView) mAddedImageView.findViewById(R.id.tv_add_open_media_select);
        String content = mIsImage ? "添加照片" : "添加视频";
        tv.setText(content);

        mAddedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a maximum of 9 with 7 items picked, 2 slots remain and the picker may return
                // at most 2.
                int remainCount = mMaxCount - getRealCount();
                if (remainCount == 0) {
                    ToastUtil.shortShow(mContext, mExceedToastStr);
                } else if (mIsImage) {
                    // 18: request code for image selection
                    ResourceSelectHelper.showImageSelect(mContext, v, 18, remainCount);
                } else {
                    // 24: request code for video selection
                    ResourceSelectHelper.showVideoSelect(mContext, v, 24, remainCount);
                }
            }
        });
        setFootView(mAddedImageView);
    }

    /**
     * Drops the add tile as soon as this addition fills the last slot.
     */
    @Override
    public void add(M_Resource data) {
        super.add(data);
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.item_grideview_post_photo;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int position) {
        return MediaViewHolder.class;
    }

    /**
     * Puts the add tile back once the count drops below the maximum and the adapter reports no
     * head view.
     */
    @Override
    public void removeAt(int index) {
        super.removeAt(index);
        if (getRealCount() < mMaxCount && !hasHeadView()) {
            setFootView(mAddedImageView);
        }
    }

    public void setResourceSelectListener(ResourceSelectListener resourceSelectListener) {
        mResourceSelectListener = resourceSelectListener;
    }

    public class MediaViewHolder extends EfficientViewHolder<M_Resource> {
        public ImageView mImageView;
        public ImageButton mDeleteBtn;

        public MediaViewHolder(View itemView) {
            super(itemView);
            // Every item tile uses the shared layout params, so all tiles have the same size as
            // the add tile.
            itemView.setLayoutParams(mLayoutParams);
            mImageView = (ImageView) findViewByIdEfficient(R.id.iv_photo);
            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = (ImageButton) findViewByIdEfficient(R.id.bt_delete_select_photo);
        }

        @Override
        protected void updateView(Context context, M_Resource data) {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The same path feeds the image loader for pictures or the video thumbnail helper for
            // videos.
            String path = ResourceSelectUtils.getAvailablePath(data);
            if (mIsImage) {
                ImageManager.bindImage(mImageView, path);
            } else {
                UIUtils.bindLocalVideoThumb(mImageView, path);
            }
            mDeleteBtn.setVisibility(View.VISIBLE);
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The data index is taken as one less than the adapter position, e.g. a tap at
                    // adapter position 3 removes and reports index 2.
                    int adapterPosition = getAdapterPosition();
                    removeAt(adapterPosition - 1);
                    // Redraws every tile after removal.
                    notifyDataSetChanged();
                    // A listener must be set through setResourceSelectListener before a delete is
                    // tapped.
                    mResourceSelectListener.onDeleteCheck(adapterPosition - 1);
                }
            });
        }
    }

    /**
     * Receives the data index of a deleted tile after it has been removed from the adapter.
     */
    public interface ResourceSelectListener {
        void onDeleteCheck(int deletePosition);
    }
}
