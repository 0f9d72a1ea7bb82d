/*
 * A tile for one teaching resource: a thumbnail loaded through ImageManager, a video badge, and
 * either the file name or an enter marker. setBigImage and setImageOption only store flags that
 * bindData reads, so call them before bindData for them to take effect on that bind. bindData
 * keeps the resource for getResource and switches which of the name and the enter marker is
 * visible.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.R;

public class TeachResourceItemView extends FrameLayout {
    private ImageView mIvPic;
    private View mVwVideoIcon;
    private TextView mTvName;
    private View mVwEnter;

    private M_Resource mResource;
    /**
     * True when the tile shows the enter marker in place of the file name.
     */
    private boolean mShowEnter;
    private boolean mIsBigImage;

    private ImageOption mImageOption;


    public TeachResourceItemView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public TeachResourceItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TeachResourceItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.teach_resource_item_view, this);
        mIvPic = findViewById(R.id.iv_teachResource_image);
        mTvName = findViewById(R.id.tv_teachResource_name);
        mVwVideoIcon = findViewById(R.id.iv_teachResource_videoIcon);
        mVwEnter = findViewById(R.id.tv_teachResource_enter);
    }

    public void bindData(M_Resource resource) {
        bindData(resource, false);
    }

    public M_Resource getResource() {
        return mResource;
    }

    public boolean isShowEnter() {
        return mShowEnter;
    }

    public void setBigImage(boolean bigImage) {
        mIsBigImage = bigImage;
    }

    public void setImageOption(ImageOption imageOption) {
        mImageOption = imageOption;
    }

    /**
     * The resource must not be null, because its URLs and name are read directly.
     */
    public void bindData(M_Resource resource, boolean showEnter) {
        mResource = resource;
        mShowEnter = showEnter;

        // Uses the small URL unless this is a big image or the small URL is empty. Example: with
        // mIsBigImage false and an empty small URL, the full URL is loaded.
        String showUrl = (!mIsBigImage && !TextUtils.isEmpty(mResource.getSmallUrl())) ? mResource.getSmallUrl() : mResource.getUrl();
        // Without an option, ImageManager's two-argument overload is used.
        if (mImageOption != null) {
            ImageManager.bindImage(mIvPic, showUrl, mImageOption);
        } else {
            ImageManager.bindImage(mIvPic, showUrl);
        }

        mVwVideoIcon.setVisibility(ResourceUtils.isVideo(mResource) ? VISIBLE : GONE);
        // The name and the enter marker are mutually exclusive, and the name text is set only when
        // it is shown.
        if (mShowEnter) {
            mTvName.setVisibility(GONE);
            mVwEnter.setVisibility(VISIBLE);
        } else {
            mTvName.setVisibility(VISIBLE);
            mTvName.setText(mResource.getFileName());
            mVwEnter.setVisibility(GONE);
        }
    }
}
