/*
 * Shows a list of M_Resource items in a RecyclerView with head and foot views, with an optional
 * trailing add tile that opens a resource picker until the list holds mMaxCount items. The add,
 * addAll, clear and removeAt overrides each call notifyDataSetChanged themselves. add and addAll
 * then drop the tile once the count reaches the limit, and clear and removeAt put it back below
 * it. Each row shows the name, the size and either a thumbnail or a file-type icon. Tapping a row
 * previews the resource, while its delete button only reports the position to
 * ResourceSelectListener. The holder's constructor reads mIsDelete and mRlContentBgRes, so those
 * must be set before rows are created.
 */
package net.fenrezo.android.extension.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Collection;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.resourceselect.imageloader.ResourceImageLoaderManager;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.media.image.ThumbViewInfoFactory;
import net.fenrezo.android.media.image.XLImagePreviewUtil;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.utils.ResourcePreviewUtil;

public class ResourceNotifySelectAdapter extends HeadFootRecyclerAdapter<M_Resource> {
    /**
     * Passed as the request argument to both ResourceSelectHelper calls in askResourceSelect.
     */
    public static int OPEN_SELECT_RESOURCE = 5;

    private final Activity mContext;
    private View mAddedImageView;
    private boolean mIsDelete;
    /**
     * Fixed at construction; when false mAddedImageView stays null, which is why clear and
     * removeAt check this flag before restoring the foot view.
     */
    private final boolean mIsAdd;
    private final String mExceedToastStr;

    /**
     * The default is always overwritten by the constructor's maxCount argument.
     */
    private int mMaxCount = 9;
    private ResourceSelectListener mResourceSelectListener;

    private boolean mDisablePopMenu;
    private boolean mDisablePreview;

    /**
     * A fixed 104×80 dp size applied to the add tile.
     */
    private final ViewGroup.MarginLayoutParams mLayoutParams;
    private int mRlContentBgRes = 0;
    /**
     * Read only by createAdapter; null until setLinearLayoutManager is called.
     */
    private LinearLayoutManager mLinearLayoutManager;


    public ResourceNotifySelectAdapter(Activity context, List<M_Resource> objects, boolean isAdd) {
        // isAdd doubles as isDelete, so a list that can grow through this constructor can also
        // show delete buttons.
        this(context, objects, isAdd, isAdd);
    }

    public ResourceNotifySelectAdapter(Activity context, List<M_Resource> objects, boolean isAdd, boolean isDelete) {
        this(context, objects, isAdd, isDelete, 9);
    }

