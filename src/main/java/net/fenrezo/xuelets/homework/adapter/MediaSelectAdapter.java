/*
 * Shows a grid of picked images or videos as square tiles, with an optional trailing "add" tile
 * kept as the footer. The constructor sizes every tile from the screen width and builds the footer
 * and the limit toast text. Tapping the footer opens the image or video picker for the slots still
 * free. Overridden add and removeAt drop the footer once the count reaches mMaxCount and put it
 * back below that. Each item tile binds a thumbnail, opens a preview on tap and deletes itself
 * through its delete button, which calls notifyDataSetChanged itself because the constructor sets
 * setNotifyOnChange(false).
 */
package net.fenrezo.xuelets.homework.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.homework.R;

/**
 * 图片 or 视频 选择器
 */
public class MediaSelectAdapter extends HeadFootRecyclerAdapter<M_Resource> {

    /**
     * Side length in pixels of every tile, computed once in the constructor; on a 1080 px wide
     * screen it is (int) (1080 * 0.28) = 302.
     */
    private int imgSize = 0;
    private boolean mIsImage;
    /**
     * The default of 9 is always overwritten by the constructor's maxCount argument.
     */
    private int mMaxCount = 9;
    /**
     * One instance is shared by the footer and every item view, so all tiles get the same size and
     * margins.
     */
    private ViewGroup.MarginLayoutParams mLayoutParams;
    private Activity mContext;
    private ResourceSelectListener mResourceSelectListener;
    private String mExceedToastStr;
    /**
     * Stays null when the adapter is built with isShowedAddButton false.
     */
    private View mAddedImageView;

    /**
     * Uses the shown add button and a limit of 9.
     */
    public MediaSelectAdapter(Activity context, List<M_Resource> data,
                              boolean isImage) {
        this(context, data, isImage, true, 9);
    }

    public MediaSelectAdapter(Activity context, List<M_Resource> data,
                              boolean isImage, boolean isShowedAddButton) {
        this(context, data, isImage, isShowedAddButton, 9);
    }

    public MediaSelectAdapter(Activity context, List<M_Resource> data,
                              boolean isImage, boolean isShowedAddButton, int maxCount) {
        super(data);
        mContext = context;
        mIsImage = isImage;
        mMaxCount = maxCount;

        // The 0.28 factor lets roughly three tiles plus their margins fit across the screen width.
        imgSize = (int) (DisplayUtil.getScreenWidth() * .28F);
        //包裹view的layoutParams
        mLayoutParams = new ViewGroup.MarginLayoutParams(imgSize, imgSize);
        //留出一点距离
        int spaceMargin = DisplayUtil.dip2px(4f);
        // In pixels: no left margin, 4dp top and bottom, and 8dp on the right as the gap to the
        // next tile.
        mLayoutParams.setMargins(0, spaceMargin, spaceMargin * 2, spaceMargin);

        setNotifyOnChange(false);

        // Built once from mMaxCount, so the toast always names the limit this adapter enforces,
        // for example "最多9张图片".
        mExceedToastStr = mIsImage ? String.format("最多%d张图片", mMaxCount) : String.format("最多%d个视频", mMaxCount);

        if (isShowedAddButton) {
            initAddView();
        }
    }

    private void initAddView() {

        // Inflated with no parent, so the layout params are set by hand on the next line.
        mAddedImageView = LayoutInflater.from(mContext).inflate(R.layout.layout_open_image_select, null);
        mAddedImageView.setLayoutParams(mLayoutParams);

        ((TextView) mAddedImageView.findViewById(R.id.tv_add_open_media_select)).setText(mIsImage ? "添加照片" : "添加视频");
        mAddedImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // This is the number of slots still free. A full selection shows a toast
                        // instead of opening the picker.
                        int leaveCount = mMaxCount - getRealCount();
                        if (leaveCount == 0) {
                            ToastUtil.shortShow(mContext, mExceedToastStr);
                            return;
                        }
                        if (mIsImage) {
                            // leaveCount becomes the picker's limit, so a selection can never push
                            // the total past mMaxCount.
                            ResourceSelectHelper.showImageSelect(mContext, view, 18, leaveCount);
                        } else {
                            ResourceSelectHelper.showVideoSelect(mContext, view, 24, leaveCount);
                        }
                    }
                });

        // The footer set here is the one add later removes and removeAt adds back.
        setFootView(mAddedImageView);
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int viewType) {
        return MediaViewHolder.class;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.hw_item_grideview_post_photo;
    }


    /**
     * Inner, non-static holder, because it reads the adapter's mLayoutParams, mIsImage, mContext
     * and listener.
     */
    public class MediaViewHolder extends EfficientViewHolder<M_Resource> {

        public ImageView mImageView;
        public ImageButton mDeleteBtn;

        public MediaViewHolder(View convertView) {
            super(convertView);

            // Item views get the same shared size and margins as the add tile.
            convertView.setLayoutParams(mLayoutParams);

            mImageView = findViewByIdEfficient(R.id.iv_photo);
            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = findViewByIdEfficient(R.id.bt_delete_select_photo);
        }

        @Override
        protected void updateView(Context context, final M_Resource object) {

            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String path = ResourceSelectUtils.getAvailablePath(object);
            if (mIsImage) {
                ImageManager.bindImage(mImageView, path);
            } else {
                // Video thumbnails are loaded with the provider's video option, images with the
                // default one.
                ImageManager.bindImage(mImageView, path, ImageManager.getCommonProvider().getVideoOption());
            }

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview receives both the local path and the URL of the resource.
                    XLImagePreviewActivity.start(mContext, v, object.getPath(), object.getUrl());
                }
            });

            mDeleteBtn.setVisibility(View.VISIBLE);
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The data index is the adapter position minus one; for example, the tile at
                    // adapter position 3 removes data index 2, and the listener gets that same
                    // index.
                    int position = getAdapterPosition() - 1;
                    removeAt(position);
                    notifyDataSetChanged();
                    if (mResourceSelectListener != null) {
                        mResourceSelectListener.onDeleteCheck(position);
                    }
                }
            });
        }
    }

    @Override
    public void removeAt(int index) {
        super.removeAt(index);

        // After a removal below the limit, the add tile comes back, but only when the adapter has
        // no head view.
        if (getRealCount() < mMaxCount && !hasHeadView()) {
            //已选择数量小于最大数量，补充底部添加控件以便于用户继续添加
            setFootView(mAddedImageView);
        }
    }


    public void setResourceSelectListener(ResourceSelectListener resourceSelectListener) {
        mResourceSelectListener = resourceSelectListener;
    }

    @Override
    public void add(M_Resource item) {
        super.add(item);
        // With mMaxCount 9, the ninth add removes the footer, so no more can be picked.
        if (getRealCount() >= mMaxCount) {
            //移除添加按钮，以达到不能继续添加的目的
            removeFootView();
        }
    }

    public interface ResourceSelectListener {
        void onDeleteCheck(int position);

    }
}
