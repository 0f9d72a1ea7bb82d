/*
 * Grid adapter that shows selected media thumbnails followed by an add tile, which is attached as
 * the footer view. The footer is removed once the item count reaches mMaxCount and restored after
 * a removal. Tapping the tile opens image selection with request code 18, so the hosting activity
 * receives the result. Each cell's delete button removes its item, redraws the grid and reports
 * the position to ResourceSelectListener. All cells and the add tile share one MarginLayoutParams
 * sized from the screen width.
 */
package net.fenrezo.xuelets.app.user.feedback.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.app.user.R;

public class FeedBackPostAdapter extends HeadFootRecyclerAdapter<M_Resource> {
    private Activity mContext;
    private ViewGroup.MarginLayoutParams mLayoutParams;
    private int imgSize = 0;
    private boolean mIsImage;//是否是图片，否则是视频
    private View mAddedImageView;//添加图片的按钮
    /**
     * Defaults to nine unless the four-argument constructor passes another limit.
     */
    private int mMaxCount = 9;
    private ResourceSelectListener mResourceSelectListener;
    private String mExceedToastStr;

    public FeedBackPostAdapter(Activity context, List<M_Resource> valueS, boolean isImage) {
        this(context, valueS, isImage, 9);
    }

    /**
     * Each cell is 28% of the screen width; for example, a 1080 px wide screen gives 302 px
     * squares with a doubled right margin. Automatic notify is turned off, so callers must call
     * notifyDataSetChanged themselves.
     */
    public FeedBackPostAdapter(Activity context, List<M_Resource> valueS, boolean isImage, int maxCount) {
        super(valueS);
        this.mContext = context;
        mIsImage = isImage;
        mMaxCount = maxCount;
        imgSize = (int) (DisplayUtil.getScreenWidth() * 0.28f);
        mLayoutParams = new ViewGroup.MarginLayoutParams(imgSize, imgSize);
        //设置图片之间的间距
        int margin = DisplayUtil.dip2px(4);
        mLayoutParams.setMargins(0, margin, margin * 2, margin);
        setNotifyOnChange(false);
        mExceedToastStr = String.format("最多%d张图片", mMaxCount);
        initAddView();
    }

    private void initAddView() {
        // Inflated with no parent, which is why the layout params are set explicitly on the next
        // line.
        mAddedImageView = LayoutInflater.from(mContext).inflate(R.layout.user_layout_open_image_select, null);
        mAddedImageView.setLayoutParams(mLayoutParams);
        mAddedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remaining free slots; for example, with a limit of 9 and 9 items this is 0 and
                // only the toast is shown. When mIsImage is false the tap does nothing.
                int maxSelectCount = mMaxCount - getRealCount();
                if (mIsImage) {
                    if (maxSelectCount == 0) {
                        ToastUtil.shortShow(mContext, mExceedToastStr);
                        return;
                    }
                    // 18: image selection request code handled by the activity
                    ResourceSelectHelper.showImageSelect(mContext, v, 18, mMaxCount, getObjects());
                }
            }
        });

        setFootView(mAddedImageView);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.user_item_girdview_post_photo;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int viewType) {
        return MediaViewHolder.class;
    }

    /**
     * The footer is dropped as soon as the real count reaches the limit; for example, the ninth
     * add hides the add tile.
     */
    @Override
    public void add(M_Resource object) {
        super.add(object);
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    /**
     * The add tile comes back only when the count is below the limit and no head view is set.
     */
    @Override
    public void removeAt(int position) {
        super.removeAt(position);
        if (getRealCount() < mMaxCount && !hasHeadView()) {
            setFootView(mAddedImageView);
        }
    }

    public void setResourceSelectListener(ResourceSelectListener resourceSelectListener) {
        mResourceSelectListener = resourceSelectListener;
    }

    /**
     * Reuses the adapter's shared layout params so that every cell matches the add tile's size and
     * spacing.
     */
    public class MediaViewHolder extends EfficientViewHolder<M_Resource> {
        public ImageView mImageView;
        public ImageButton mDeleteBtn;

        public MediaViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(mLayoutParams);
            mImageView = findViewByIdEfficient(R.id.iv_photo);
            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = findViewByIdEfficient(R.id.bt_delete_select_photo);
        }

        @Override
        protected void updateView(Context context, final M_Resource media) {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //绑定图片
            String filepath = ResourceSelectUtils.getAvailablePath(media);
            if (mIsImage) {
                ImageManager.bindImage(mImageView, filepath);
            } else {
                ImageManager.bindImage(mImageView, filepath, ImageManager.getCommonProvider().getVideoOption());
            }
            mDeleteBtn.setVisibility(View.VISIBLE);
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so it reflects removals made since the
                    // cell was bound.
                    int position = getAdapterPosition();
                    removeAt(position);
                    notifyDataSetChanged();
                    // Called after the item is removed, with its old position;
                    // setResourceSelectListener must have been called before any delete, or this
                    // call fails.
                    mResourceSelectListener.onDeleteCheck(position);
                }
            });
        }
    }

    public interface ResourceSelectListener {
        void onDeleteCheck(int position);
    }
}
