/*
 * Shows one teaching plan resource either as an image or as a file tile with an icon and a name.
 * bindData stores the resource and the total resource count, then updateUI works out the file type
 * from the resource's available path or URL. From that type it picks one of two exclusive modes by
 * toggling the image view and the file container. updateUI can run again on its own to redraw from
 * the stored resource, but only after bindData, since the type lookup reads mResource.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.schoolmanage.R;

public class TeachPlanResourceView extends FrameLayout {

    /**
     * 这里处理单一图片, 应该显示放大缩小的问题, 所以这个属性可以控制
     */
    int allResourceSize;

    ImageView mIvImage;
    FrameLayout mFlResourceContainer;
    TextView mTvFileName;
    ImageView mIvFileIcon;

    /**
     * Set by bindData and null until then; getType, showFile and showImage all read it.
     */
    M_Resource mResource;

    public TeachPlanResourceView(@NonNull Context context) {
        super(context);
        init();
    }

    public TeachPlanResourceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TeachPlanResourceView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // ============================================================================================
    // 方法

    private String getType() {
        return XLFileExtension.getFileType(mResource.getAvailablePathOrUrl());
    }

    private void init() {
        inflate(getContext(), R.layout.layout_teach_plan_resource, this);
        mIvImage = (ImageView) findViewById(R.id.iv_teachPlan_bg);
        mFlResourceContainer = (FrameLayout) findViewById(R.id.fl_iv_teachPlan_resourceContainer);
        mTvFileName = (TextView) findViewById(R.id.iv_teachPlan_resourceName);
        mIvFileIcon = (ImageView) findViewById(R.id.iv_teachPlan_resourceBg);
    }

    // "6" 为图片文件类型
    private boolean isImage(String type) {
        return "6".equals(type);
    }

    /**
     * File mode: hides the image, shows the container, and takes the tile icon from the same type
     * code.
     */
    private void showFile(String type) {
        mIvImage.setVisibility(GONE);
        mFlResourceContainer.setVisibility(VISIBLE);
        mTvFileName.setText(mResource.getDecodedFileName());
        mIvFileIcon.setImageResource(XLFileIcon.getManageResourceIcons(type));
    }

    // hard code
    private void showImage(String type) {
        mIvImage.setVisibility(VISIBLE);
        mFlResourceContainer.setVisibility(GONE);
        ImageOption imageOption = new ImageOption();
        imageOption.setFilterEnum(ImageOption.FilterEnum.Default);
        imageOption.setCenterCrop(false);
        // updateUI sends only the image type here, so the loading and error placeholders are set
        // on every call.
        if ("6".equals(type)) {
            imageOption.setLoadingDrawableId(R.mipmap.ic_image_loading);
            imageOption.setErrorDrawableId(R.mipmap.ic_image_loading);
        }

        String smallUrl = mResource.getSmallUrl();
        String bigUrl;
        // Example: a lone image resource loads getUrl, while the same resource among three loads
        // getSmallUrl.
        if (allResourceSize == 1 && ResourceUtils.isImage(mResource)) {
            // 资源大小是1的时候, 就显示一张原图
            bigUrl = mResource.getUrl();
        } else {
            bigUrl = smallUrl;
        }
        ImageManager.bindImage(getContext(), mIvImage, bigUrl, imageOption);
    }

    // ============================================================================================
    // 对外接口

    public void bindData(M_Resource resource, int allResourceSize) {
        this.mResource = resource;
        this.allResourceSize = allResourceSize;
        updateUI();
    }

    public M_Resource getResource() {
        return mResource;
    }

    public void updateUI() {
        String type = getType();
        if (isImage(type)) {
            showImage(type);
        } else {
            showFile(type);
        }
    }

}
