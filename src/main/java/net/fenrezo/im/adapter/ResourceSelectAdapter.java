/*
 * Shows a list of selected resources as cards with a type icon, a file name and a readable size,
 * and, in delete mode, a delete button on each card. In delete mode an "add" footer is attached,
 * and tapping it opens a cloud selection limited to the slots still free. add drops the footer
 * once the item count reaches the maximum, and removeAt puts it back below the maximum. Automatic
 * change notification is turned off, so the delete handler removes the item, refreshes the whole
 * list itself and then reports the index to the optional listener.
 */
package net.fenrezo.im.adapter;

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

import net.fenrezo.commons.adapter.EfficientViewHolder;
import net.fenrezo.commons.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.helper.FileIntentUtils;
import net.fenrezo.commons.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.ConvertUtil;
import net.fenrezo.commons.tools.common.DisplayUtil;
import net.fenrezo.commons.tools.common.FileUtil;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.SendNotifyNewActivity;
import net.fenrezo.im.util.helper.XLFileHelper;

public class ResourceSelectAdapter extends HeadFootRecyclerAdapter<M_Resource> {
    private ViewGroup.MarginLayoutParams mLayoutParams;
    private Activity mContext;
    private boolean mIsDelete;
    private View mAddedImageView;
    /**
     * Default of 9; both constructors overwrite it with the maxCount they receive.
     */
    private int mMaxCount = 9;
    /**
     * Toast text stating the limit; it is built once in the constructor from mMaxCount.
     */
    private String mExceedToastStr;
    private ResourceSelectListener mResourceSelectListener;

    public ResourceSelectAdapter(Activity context, List<M_Resource> list, boolean isDelete) {
        this(context, list, isDelete, 9);
    }

    /**
     * maxCount caps the number of real items, not counting the header and footer views.
     */
    public ResourceSelectAdapter(Activity context, List<M_Resource> list, boolean isDelete, int maxCount) {
        super(list);
        mContext = context;
        mIsDelete = isDelete;
        mMaxCount = maxCount;
        // A 104 by 80 dp size converted to pixels, used only for the add footer.
        mLayoutParams = new ViewGroup.MarginLayoutParams(DisplayUtil.dip2px(104), DisplayUtil.dip2px(80));
        // With automatic notification off, a change is shown only when notifyDataSetChanged is
        // called, as the delete handler does.
        setNotifyOnChange(false);
        mExceedToastStr = String.format("最多%d个资源", mMaxCount);
        // Only delete mode creates the footer; otherwise mAddedImageView stays null.
        if (mIsDelete) {
            initAddView();
        }
    }

    private void initAddView() {
        mAddedImageView = LayoutInflater.from(mContext).inflate(R.layout.open_image_select, null);
        mAddedImageView.setLayoutParams(mLayoutParams);
        mAddedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remaining item slots, for example max 9 with 7 items gives 2.
                int maxCountImg = mMaxCount - getRealCount();
                // At most one video per list: this is 0 once one video is present and 1 otherwise.
                int maxCountVideo = 1 - ResourceSelectUtils.getVideoCount(getObjects());
                // Only the item slots are checked here; with 2 item slots and 0 video slots the
                // dialog still opens, just with no video allowed.
                if (maxCountImg == 0) {
                    ToastUtil.shortShow(mContext, mExceedToastStr);
                } else {
                    // The cast needs the host Activity to be an XLBaseActivity, otherwise it
                    // throws ClassCastException; the request code and both remaining counts are
                    // handed to the selection dialog.
                    ResourceSelectHelper.showCloudSelect((XLBaseActivity) mContext, mAddedImageView, SendNotifyNewActivity.OPEN_SELECT_RESOURCE, "0", "", maxCountVideo, maxCountImg);
                }
            }
        });
        setFootView(mAddedImageView);

    }

    @Override
    public void add(M_Resource object) {
        super.add(object);
        // With max 9, adding the ninth item removes the footer so no more can be added.
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    @Override
    public int getLayoutResId(int type) {
        return R.layout.item_notify_resouce;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int type) {
        return MediaViewHolder.class;
    }

    @Override
    public void removeAt(int position) {
        super.removeAt(position);
        // The footer is reattached only when the count is below the maximum and no header view is
        // present.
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
        public TextView mTvFileSize;
        public TextView mTvFileName;

        public MediaViewHolder(View itemView) {
            super(itemView);
            mImageView = findViewByIdEfficient(R.id.iv_resource_type);
            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = findViewByIdEfficient(R.id.bt_delete_select);
            mTvFileSize = findViewByIdEfficient(R.id.tv_resource_size);
            mTvFileName = findViewByIdEfficient(R.id.tv_resource_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileIntentUtils.showFile(getContext(), getObject(), v);
                }
            });
        }

        /**
         * Divides by 1024 once per unit step, rounds to one decimal and strips ".0": 1536 gives
         * "1.5kb", 2048 gives "2kb", 500 gives "500B", and 3 times 1024 squared gives "3M".
         */
        private String formatFileSize(long value) {
            String strResult;
            if (value >= 1024) {
                float format = (float) value / 1024;
                if (format >= 1024) {
                    format = (float) format / 1024;
                    if (format >= 1024) {
                        format = (float) format / 1024;
                        strResult = (Math.round(format * 10) / 10f + "G").replace(".0", "");
                    } else {
                        strResult = (Math.round(format * 10) / 10f + "M").replace(".0", "");
                    }
                } else {
                    strResult = (Math.round(format * 10) / 10f + "kb").replace(".0", "");
                }
            } else {
                strResult = (value + "B".replace(".0", ""));
            }

            return strResult;
        }

        @Override
        protected void updateView(Context context, final M_Resource object) {
            // This path drives both the file-name fallbacks and the file type icon below.
            String path = ResourceSelectUtils.getAvailablePath(object);
            String fileNameWithPosfix;
            // The name is picked in order: the stored filename, then the name taken from a local
            // path, then the name taken from a URL.
            if (!TextUtils.isEmpty(object.getFilename())) {
                fileNameWithPosfix = object.getFilename();
            } else if (!TextUtils.isEmpty(object.getPath())) {
                fileNameWithPosfix = FileUtil.getFileFullNameByPath(path);
            } else {
                fileNameWithPosfix = FileUtil.getFileFullNameByUrl(path);
            }
            mTvFileName.setText(fileNameWithPosfix);
            long filesize = ConvertUtil.toLong(object.getFilesize());
            mTvFileSize.setText(formatFileSize(filesize));
            mImageView.setImageResource(XLFileHelper.getIcons(XLFileExtension.getFileType(path)));
            mDeleteBtn.setVisibility(mIsDelete ? View.VISIBLE : View.GONE);
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The data index is taken as the adapter position minus one, and that same
                    // value is given to removeAt and to the listener.
                    int tempPos = getAdapterPosition();
                    removeAt(tempPos - 1);
                    // Needed because notification on change was turned off in the constructor;
                    // without it the removed card would stay visible.
                    notifyDataSetChanged();
                    if (mResourceSelectListener != null) {
                        mResourceSelectListener.onDeleteCheck(tempPos - 1);
                    }
                }
            });
        }
    }

    /**
     * onDeleteCheck receives the index the delete handler just removed, not a count.
     */
    public interface ResourceSelectListener {
        void onDeleteCheck(int checkCount);
    }
}
