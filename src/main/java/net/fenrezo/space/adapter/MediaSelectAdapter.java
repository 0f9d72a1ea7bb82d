/*
 * Grid of selected images or videos that ends in an "add" footer tile. The footer is dropped once
 * the item count reaches the maximum and is put back when it falls below again. Tapping the footer
 * opens an image picker with request code 0x12 or a video picker with request code 0x18, passing
 * the current selection and the limit. The delete button on each tile removes that item and
 * reports its position to ResourceSelectListener.
 */
package net.fenrezo.space.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Collection;
import java.util.List;

import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.space.R;

public class MediaSelectAdapter extends HeadFootRecyclerAdapter<M_Resource> {
    private Activity mContext;
    private ResourceSelectListener mResourceSelectListener;
    /**
     * Side length in pixels of every tile and of the footer, set to 28% of the screen width; on a
     * 1080-pixel-wide screen that is 302.
     */
    private int imgSize = 0;
    /**
     * Most items allowed; the three-argument constructor uses 9.
     */
    private int mMaxCount = 9;
    private ViewGroup.MarginLayoutParams mLayoutParams;
    private View mAddedImageView;
    private boolean mIsImage;
    /**
     * Message shown when the image footer is tapped with no free slot; for example a maximum of 9
     * images gives "最多9张图片".
     */
    private String mExceedToastStr;

    public void setResourceSelectListener(ResourceSelectListener resourceSelectListener) {
        mResourceSelectListener = resourceSelectListener;
    }


    public MediaSelectAdapter(Activity mContext, List<M_Resource> list, boolean isImage) {
        this(mContext, list, isImage, 9);
    }


    public MediaSelectAdapter(Activity context, List<M_Resource> list, boolean isImage, int maxCount) {
        super(list);
        mContext = context;
        mIsImage = isImage;
        mMaxCount = maxCount;
        imgSize = (int) (DisplayUtil.getScreenWidth() * 0.28f);
        // Automatic notifying on changes is turned off, which is why the delete click below calls
        // notifyDataSetChanged itself.
        setNotifyOnChange(false);
        if (mIsImage) {
            mExceedToastStr = String.format("最多%d张图片", maxCount);
        } else {
            mExceedToastStr = String.format("最多%d个视频", maxCount);
        }
        initAddView();
        // The list passed in may already be full, in which case the add tile is removed at once.
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    /**
     * Builds the footer tile and attaches it. It also runs from clearAndResetAddView, and each
     * call inflates a new footer and creates a new layout-params object.
     */
    private void initAddView() {
        mLayoutParams =
                new ViewGroup.MarginLayoutParams(imgSize, imgSize);
        int margin = DisplayUtil.dip2px(4);
        mLayoutParams.setMargins(0, margin, 0, margin);
        // The footer is inflated with no parent, so its size comes only from the layout params set
        // on the next lines.
        mAddedImageView = LayoutInflater.from(mContext).inflate(R.layout.layout_open_circle_image_select, null);
        mAddedImageView.setLayoutParams(mLayoutParams);
        ImageView imageView = (ImageView) mAddedImageView.findViewById(R.id.iv_media_select);
        imageView.setImageResource(mIsImage ? R.mipmap.ic_add_photo_square : R.mipmap.ic_add_video_square);
        mAddedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free slots, for example 9 minus 7 selected gives 2. Only the image branch checks
                // for zero; the video branch opens the picker anyway.
                int size = mMaxCount - getRealCount();
                if (mIsImage) {
                    if (size == 0) {
                        ToastUtil.shortShow(mContext, mExceedToastStr);
                    } else {
                        ResourceSelectHelper.showImageSelect(mContext, v, 0x12, mMaxCount, getObjects());
                    }
                } else {
                    XLResourceSelectCreator
                            .by(mContext)
                            .requestCode(0x18)
                            .selectType(SelectType.VIDEO)
                            .selectResList(getObjects())
                            .maxCount(mMaxCount)
                            .videoMaxConut(mMaxCount)
                            .fileMaxSizeMB(XLInfoSyncManager.getInstance().getSpaceSize())
                            .go(v);
                }
            }
        });
        setFootView(mAddedImageView);
    }


    @Override
    public int getLayoutResId(int position) {
        return R.layout.s_item_grideview_post_photo;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int position) {
        return MediaViewHolder.class;
    }

    public class MediaViewHolder extends EfficientViewHolder<M_Resource> {
        public ImageView mImageView;
        public ImageButton mDeleteBtn;

        public MediaViewHolder(View view) {
            super(view);
            // All tiles share the single layout-params object built in initAddView, so they get
            // the same size and margins.
            view.setLayoutParams(mLayoutParams);
            mImageView = (ImageView) findViewByIdEfficient(R.id.iv_photo);
            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = (ImageButton) findViewByIdEfficient(R.id.bt_delete_select_photo);
        }

        @Override
        protected void updateView(Context context, M_Resource resource) {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = ResourceSelectUtils.getAvailablePath(resource);
            if (mIsImage) {
                ImageManager.bindImage(mImageView, path);
            } else {
                ImageManager.bindImage(mImageView, path, ImageManager.getCommonProvider().getVideoOption());
            }
            mDeleteBtn.setVisibility(View.VISIBLE);
            // The listener is set again on each bind, and the position is read only when the click
            // happens, so it matches the tile's current place.
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    removeAt(pos);
                    notifyDataSetChanged();
                    // pos is the position read before removal. mResourceSelectListener must have
                    // been set through setResourceSelectListener before any tile is deleted.
                    mResourceSelectListener.onDeleteCheck(pos);
                }
            });

        }


    }

    @Override
    public void addAll(Collection<? extends M_Resource> collection) {
        super.addAll(collection);
        // Applies the same cap after a bulk add; for example, adding 3 items to 7 with a maximum
        // of 9 gives 10 and removes the footer.
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    @Override
    public void add(M_Resource m_resource) {
        super.add(m_resource);
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    @Override
    public void removeAt(int position) {
        // The footer is added back only if it is missing, so repeated removals never attach it
        // twice.
        super.removeAt(position);
        if (getRealCount() < mMaxCount && !hasFootView()) {
            setFootView(mAddedImageView);
        }
    }

    /**
     * After clearing, initAddView builds and attaches a new footer, because the footer may have
     * been removed while the list was full.
     */
    public void clearAndResetAddView() {
        super.clear();
        initAddView();
    }


    public interface ResourceSelectListener {
        void onDeleteCheck(int pos);
    }

}
