/*
 * The image tab of the picker. It previews the selected images, shows a single image on a cell
 * tap, and launches the camera from the add cell. The returned photo path is kept across
 * instance-state saves. When the capture succeeds, the result is built from the host's original
 * selection plus the new photo, the photo is saved to the gallery, and the host finishes.
 * onSelectClick accepts a select only while both the total and the image limits allow it.
 */
package net.fenrezo.commons.resourceselect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.commons.common.DoAction;
import net.fenrezo.commons.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.commons.resourceselect.model.ResourceItem;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.media.MediaUtils;
import net.fenrezo.android.media.image.XLImagePreviewActivity;

public class ImageSelectFragment extends BaseResourceSelectFragment {

    //打开照相机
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
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_preview) {
            List<String> imageUrls = new ArrayList<>();
            for (ResourceItem resourceItem : mSelectedList) {
                imageUrls.add(resourceItem.sourcePath);
            }
            // Opens the preview at index 0, with the images in the order they were selected in
            // this tab.
            XLImagePreviewActivity.start(getActivity(), imageUrls, 0);
        }
    }

    // 当前这个路径会包括照相机照出的图片
    private String mPhotoName;

    private static final String KEY_PHOTO_NAME = "key_photo_name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path only if this instance does not already hold one, so a live value is
        // kept.
        if (savedInstanceState != null && mPhotoName == null) {
            mPhotoName = savedInstanceState.getString(KEY_PHOTO_NAME);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PHOTO_NAME, mPhotoName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture with this request code is handled; cancelled captures leave
        // everything unchanged.
        if (requestCode == OPEN_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            File file = new File(mPhotoName);
            ArrayList<ResourceItem> selectedPhotoList = new ArrayList<>();
            // Starts from the host's original list, not getSelectedList, and appends the new photo
            // last.
            selectedPhotoList.addAll(mParentListener.getOriginSelectedList());

            ResourceItem resourceItem = new ResourceItem();
            resourceItem.sourcePath = file.getPath();

            selectedPhotoList.add(resourceItem);
            //保存图片并更新相册
            MediaUtils.saveImageToGallery(getContext(), file.getPath(), mTvPreview);
            mParentListener.setResultAndFinish(selectedPhotoList);

        }
    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, ResourceItem item) {
        // Previews just the tapped image, using its thumbnail view as the start of the transition.
        XLImagePreviewActivity.start(getActivity(), holder.ivImage, item.sourcePath, null);
    }

    @Override
    public void onAddClick(ResourceSelectAdapter.ViewHolder holder) {
        //只要点到就启动照相机
        mPhotoName = DoAction.tryTakePhoto(this, holder.itemView, OPEN_TAKE_PHOTO);
    }


    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, ResourceItem item) {
        // item.isSelected already holds the state after the tap. False means the user just
        // unchecked the cell, so it is dropped from both lists.
        final ArrayList<ResourceItem> commonSelectedList = mParentListener.getSelectedList();
        if (!item.isSelected) {
            mSelectedList.remove(item);
            commonSelectedList.remove(item);
        } else if (mParentListener.getSelectedCount() < mParentListener.getMaxCount()
                && mParentListener.getSelectedImageCount() < mParentListener.getImageMaxCount()) {
            //没达到上限
            mSelectedList.add(item);
            commonSelectedList.add(item);
        } else {
            // Refused select: the cell is unchecked again. Example: with a total limit of 9 and 9
            // already chosen, this branch runs and the generic toast shows unless the image limit
            // is also reached.
            mAdapter.selectItem(holder, item, false);
            if (mParentListener.getSelectedImageCount() >= mParentListener.getImageMaxCount()) {
                ToastUtil.shortShow(getContext(), "已达到图片选择数量上限");
            } else {
                ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
            }
        }
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        // Reports the new total to the host after every tap, including refused ones.
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
    }

}
