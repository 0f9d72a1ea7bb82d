/*
 * Video tab of the resource selector, built on BaseResourceSelectFragment and a parent listener
 * that owns the shared selection and the limits. The add tile starts video recording. The returned
 * file is appended to the parent's original selection, copied into the gallery, and handed back so
 * the parent finishes. Tapping an item plays it. Its checkbox adds it to or removes it from both
 * the fragment's own list and the parent's combined list, and an addition is refused once the
 * total or the video limit is reached.
 */
package net.fenrezo.commons.resourceselect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.commons.R;
import net.fenrezo.android.media.video.XLVideoRecordActivity;
import net.fenrezo.commons.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.commons.resourceselect.model.ResourceItem;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.media.MediaUtils;
import net.fenrezo.android.media.video.XLVideoActivity;

public class VideoSelectFragment extends BaseResourceSelectFragment {
    /**
     * Request code passed to XLVideoRecordActivity and matched again in onActivityResult.
     */
    public static final int OPEN_RECORD_VIDEO = 0x2;

    public static VideoSelectFragment newInstance() {
        VideoSelectFragment videoSelectFragment = new VideoSelectFragment();
        videoSelectFragment.mTabName = "视频";
        return videoSelectFragment;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Set after super so that it replaces whatever value the base class assigned.
        mFileType = 2;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The preview button is hidden on this tab, and playback starts from item taps.
        mTvPreview.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful recording is handled here; other request codes are left to the base
        // handling called above.
        if (requestCode == OPEN_RECORD_VIDEO && resultCode == Activity.RESULT_OK) {
            String videoPath = data.getStringExtra("ARG_VIDEO_PATH");
            File videoFile = new File(videoPath);

            ArrayList<ResourceItem> result = new ArrayList<>();
            // The result starts from the parent's original selection, not the current one, and the
            // new video is appended last with only its source path set.
            result.addAll(mParentListener.getOriginSelectedList());

            ResourceItem resourceItem = new ResourceItem();
            resourceItem.sourcePath = videoFile.getPath();
            result.add(resourceItem);
            MediaUtils.saveVideoToGallery(getContext(), videoFile.getPath(), mTvPreview);
            mParentListener.setResultAndFinish(result);
        }

    }

    @Override
    public void onAddClick(ResourceSelectAdapter.ViewHolder holder) {
        XLVideoRecordActivity.start(this, OPEN_RECORD_VIDEO);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_preview) {
            XLVideoActivity.configPlayer(getActivity()).play(mSelectedList.get(0).sourcePath);
        }
    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, ResourceItem item) {
        XLVideoActivity.configPlayer(getActivity()).play(item.sourcePath);
    }


    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, ResourceItem item) {
        // True means the item is being checked, so this is an addition; false means it is being
        // unchecked.
        boolean isAddOptr = item.isSelected;

        ArrayList<ResourceItem> allSelectedList = mParentListener.getSelectedList();
        if (!isAddOptr) {
            mSelectedList.remove(item);
            allSelectedList.remove(item);
        } else if (mParentListener.getSelectedCount() >= mParentListener.getMaxCount()
                || mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
            // Either limit blocks the addition and the checkbox is reset. The video message takes
            // priority when both limits are hit: with a video limit of 1 and one video already
            // chosen, the video toast shows even if the total is also full.
            mAdapter.selectItem(holder, item, false);
            if (mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
                ToastUtil.shortShow(getContext(), "已达到视频选择数量上限");
            } else {
                ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
            }
        } else {
            mSelectedList.add(item);
            allSelectedList.add(item);
        }

        // Runs on every path, including removals and refused additions, so the parent's counter
        // always gets the current count against the total limit.
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount()
                , mParentListener.getMaxCount());
    }
}