    @Override
    public void add(M_Resource object) {
        // Example: with maxCount 9 and 8 items, adding one gives 9 >= 9, so the tile is removed
        // and the picker can no longer be opened from it.
        super.add(object);
        notifyDataSetChanged();
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    public ResourceNotifySelectAdapter(Activity context, List<M_Resource> objects, boolean isAdd, boolean isDelete, int maxCount) {
        super(objects);
        mContext = context;
        mIsDelete = isDelete;
        mIsAdd = isAdd;
        mMaxCount = maxCount;
        mLayoutParams = new ViewGroup.MarginLayoutParams(DisplayUtil.dip2px(104), DisplayUtil.dip2px(80));
        // The overrides in this class refresh the view themselves by calling notifyDataSetChanged
        // after each change.
        setNotifyOnChange(false);
        // Formatted once with the limit passed here, so the toast always names the same count as
        // the checks use.
        mExceedToastStr = String.format("最多%d个资源", mMaxCount);
        if (mIsAdd) {
            initAddView();
            // The initial list may already be full; for example 9 objects with maxCount 9 leave no
            // tile showing.
            if (getRealCount() >= mMaxCount) {
                removeFootView();
            }
        }
    }

    private void initAddView() {
        // Inflated without a parent, so the fixed mLayoutParams are set explicitly.
        mAddedImageView = LayoutInflater.from(mContext).inflate(R.layout.open_image_select, null);
        mAddedImageView.setLayoutParams(mLayoutParams);
        mAddedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askResourceSelect(mAddedImageView);
            }
        });
        setFootView(mAddedImageView);
    }

    @Override
    public void addAll(Collection<? extends M_Resource> collections) {
        // Appends to the backing list in one step and checks the limit once afterwards, so a batch
        // can leave the count above mMaxCount. askResourceSelect treats that the same as being
        // exactly at the limit.
        getObjects().addAll(collections);
        notifyDataSetChanged();
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    /**
     * Slots left = mMaxCount - count; for example 9 - 7 = 2 opens the picker, while 9 - 9 = 0
     * shows the toast. The picker receives the limit and the current objects. The teacher branch
     * casts mContext to XLBaseActivity, so that branch needs that activity type.
     */
    public void askResourceSelect(@Nullable View anchorView) {
        // A list at or over the limit blocks the picker.
        if (mMaxCount - getRealCount() <= 0) {
            ToastUtil.shortShow(mContext, mExceedToastStr);
        } else {
            if (LoginManager.getInstance().isTeacher()) {
                ResourceSelectHelper.showCloudSelect((XLBaseActivity) mContext, anchorView, OPEN_SELECT_RESOURCE,
                        "0", "",
                        1, mMaxCount, getObjects());
            } else {
                ResourceSelectHelper.showImageAndVideoSelect(mContext, anchorView, OPEN_SELECT_RESOURCE, 1, mMaxCount, getObjects());
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        notifyDataSetChanged();
        // The mIsAdd guard avoids setting a null tile, and no tile is restored while a head view
        // exists.
        if (mIsAdd && getRealCount() < mMaxCount) {
            if (!hasHeadView()) {
                setFootView(mAddedImageView);
            }
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int viewType) {
        return MediaViewHolder.class;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_notify_resouce;
    }

    @Override
    public void removeAt(int positon) {
        super.removeAt(positon);
        notifyDataSetChanged();
        if (mIsAdd && getRealCount() < mMaxCount) {
            if (!hasHeadView()) {
                setFootView(mAddedImageView);
            }
        }
    }

    public void setResourceSelectListener(ResourceSelectListener resourceSelectListener) {
        mResourceSelectListener = resourceSelectListener;
    }

    public interface ResourceSelectListener {
        void onDeleteCheck(int position);
    }

    public void setIsDelete(boolean isDelete) {
        mIsDelete = isDelete;
    }

    public void setDisablePreview(boolean disablePreview) {
        this.mDisablePreview = disablePreview;
    }

    public void setDisablePopMenu(boolean disablePopMenu) {
        this.mDisablePopMenu = disablePopMenu;
    }

    public class MediaViewHolder extends EfficientViewHolder<M_Resource> implements ThumbViewInfoFactory.Factory {

        private final FrameLayout mFrameLayout;
        private final TextView mTvFileName;
        private final TextView mTvFileSize;
        private final ImageView mImageView;
        private final ImageButton mDeleteBtn;
        private final ImageView mImageViewThumbnail;
        private final ImageView mImageViewPlay;

        private FrameLayout.LayoutParams mLayoutParams;
        private GridLayoutManager.LayoutParams layoutParams;
        private View mView;

        public MediaViewHolder(View itemView) {
            super(itemView);
            mFrameLayout = (FrameLayout) findViewByIdEfficient(R.id.fl_resource_thumbnail);
            mImageView = (ImageView) findViewByIdEfficient(R.id.iv_resource_type);
            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = (ImageButton) findViewByIdEfficient(R.id.bt_delete_select);
            mTvFileSize = (TextView) findViewByIdEfficient(R.id.tv_resource_size);
            mTvFileName = (TextView) findViewByIdEfficient(R.id.tv_resource_name);
            mImageViewThumbnail = (ImageView) findViewByIdEfficient(R.id.iv_resource_thumbnail);
            mImageViewPlay = (ImageView) findViewByIdEfficient(R.id.iv_video_play);

            // Read only when a holder is created, so setRlContentBgRes affects only rows built
            // after the call.
            if (mRlContentBgRes != 0) {
                findViewByIdEfficient(R.id.rl_content).setBackgroundResource(mRlContentBgRes);
            }

            // Without delete mode, the item's layout params are cast to
            // GridLayoutManager.LayoutParams, so this mode needs a GridLayoutManager. It also adds
            // 5 dp of top and right margin.
            if (!mIsDelete) {
                layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                layoutParams.setMargins(0, DisplayUtil.dip2px(5), DisplayUtil.dip2px(5), 0);
                itemView.setLayoutParams(layoutParams);
                mView = findViewByIdEfficient(R.id.rl_content);
                mLayoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
                //去掉上下左右的margin
                mLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                mLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                mLayoutParams.setMargins(0, 0, 0, 0);
                mView.setLayoutParams(mLayoutParams);
                // The same params instance goes to both mView and mFrameLayout, so both fill their
                // parent with zero margins.
                mFrameLayout.setLayoutParams(mLayoutParams);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Both flags are read at tap time, so their setters also take effect on rows
                    // that already exist.
                    if (mDisablePreview) {
                        return;
                    }
                    // Set just before each preview so the current mDisablePopMenu value applies to
                    // it.
                    XLImagePreviewUtil.markDisablePreviewPop(mDisablePopMenu);
                    ResourcePreviewUtil.previewResource(getObject(), getObjects(), getContext(), MediaViewHolder.this, v);
                }
            });
        }

        @Override
        protected void updateView(Context context, M_Resource resource) {
            // The available path decides the file type, which selects one of three display
            // branches below.
            String path = ResourceSelectUtils.getAvailablePath(resource);
            mTvFileName.setText(resource.getDecodedFileName());
            mTvFileSize.setText(FileUtil.formatFileSize(ConvertUtil.toLong(resource.getFileSize())));

            String fileType = XLFileExtension.getFileType(path);
            if (fileType.equals("6")) {
                // For type "6", the thumbnail is loaded from the path through
                // ResourceImageLoaderManager and the play icon is hidden.
                mFrameLayout.setVisibility(View.VISIBLE);
                mImageViewPlay.setVisibility(View.GONE);
                loadImage(mImageViewThumbnail, path);
            } else if (fileType.equals("4")) {
                // For type "4", the play overlay is shown and the thumbnail is bound from
                // getAvailablePathOrUrl through ImageManager.
                mFrameLayout.setVisibility(View.VISIBLE);
                mImageViewPlay.setVisibility(View.VISIBLE);
                ImageManager.bindImage(mImageViewThumbnail, resource.getAvailablePathOrUrl());
            } else {
                // Any other type hides the thumbnail frame and shows a small icon for the type.
                mFrameLayout.setVisibility(View.GONE);
                mImageView.setImageResource(XLFileIcon.getSmallIcons(fileType));
            }
            // Read on every bind, so setIsDelete changes a button's visibility once its row is
            // rebound.
            mDeleteBtn.setVisibility(mIsDelete ? View.VISIBLE : View.GONE);
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A negative adapter position means the holder is no longer bound to a row, so
                    // the user is asked to retry rather than given a wrong index.
                    if (position < 0) {
                        ToastUtil.xToast("删除失败，请重试");
                        return;
                    }
                    // Removal is left to the listener; if it calls removeAt, that also restores
                    // the add tile below the limit.
                    if (mResourceSelectListener != null) {
                        mResourceSelectListener.onDeleteCheck(position);
                    }
                }
            });
        }

        private void loadImage(ImageView imageView, String path) {
            ResourceImageLoaderManager.getImageLoader().loadImage(imageView, path);
        }

        @NonNull
        @Override
        public ThumbViewInfoFactory.MResourceAdapter createAdapter() {
            return ThumbViewInfoFactory.newMResourceAdapter(mLinearLayoutManager);
        }
    }

    public void setRlContentBgRes(@DrawableRes int rlContentBgRes) {
        this.mRlContentBgRes = rlContentBgRes;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ResourceNotifySelectAdapter setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
        return this;
    }
}
