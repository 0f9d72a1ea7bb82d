/*
 * Shows one resource either as an image or video thumbnail, or as a file row with its name, size
 * and type icon. bindData stores the resource and the total number of sibling resources, then
 * updateUI chooses a branch from the file type string derived from the resource's available path
 * or URL. The big-icon flag from setShowBigIcon is read inside showFile, so it must be set before
 * bindData to affect the next redraw. findMResource hands the bound resource to the image preview
 * lookup.
 */
package net.fenrezo.android.ui.widget.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.media.image.XLImagePreviewUtil;

public class CircleResourceView extends FrameLayout implements XLImagePreviewUtil.IFindMResource {

    /**
     * Size of the owning list; a value of 1 lets a single image load its full URL instead of the
     * small one.
     */
    int allResourceSize;
    FrameLayout mFlVideoContainer;
    ImageView mIvVideo;
    ImageView mIvVideoPlay;
    ImageView mIvBigFileTypeIcon;
    M_Resource mResource;
    TextView mTvFileName;
    TextView mTvFileSize;
    View mRlFileContainer;

    private boolean mIsShowBigIcon;

    public CircleResourceView(Context context) {
        super(context);
        init();
    }

    public CircleResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleResourceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Reads mResource, so it is only valid after bindData has stored a resource.
     */
    private String getType() {
        return XLFileExtension.getFileType(mResource.getAvailablePathOrUrl());
    }

    /**
     * Inflates the item layout into this view and caches its children; every constructor calls it,
     * so the cached views are ready before bindData.
     */
    private void init() {
        View.inflate(getContext(), R.layout.resource_item_view, this);
        mIvVideo = (ImageView) findViewById(R.id.iv_video);
        mIvVideoPlay = (ImageView) findViewById(R.id.iv_video_play);
        mFlVideoContainer = (FrameLayout) findViewById(R.id.fl_video_container);

        mTvFileName = (TextView) findViewById(R.id.tv_file_name);
        mIvBigFileTypeIcon = (ImageView) findViewById(R.id.iv_file_type_big);
        mTvFileSize = (TextView) findViewById(R.id.tv_file_size);
        mRlFileContainer = findViewById(R.id.rl_file_container);
    }

    //"6" 图片 "4" 视频
    private boolean isImageVideo(String type) {
        return "6".equals(type) || "4".equals(type);
    }

    private void showFile(String fileType) {
        mFlVideoContainer.setVisibility(GONE);
        mRlFileContainer.setVisibility(VISIBLE);

        mTvFileName.setText(mResource.getDecodedFileName());
        // A negative converted size is shown as 未知 instead of being formatted.
        long fileSize = ConvertUtil.toLong(mResource.getFileSize());
        mTvFileSize.setText(fileSize < 0 ? "未知" : FileUtil.formatFileSize(fileSize));

        // Big mode shows the medium type icon and clears any drawable on the size text. Small mode
        // hides the big icon and puts the small icon to the left of the size text.
        if (mIsShowBigIcon) {
            mIvBigFileTypeIcon.setVisibility(VISIBLE);
            mIvBigFileTypeIcon.setImageResource(XLFileIcon.getMediumIcons(fileType));
            mTvFileSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mIvBigFileTypeIcon.setVisibility(GONE);

            mTvFileSize.setCompoundDrawablesWithIntrinsicBounds(XLFileIcon.getSmallIcons(fileType), 0, 0, 0);
        }
    }

    private void showVideo(String type) {
        mFlVideoContainer.setVisibility(VISIBLE);
        mRlFileContainer.setVisibility(GONE);

        // Thumbnail options turn off center crop and cache the source; the type checks below set
        // the placeholders and the play overlay.
        final ImageOption option = new ImageOption();
        option.setFilterEnum(ImageOption.FilterEnum.Default);
        option.setCenterCrop(false);
        option.setCacheSource(true);

        if ("6".equals(type)) {
            option.setLoadingDrawableId(R.mipmap.ic_default_image);
            option.setErrorDrawableId(R.mipmap.ic_default_image);
            mIvVideoPlay.setVisibility(GONE);
        } else if ("4".equals(type)) {
            option.setLoadingDrawableId(R.mipmap.ic_default_video);
            option.setErrorDrawableId(R.mipmap.ic_default_video);
            mIvVideoPlay.setVisibility(VISIBLE);
        }
        //只有一张图片时显示原图

        String smallUrl = TextUtils.isEmpty(mResource.getSmallUrl()) ? mResource.getUrl() : mResource.getSmallUrl();
        // The small URL falls back to the full URL when it is empty. For example, an image in a
        // list of 3 loads smallUrl, while the same image alone (allResourceSize 1) loads getUrl.
        String url = allResourceSize == 1 && ResourceUtils.isImage(mResource)
                ? mResource.getUrl()
                : smallUrl;
        ImageManager.bindImage(getContext(), mIvVideo, url, option);
    }

    /**
     * Stores both values and redraws at once, so any setShowBigIcon call has to come before this.
     */
    public void bindData(M_Resource resource, int allResourceSize) {
        this.mResource = resource;
        this.allResourceSize = allResourceSize;
        updateUI();
    }

    @Override
    public M_Resource findMResource() {
        return getResource();
    }

    public M_Resource getResource() {
        return mResource;
    }

    public void setShowBigIcon(boolean showBigIcon) {
        // Layout params change only when the mode actually flips: the name gets weight 0 in
        // big-icon mode and 1 otherwise. The cast and the fallback both assume the name sits in a
        // LinearLayout.
        if (mIsShowBigIcon != showBigIcon) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvFileName.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.weight = showBigIcon ? 0 : 1;
            mTvFileName.setLayoutParams(params);
        }
        mIsShowBigIcon = showBigIcon;
    }

    public void updateUI() {
        String fileType = getType();
        if (isImageVideo(fileType)) {
            showVideo(fileType);
        } else {
            showFile(fileType);
        }
    }

}
