/*
 * Video tab of the resource selector: it lists local videos and adds or removes them in the host's
 * shared selection within the total and video limits. The add tile opens the video recorder. A
 * finished recording is added to the host's current local and cloud selections, and the result is
 * returned at once through setResultAndFinish, which ends the selection.
 */
package net.fenrezo.android.media.resourceselect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.MediaUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.media.video.XLVideoRecordEnterActivity;

/**
 * 选择视频
 */

public class VideoSelectFragment extends BaseResourceSelectFragment {

    /**
     * Matches the recorder's result in onActivityResult.
     */
    private static final int REQUEST_CODE_RECORD = 3301;
    private boolean mForceSystemVideoRecord = false;

    public static VideoSelectFragment newInstance(boolean forceSystemVideoRecord) {
        VideoSelectFragment fragment = new VideoSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_FORCE_SYSTEM_VIDEO_RECORD", forceSystemVideoRecord);
        fragment.setArguments(bundle);
        fragment.mTabName = "视频";
        return fragment;
    }

    /**
     * Builds the result from the local selections, then the cloud ones, then the new recording
     * with type "4". The media store is refreshed so the file can be found by other apps. The
     * recording is not added to mSelectedList because the host finishes right away.
     */
    private void processResult(String filePath) {
        File file = new File(filePath);
        ArrayList<M_Resource> list = new ArrayList<>();
        list.addAll(mParentListener.getSelectedList());
        list.addAll(mParentListener.getSelectedCloudList());

        M_Resource resource = new M_Resource();
        resource.setPath(file);
        resource.setFileType("4");
        list.add(resource);

        MediaUtils.refreshMediaContent(mActivity, file.getAbsolutePath());
        mParentListener.setResultAndFinish(list);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mFileType = 2;
        // Without arguments the fragment falls back to the recorder's own choice rather than
        // forcing the system recorder.
        if (getArguments() != null) {
            mForceSystemVideoRecord = getArguments().getBoolean("PARAM_FORCE_SYSTEM_VIDEO_RECORD", false);
        } else {
            mForceSystemVideoRecord = false;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Preview is hidden on this tab, although onClick still handles tv_preview.
        mTvPreview.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful recording is handled, and its path is read from the ARG_VIDEO_PATH
        // extra.
        if (requestCode == REQUEST_CODE_RECORD && resultCode == Activity.RESULT_OK) {
            processResult(data.getStringExtra("ARG_VIDEO_PATH"));
        }
    }

    @Override
    public void onAddClick(ResourceSelectAdapter.ViewHolder holder) {
        // The video limit is checked before the total limit, so when both are reached the video
        // message is shown. With a video maximum of 1 and 1 selected, recording is refused.
        if (mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
            ToastUtil.xToast("已达到视频选择数量上限");
            return;
        }
        if (mParentListener.getSelectedCount() >= mParentListener.getMaxCount()) {
            ToastUtil.xToast("已达到资源选择数量上限");
            return;
        }
        XLVideoRecordEnterActivity.start(this, mForceSystemVideoRecord, REQUEST_CODE_RECORD);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_preview) {
            // Plays the first selected video. The preview is enabled only while mSelectedList is
            // non-empty.
            XLVideoActivity.configPlayer(mActivity).play(mSelectedList.get(0).getAvailablePathOrUrl());
        }
    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource resource) {
        XLVideoActivity.configPlayer(mActivity).play(resource.getAvailablePathOrUrl());
    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource resource) {
        ArrayList<M_Resource> parentList = mParentListener.getSelectedList();
        boolean selected = resource.isSelected;
        if (!selected) {
            ResourceSelectUtils.removeByPath(mSelectedList, resource);
            ResourceSelectUtils.removeByPath(parentList, resource);
        } else {
            if (mParentListener.getSelectedCount() >= mParentListener.getMaxCount() || mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
                mAdapter.selectItem(holder, resource, false);
                if (mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
                    ToastUtil.shortShow(getContext(), "已达到视频选择数量上限");
                } else {
                    ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
                }
            } else {
                mSelectedList.add(resource);
                parentList.add(resource);
            }
        }
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
    }

    /**
     * Stores the add-tile icon in the base class field mVideoTakeIconRes.
     */
    public void setDefaultAddIconRes(@DrawableRes int imageRes) {
        mVideoTakeIconRes = imageRes;
    }
}
