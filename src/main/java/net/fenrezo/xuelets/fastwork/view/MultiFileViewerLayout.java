/*
 * Shows a list of mixed resources one at a time, reusing the inherited pager. Images go into the
 * inherited zoom view, and any other resource goes into a resource card whose tap passes the
 * resource to FileOpenHelper to open. bindResource stores the list and resets the indicator. The
 * base class's previous and next callbacks call the overridden updateUI with the new position, so
 * paging reads from this class's resource list rather than the base URL list.
 */
package net.fenrezo.xuelets.fastwork.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.HomeWorkItemResourceView;

/**
 * 多种文件混合显示的view
 */

public class MultiFileViewerLayout extends MultiImageViewerLayout {

    private HomeWorkItemResourceView mResourceView;

    private List<M_Resource> mResources;

    public MultiFileViewerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the super constructor has inflated the shared layout, so the container lookup
        // in init can find its view.
        init();
    }


    private void init() {
        mResourceView = (HomeWorkItemResourceView) findViewById(R.id.fl_multiFileView_container);
    }

    public void bindResource(List<M_Resource> resources) {
        if (CommonUtil.isEmpty(resources)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mResources = resources;
        int size = resources.size();
        mIndicatorLayout.bindData(size);
        mIndicatorLayout.setVisibility(size > 1 ? VISIBLE : GONE);
        updateUI(0);
    }

    @Override
    protected void updateUI(int pos) {
        final M_Resource currentRes = mResources.get(pos);
        // Exactly one of the two content views is left visible per call, so paging from a file
        // back to an image hides the card again.
        if (ResourceUtils.isImage(currentRes)) {
            mResourceView.setVisibility(GONE);
            mLiteZoomImageView.setVisibility(VISIBLE);
            mLiteZoomImageView.loadImage(getContext(), currentRes.getUrl());
        } else {
            mResourceView.setVisibility(VISIBLE);
            mLiteZoomImageView.setVisibility(GONE);
            mResourceView.binData(currentRes, new HomeWorkItemResourceView.IHomeworkImageResourceListener() {
                @Override
                public void onImageClick(M_Resource resource) {
                    // Opens the resource shown at pos, which is the one this listener was created
                    // for.
                    FileOpenHelper.from(getContext()).parseResource(currentRes).go();
                }
            });
        }
    }
}
