/*
 * Shows a comment's attached resources as recycler items and opens one when it is tapped. Images
 * go to an in-app preview, which receives the whole list, the tapped item, the poster's id and the
 * grid layout manager given through the setters. Other files open through the file helper, and a
 * video first sends a playback report for the post. The click handler reads the setter fields only
 * when a tap happens, so they should be set before the first tap.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.resource.CircleResourceView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.space.util.Api;

public class SpaceCommentResourceAdapter extends EfficientRecyclerAdapter<M_Resource> {
    /**
     * This is the post id sent with the video playback report. While it is empty, no report is
     * sent.
     */
    private String mPostId;
    private String postUserId;
    /**
     * Passed unchanged to the image preview. It stays null if the setter is never called.
     */
    private GridLayoutManager mGridLayoutManager;

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_circle_comment_resource;
    }

    public SpaceCommentResourceAdapter(List<M_Resource> objects) {
        super(objects);
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int viewType) {
        return ViewHolder.class;
    }

    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        mGridLayoutManager = gridLayoutManager;
    }

    public void setPostId(String postId) {
        this.mPostId = postId;
    }

    public void setPostUserId(String postUserId) {
        this.postUserId = postUserId;
    }

    /**
     * Returns 0 when the backing list is null, so the parent's size is asked for only when a list
     * exists.
     */
    @Override
    public int size() {
        return getObjects() == null ? 0 : super.size();
    }

    public class ViewHolder extends EfficientViewHolder<M_Resource>
            implements View.OnClickListener {
        CircleResourceView mCircleResourceView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The listener sits on the resource view itself, so onClick reads the resource back
            // from that view rather than from a field of the holder.
            mCircleResourceView = (CircleResourceView) itemView.findViewById(R.id.cr_comment_resource);
            mCircleResourceView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v instanceof CircleResourceView) {
                M_Resource m_resource = ((CircleResourceView) v).getResource();
                String fileType = XLFileExtension.getFileType(ResourceSelectUtils.getAvailablePath(m_resource));
                // "6": image, opened in the in-app preview
                if ("6".equals(fileType)) {
                    SpaceImagePreviewActivity.start(getContext(), SpaceCommentResourceAdapter.this.getObjects(), m_resource, postUserId, mGridLayoutManager);
                } else {
                    // "4": video, report the playback before opening it
                    if ("4".equals(fileType) && !TextUtils.isEmpty(mPostId)) {
                        // The request gets no callback, so its result and any failure are ignored.
                        // The file opens on the next line either way.
                        Api.ready.videoPlayback(mPostId).request(null);
                    }
                    FileOpenHelper.from(v).parseResource(m_resource).go();
                }
            }
        }

        @Override
        protected void updateView(Context context, M_Resource data) {
            mCircleResourceView.bindData(data, 3);
        }
    }
}
