/*
 * Shows selected M_Resource items as square tiles with a type icon, name and size. When isDelete
 * is set, it adds a trailing tile that opens a resource picker until mMaxCount items are held. add
 * removes that tile at the limit, and removeAt restores it below the limit when there is no head
 * view. A row's delete button removes the item itself, refreshes the list and then tells
 * ResourceSelectListener. Tapping a row opens the file.
 */
package net.fenrezo.android.extension.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import net.fenrezo.android.extension.R;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

public class ResourceSelectAdapter extends HeadFootRecyclerAdapter<M_Resource> {
    public static int OPEN_SELECT_RESOURCE = 5;

    private Activity mContext;
    private View mAddedImageView;
    private boolean mIsDelete;
    private String mExceedToastStr;

    private int mMaxCount = 9;
    private ResourceSelectListener mResourceSelectListener;

    public ResourceSelectAdapter(Activity context, List<M_Resource> objects, boolean isDelete) {
        this(context, objects, isDelete, 9);
    }

    public ResourceSelectAdapter(Activity context, List<M_Resource> objects, boolean isDelete, int maxCount) {
        super(objects);
        mContext = context;
        mIsDelete = isDelete;
        mMaxCount = maxCount;
        setNotifyOnChange(false);
        mExceedToastStr = String.format("最多%d个资源", mMaxCount);
        // isDelete alone enables both the add tile and the delete buttons; when it is false, no
        // tile exists.
        if (mIsDelete) {
            initAddView();
        }
    }

    @Override
    public void add(M_Resource object) {
        // Nothing here calls notifyDataSetChanged, unlike removal through the delete button.
        super.add(object);
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    private void initAddView() {
        mAddedImageView = LayoutInflater.from(mContext).inflate(R.layout.resource_image_select, null);
        initMargin(mAddedImageView);
        mAddedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A list at or over the limit shows the toast instead of the picker.
                if (mMaxCount - getRealCount() <= 0) {
                    ToastUtil.shortShow(mContext, mExceedToastStr);
                } else {
                    if (LoginManager.getInstance().isTeacher()) {
                        // The teacher branch casts mContext to XLBaseActivity, so that path needs
                        // that activity type.
                        ResourceSelectHelper.showCloudSelect((XLBaseActivity) mContext, mAddedImageView, OPEN_SELECT_RESOURCE,
                                "0", "",
                                1, mMaxCount, getObjects());
                    } else {
                        ResourceSelectHelper.showImageAndVideoSelect(mContext, mAddedImageView, OPEN_SELECT_RESOURCE, 1, mMaxCount, getObjects());
                    }
                }
            }
        });
        setFootView(mAddedImageView);
    }

    private void initMargin(View view) {
        // A square tile sized to 28% of the screen width; for example, a 1080 px screen gives
        // (int) 302.4 = 302 px.
        int resourceItemWidth = (int) (DisplayUtil.getScreenWidth() * 0.28f);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(resourceItemWidth, resourceItemWidth);
        int margin = DisplayUtil.dip2px(8);
        // 5 dp of horizontal margin and 8 dp of vertical margin.
        layoutParams.setMargins(DisplayUtil.dip2px(5), margin, DisplayUtil.dip2px(5), margin);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int viewType) {
        return MediaViewHolder.class;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_resouce_selected;
    }

    @Override
    public void removeAt(int positon) {
        super.removeAt(positon);
        // Restores the tile below the limit only while no head view is set.
        if (getRealCount() < mMaxCount) {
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

    public class MediaViewHolder extends EfficientViewHolder<M_Resource> {

        public TextView mTvFileName;
        public TextView mTvFileSize;
        public ImageView mImageView;
        public ImageButton mDeleteBtn;

        public MediaViewHolder(View itemView) {
            super(itemView);
            // Each row uses the same square size and margins as the add tile.
            initMargin(itemView);
            mImageView = (ImageView) findViewByIdEfficient(R.id.iv_resource_type);
            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = (ImageButton) findViewByIdEfficient(R.id.bt_delete_select);
            mTvFileSize = (TextView) findViewByIdEfficient(R.id.tv_resource_size);
            mTvFileName = (TextView) findViewByIdEfficient(R.id.tv_resource_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Opens the tapped resource through FileOpenHelper, built from the clicked
                    // view.
                    FileOpenHelper.from(v).parseResource(getObject()).go();
                }
            });
        }

        @Override
        protected void updateView(Context context, M_Resource resource) {
            String path = ResourceSelectUtils.getAvailablePath(resource);
            String fileName;
            // Uses the stored file name when present. Otherwise it derives the name from the
            // available path, using path rules when the resource has a local path and URL rules
            // when it does not.
            if (!TextUtils.isEmpty(resource.getFileName())) {
                fileName = resource.getFileName();
            } else if (!TextUtils.isEmpty(resource.getPath())) {
                fileName = FileUtil.getFileFullNameByPath(path);
            } else {
                fileName = FileUtil.getFileFullNameByUrl(path);
            }
            mTvFileName.setText(fileName);
            mTvFileSize.setText(FileUtil.formatFileSize(ConvertUtil.toLong(resource.getFileSize())));
            mImageView.setImageResource(XLFileIcon.getSmallIcons(XLFileExtension.getFileType(path)));
            mDeleteBtn.setVisibility(mIsDelete ? View.VISIBLE : View.GONE);
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A negative position means the holder is detached, so the tap is ignored.
                    if (position < 0) {
                        return;
                    }
                    // The item is already removed and the list refreshed when the listener gets
                    // the position, so the listener sees the old index of an item that is gone.
                    removeAt(position);
                    notifyDataSetChanged();
                    if (mResourceSelectListener != null) {
                        mResourceSelectListener.onDeleteCheck(position);
                    }
                }
            });
        }
    }
}
