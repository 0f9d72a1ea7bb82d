/*
 * Shows one attached resource as a thumbnail tile whose size depends on how many resources are
 * shown together and on whether it sits in a detail or a list layout. bindData stores the
 * resource, count and mode, requests a new layout so onMeasure resizes the tile, and calls
 * updateUI, which derives a type from the resource's available path and loads the small image with
 * placeholders for that type.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.growup.R;

public class GrownResourceView extends FrameLayout {
    private static final int DP_96 = DisplayUtil.dip2px(96);
    private static final int PADDING = DisplayUtil.dip2px(2);

    ImageView mIvVideo;
    ImageView mIvVideoPlay;
    M_Resource mResource;
    int allResourceSize;

    private int DISPLAY_WIDTH = DisplayUtil.getScreenWidth();


    /**
     * Width for list mode: screen width minus 96dp, so a 1080px screen at density 3 gives 1080 -
     * 288 = 792px.
     */
    private int LIST_IMG_WIDTH = DisplayUtil.getScreenWidth() - DP_96;
    private boolean mIsDetail;

    public GrownResourceView(Context context) {
        super(context);
        init();
    }

    public GrownResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GrownResourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private String getType() {
        return XLFileExtension.getFileType(ResourceSelectUtils.getAvailablePath(mResource));
    }

    private void init() {
        inflate(getContext(), R.layout.view_grown_resource, this);
        setClickable(true);
        mIvVideo = (ImageView) findViewById(R.id.iv_grownVideo);
        mIvVideoPlay = (ImageView) findViewById(R.id.iv_grownVideo_play);
    }


    private void showVideo(String type) {
        ImageOption option = new ImageOption();
        option.setFilterEnum(ImageOption.FilterEnum.Default);
        // Type "6" uses the image placeholder and hides the play icon, "4" the video placeholder
        // and shows it; any other type keeps the default placeholders and leaves the play icon as
        // it was.
        if ("6".equals(type)) {
            option.setLoadingDrawableId(R.mipmap.ic_default_image);
            option.setErrorDrawableId(R.mipmap.ic_default_image);
            mIvVideoPlay.setVisibility(View.GONE);
        } else if ("4".equals(type)) {
            option.setLoadingDrawableId(R.mipmap.ic_default_video);
            option.setErrorDrawableId(R.mipmap.ic_default_video);
            mIvVideoPlay.setVisibility(View.VISIBLE);
        }
        ImageManager.bindImage(getContext(), mIvVideo, mResource.getSmallUrl(), option);
    }

    public void bindData(M_Resource resource, int allResourceSize, boolean isDetail) {
        mIsDetail = isDetail;
        mResource = resource;
        this.allResourceSize = allResourceSize;
        // The tile size depends on allResourceSize and mIsDetail, so a new measure pass is needed
        // when they change.
        requestLayout();
        updateUI();
    }

    public M_Resource getResource() {
        return mResource;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        // For a 792px list width and a 1080px screen: one resource is 792x475 in a list (792*3/5
        // with integer division) or 1080x648 in detail; two or four are 396px squares in both
        // modes; any other count, including 0, gives 264px or 360px squares. Padding of 2dp
        // applies except for a single resource.
        if (allResourceSize == 1) {
            setPadding(0, 0, 0, 0);
            if (mIsDetail) {
                width = DISPLAY_WIDTH;
            } else {
                width = LIST_IMG_WIDTH;
            }
            height = width * 3 / 5;
        } else if (allResourceSize == 2 || allResourceSize == 4) {
            setPadding(PADDING, PADDING, PADDING, PADDING);
            width = height = LIST_IMG_WIDTH / 2;
        } else {
            setPadding(PADDING, PADDING, PADDING, PADDING);
            if (mIsDetail) {
                width = height = DISPLAY_WIDTH / 3;
            } else {
                width = height = LIST_IMG_WIDTH / 3;
            }
        }
        // EXACTLY specs ignore the parent's offered size, so the computed size is what gets
        // measured.
        int widthMeasuredSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasuredSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasuredSpec, heightMeasuredSpec);
    }

    public void updateUI() {
        String type = getType();
        showVideo(type);
    }
}
