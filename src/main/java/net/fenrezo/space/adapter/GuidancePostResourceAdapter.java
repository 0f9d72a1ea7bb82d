/*
 * Shows the resources attached to a guidance post that is being written. The list supports
 * drag-to-reorder through BaseItemDraggableAdapter. Each row gets its name, a thumbnail or type
 * icon, and creator and size text formatted by GuidanceHelper. It also gets a delete button whose
 * taps go to the adapter's item-child click listener rather than being handled here.
 */
package net.fenrezo.space.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidancePostResourceAdapter extends BaseItemDraggableAdapter<M_Resource, XLBaseViewHolder> {

    /**
     * Placeholder and error drawable used while an image thumbnail loads or when it fails.
     * mVideoPotion below does the same for videos, using the video icon.
     */
    private ImageOption mImageOption = ImageManager.getCommonProvider()
            .getDefaultOption()
            .setLoadAndErrorDrawableId(R.mipmap.ic_filetype_image_medium);
    private ImageOption mVideoPotion = ImageManager.getCommonProvider()
            .getDefaultOption()
            .setLoadAndErrorDrawableId(R.mipmap.ic_filetype_video_medium);

    public GuidancePostResourceAdapter() {
        // Starts with no data; the items are supplied later.
        super(R.layout.item_gudance_post_resource, null);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, M_Resource item) {
        helper.setText(R.id.tv_guidance_resource_name, item.getFileName());

        // The type is read from the path that ResourceSelectUtils reports as available, and the
        // thumbnail link comes from its small-image path.
        String fileType = XLFileExtension.getFileType(ResourceSelectUtils.getAvailablePath(item));
        String imgLink = ResourceSelectUtils.getAvailableSmallImgPath(item);
        // "6": image, "4": video
        if ("6".equals(fileType)) {
            helper.bindImage(R.id.iv_resource_img, imgLink, mImageOption);
        } else if ("4".equals(fileType)) {
            helper.bindImage(R.id.iv_resource_img, imgLink, mVideoPotion);
        } else {
            // Any other type gets a static medium-size icon, and no link is loaded.
            int id = XLFileIcon.getMediumIcons(fileType);
            helper.setImageResource(R.id.iv_resource_img, id);
        }

        GuidanceHelper.setCreatorName((TextView) helper.getView(R.id.tv_guidance_resource_username), item.getCreator(), item.getCreatorName());
        GuidanceHelper.setGuidanceResourceSizeInfo((TextView) helper.getView(R.id.tv_guidance_resource_size), item.getFileSize());

        // Registered as a child click so that taps reach the adapter's OnItemChildClickListener
        // together with the position. Removing the item is that listener's job.
        helper.addOnClickListener(R.id.tv_guidance_resource_delete);
        UIUtils.trySetRippleBg(new View[]{helper.getView(R.id.tv_guidance_resource_delete)});
    }

}
