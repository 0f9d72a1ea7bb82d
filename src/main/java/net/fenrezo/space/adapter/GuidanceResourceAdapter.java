/*
 * Shows the resources of a guidance item as rows with a rounded background, a thumbnail or
 * file-type icon, a title, the size and the creator name. The size and creator text are formatted
 * through the same GuidanceHelper calls that GuidancePostResourceAdapter uses.
 */
package net.fenrezo.space.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_FileResource;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidanceResourceAdapter extends XLBaseAdapter<M_FileResource, XLBaseViewHolder> {

    private ImageOption mImageOption = ImageManager.getCommonProvider()
            .getDefaultOption()
            .setLoadAndErrorDrawableId(R.mipmap.ic_filetype_image_medium);

    private ImageOption mVideoOption = ImageManager.getCommonProvider()
            .getDefaultOption()
            .setLoadAndErrorDrawableId(R.mipmap.ic_filetype_video_medium);

    /**
     * data may be null or a list supplied up front.
     */
    public GuidanceResourceAdapter(@Nullable List<M_FileResource> data) {
        super(R.layout.guidance_resource_item_view, data);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, M_FileResource item) {
        RelativeLayout itemContainer = (RelativeLayout) helper.getView(R.id.rl_resourceItem_container);
        // A new drawable with 2dp corners is built on each bind rather than cached.
        Drawable bg = XLRoundDrawable.backGroundColor(Color.parseColor("#F5F5F5")).setAllRoundDp(2.0F).build();
        itemContainer.setBackgroundDrawable(bg);
        // "6": image, "4": video
        if ("6".equals(item.fileType) && !TextUtils.isEmpty(item.smallUrl)) {
            helper.bindImage(R.id.iv_resourceItem_view, item.smallUrl, mImageOption);
        } else if ("4".equals(item.fileType) && !TextUtils.isEmpty(item.smallUrl)) {
            helper.bindImage(R.id.iv_resourceItem_view, item.smallUrl, mVideoOption);
        } else if (TextUtils.isEmpty(item.fileUrl)) {
            int id = XLFileIcon.getMediumIcons(item.fileType);
            helper.setImageResource(R.id.iv_resourceItem_view, id);
        } else {
            int id = XLFileIcon.getMediumIcons(XLFileExtension.getFileType(item.fileUrl));
            helper.setImageResource(R.id.iv_resourceItem_view, id);
        }
        helper.setText(R.id.tv_resourceItem_title, item.fileName);

        TextView sizeTv = (TextView) helper.getView(R.id.tv_resourceItem_size);
        GuidanceHelper.setGuidanceResourceSizeInfo(sizeTv, item.fileSize);

        GuidanceHelper.setCreatorName((TextView) helper.getView(R.id.tv_resourceItem_name), item.creator, item.creatorName);
    }
}
