/*
 * Image tab of the resource picker, fixing the file type at 1. Tapping a thumbnail's select
 * control adds or removes it in both the local and the parent's shared list and starts or cancels
 * compression, while total and image limits are enforced against the parent's counts. The preview
 * button shows all local selections in order. The add tile opens the camera; on success the parent
 * is finished with its local and cloud selections plus the new photo.
 */
package net.fenrezo.android.media.resourceselect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.compress.ImageCompressManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.MediaUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

public class ImageSelectFragment extends BaseResourceSelectFragment {

    /**
     * Photo path returned by tryTakePhoto and read again when the camera result arrives.
     */
    private String mPhotoName;
    /**
     * Request code that onActivityResult matches to recognise the camera's result.
     */
    public static final int OPEN_TAKE_PHOTO = 1;

    public static ImageSelectFragment newInstance() {
        ImageSelectFragment fragment = new ImageSelectFragment();
        fragment.mTabName = "图片";
        return fragment;
    }

    @Override
    protected void initParams() {
        super.initParams();
        mFileType = 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no recorded photo path, the result is ignored.
        if (requestCode == OPEN_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(mPhotoName)) {
                ArrayList<M_Resource> resultList = new ArrayList<>();
                // Result order is local selections, then cloud selections, then the new photo
                // last.
                resultList.addAll(mParentListener.getSelectedList());
                resultList.addAll(mParentListener.getSelectedCloudList());
                File file = new File(mPhotoName);
                M_Resource item = new M_Resource();
                item.setPath(file);
                item.setFileType("6");
                resultList.add(item);
                mParentListener.setResultAndFinish(resultList);
                // Runs after the parent is asked to finish, with the photo's absolute path.
                MediaUtils.refreshMediaContent(mActivity, file.getAbsolutePath());
            }
        }
    }

    @Override
    public void onAddClick(ResourceSelectAdapter.ViewHolder holder) {
        // For example, with 9 selected and a maximum of 9, the toast is shown and no camera is
        // opened.
        if (mParentListener.getSelectedCount() >= mParentListener.getMaxCount()) {
            ToastUtil.xToast("已达到资源选择数量上限");
        } else {
            mPhotoName = DoAction.tryTakePhoto(this, holder.itemView, OPEN_TAKE_PHOTO);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_preview) {
            List<String> imageList = new ArrayList<>();
            for (M_Resource selectedItem : mSelectedList) {
                imageList.add(selectedItem.getAvailablePathOrUrl());
            }
            // Preview opens at the first selected image, in the order items were selected.
            XLImagePreviewActivity.start(mActivity, imageList, 0);
        }
    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource item) {
        XLImagePreviewActivity.start(mActivity, holder.ivImage, item.getAvailablePathOrUrl(), null);
    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource item) {
        ArrayList<M_Resource> commonSelectList = mParentListener.getSelectedList();
        // isSelected is read as the state after the tap: false means the item was just unchecked
        // and is removed by path from both lists.
        if (!item.isSelected) {
            ResourceSelectUtils.removeByPath(mSelectedList, item);
            ResourceSelectUtils.removeByPath(commonSelectList, item);
            ImageCompressManager.getInstance().cancelCompress(item.getAvailablePathOrUrl());
        } else {
            // 若已经达到数量上限，则取消选中并提示
            if (mParentListener.getSelectedCount() >= mParentListener.getMaxCount() || mParentListener.getSelectedImageCount() >= mParentListener.getImageMaxCount()) {
                // Reverts the check the tap just made; when both limits are hit, the image-limit
                // message wins, e.g. image max 3 with 3 selected.
                mAdapter.selectItem(holder, item, false);
                if (mParentListener.getSelectedImageCount() >= mParentListener.getImageMaxCount()) {
                    ToastUtil.shortShow(getContext(), "已达到图片选择数量上限");
                } else {
                    ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
                }
                // 若依然没有达到最大可选数量限制，则正常处理
            } else {
                // Compression starts as soon as an image is picked, matching the cancel call on
                // deselect.
                mSelectedList.add(item);
                ImageCompressManager.getInstance().compressImage(item.getAvailablePathOrUrl());
                commonSelectList.add(item);
            }
        }

        // Recomputed after every toggle, including a rejected one.
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        // 回调给外部当前选中的数量
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
    }

    /**
     * Stored for initAdapter, so it must be set before the fragment's views are built.
     */
    public void setDefaultAddIconRes(@DrawableRes int imageTakeIconRes) {
        this.mImageTakeIconRes = imageTakeIconRes;
    }
}
