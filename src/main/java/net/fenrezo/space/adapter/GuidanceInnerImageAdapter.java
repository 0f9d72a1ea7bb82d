/*
 * Shows guidance images in a list and, once refreshParam has supplied the owning guidance resource
 * and a container view, opens the image preview activity when an image is tapped. convert only
 * loads each file URL into the image view. All tap handling lives in the listener that
 * refreshParam installs, so taps made before that call get no handling from this class.
 */
package net.fenrezo.space.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.space.model.M_FileResource;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidanceInnerImageAdapter extends XLBaseAdapter<M_FileResource, XLBaseViewHolder> {
    /**
     * Center crop is turned off so images are not cropped to fill the view, and a failed load
     * shows the loading background instead.
     */
    private ImageOption mImageOption = ImageManager.getCommonProvider()
            .getDefaultOption()
            .setCenterCrop(false)
            .setErrorDrawableId(R.drawable.bg_image_loading);

    private M_GuidanceResource mGuidanceResource;
    private ViewGroup mContainer;

    public GuidanceInnerImageAdapter() {
        super(R.layout.fragment_guidance_image);
    }


    /**
     * Stores both arguments for later taps and installs a new item click listener. Calling it
     * again replaces the values that the listener reads.
     */
    public void refreshParam(M_GuidanceResource guidanceResource, ViewGroup container) {
        mGuidanceResource = guidanceResource;
        mContainer = container;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The current adapter data is converted on every tap, so the preview always gets
                // the list as it is now.
                List<M_Resource> resourceList = GuidanceHelper.convertToM_ResourceList(getData());

                // Written to the shared guidance object before the activity starts, so the preview
                // receives the tapped index along with the resource.
                mGuidanceResource.customSelectResourcePos = position;

                SpaceImagePreviewActivity.start(mContext, mGuidanceResource, resourceList, resourceList.get(position),
                        mGuidanceResource.userId, mContainer);
            }
        });
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, M_FileResource item) {
        holder.bindImage(R.id.iv_guidanceImage, item.fileUrl, mImageOption);
    }
}
