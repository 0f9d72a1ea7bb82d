/*
 * Shows a guidance resource's images in one of two ways, chosen in bindData by file count: one
 * tappable picture, or a swipeable pager with a position counter, dot indicator and a contributor
 * line for each image. The selected index lives in the shared
 * mGuidanceResource.customSelectResourcePos. selectImage writes it on every page change and the
 * single-image click writes it too; canSee, seeRes and generateUniqueKey read it. seeRes reports a
 * file only when canSee finds at least half of the active image view on screen and the dot manager
 * has not already marked that file as seen.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.media.utils.GuidanceResDotManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.space.adapter.GuidanceInnerImageAdapter;
import net.fenrezo.space.model.M_FileResource;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidanceItemImageLayout extends GuidanceResBaseLayout {
    private ViewPager2 mVpMultiImage;
    private ViewGroup mVgSingleContainer;
    private ViewGroup mVgMultiContainer;
    private ImageView mIvSingleImage;

    public GuidanceItemImageLayout(@NonNull Context context) {
        super(context);
    }

    public GuidanceItemImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidanceItemImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        // These lookups rely on the base class having inflated guidance_item_image_layout inside
        // super.initViews, so they must stay after that call.
        mVgMultiContainer = (ViewGroup) findViewById(R.id.rl_guidance_multiContainer);
        mVgSingleContainer = (ViewGroup) findViewById(R.id.fl_guidance_singleContainer);
        mIvSingleImage = (ImageView) findViewById(R.id.iv_guidance_singleImage);
        mVpMultiImage = (ViewPager2) findViewById(R.id.vp_guidanceImage_item);
    }

    @LayoutRes
    @Override
    protected int getLayoutRes() {
        return R.layout.guidance_item_image_layout;
    }

    /**
     * Reuses the pager's existing adapter when the view is rebound. The callback from the previous
     * bind, kept in a view tag, is unregistered first, so page changes don't run once for each
     * past bind.
     */
    private void notifyImageData(TextView mTvGuidanceImagePos, CircleIndicator2 mCircleGuidanceImage, ViewPager2 vpMultiImage, TextView tvContributor) {
        GuidanceInnerImageAdapter imageAdapter = (GuidanceInnerImageAdapter) vpMultiImage.getAdapter();
        if (imageAdapter == null) {
            imageAdapter = new GuidanceInnerImageAdapter();
            vpMultiImage.setAdapter(imageAdapter);
        } else {
            ViewPager2.OnPageChangeCallback tag = (ViewPager2.OnPageChangeCallback) vpMultiImage.getTag(R.id.guidance_imgViewPagerCallBack);
            if (tag != null) {
                vpMultiImage.unregisterOnPageChangeCallback(tag);
            }
        }
        imageAdapter.refreshParam(mGuidanceResource, vpMultiImage);
        imageAdapter.clearAndAddAll(mGuidanceResource.files);
        // The dot count equals the file count; for example, 3 files give 3 dots.
        mCircleGuidanceImage.bindData(mGuidanceResource.files.size());

        ViewPager2.OnPageChangeCallback imgViewPagerListener = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectImage(mTvGuidanceImagePos, mCircleGuidanceImage, tvContributor, position);
                seeRes();
            }
        };
        // The tag is what the next bind reads back to unregister this callback.
        vpMultiImage.setTag(R.id.guidance_imgViewPagerCallBack, imgViewPagerListener);
        vpMultiImage.registerOnPageChangeCallback(imgViewPagerListener);

        // Syncs the counter, dots and contributor to the page the pager already shows, so they are
        // right before any page change arrives. selectImage clamps an index past the end of the
        // new list.
        selectImage(mTvGuidanceImagePos, mCircleGuidanceImage, tvContributor, vpMultiImage.getCurrentItem());
    }

    /**
     * 渲染多图布局
     */
    private void renderMultiImage() {
        GuidanceHelper.setLayoutHeightRatio(mVpMultiImage);
        TextView tvGuidanceImagePos = (TextView) findViewById(R.id.tv_guidanceImage_pos);
        CircleIndicator2 circlePageIndicator = (CircleIndicator2) findViewById(R.id.circle_guidanceImage);
        TextView tvContributor = (TextView) findViewById(R.id.tv_guidanceImage_contributor);
        // The counter and dots only make sense with two or more images.
        if (mGuidanceResource.files.size() <= 1) {
            tvGuidanceImagePos.setVisibility(View.GONE);
            circlePageIndicator.setVisibility(View.GONE);
        } else {
            tvGuidanceImagePos.setVisibility(View.VISIBLE);
            circlePageIndicator.setVisibility(View.VISIBLE);
        }
        notifyImageData(tvGuidanceImagePos, circlePageIndicator, mVpMultiImage, tvContributor);
    }

    private ImageOption mSingleImageOption;

    /**
     * 渲染单图布局
     */
    private void renderSingleImg(M_GuidanceResource item) {
        mVgSingleContainer.setVisibility(View.VISIBLE);

        // bindData reaches here only when the file count is exactly 1, so index 0 exists.
        M_FileResource imageResource = item.files.get(0);
        TextView tvContributor = (TextView) findViewById(R.id.tv_guidanceImage_singleContributor);
        GuidanceHelper.setCreatorName(tvContributor, imageResource.creator, imageResource.creatorName);

        mIvSingleImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the list at click time from the item captured at bind. The preview opens
                // on the first entry, matching the index 0 stored just before dotting.
                List<M_Resource> resources = GuidanceHelper.convertToM_ResourceList(item.files);
                mGuidanceResource.customSelectResourcePos = 0;
                GuidanceHelper.dotGuidanceRes(mGuidanceResource);
                SpaceImagePreviewActivity.start(getContext(), item, resources, resources.get(0), item.userId, mVgSingleContainer);
            }
        });

        // Created on the first bind and reused by later binds.
        if (mSingleImageOption == null) {
            mSingleImageOption = ImageManager.getCommonProvider().getDefaultOption().setCenterCrop(false).setErrorDrawableId(R.drawable.bg_image_loading);
        }
        // The target width is screen width minus 40dp; for example, 1080px at density 3 gives 1080
        // - 120 = 960px.
        GuidanceHelper.loadSingleImage(mIvSingleImage, tvContributor, imageResource.fileUrl, mSingleImageOption, DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(40.0f));
    }

    private static final float SAW_RATIO = 0.5f;//被查看一半才算浏览过
    private final Rect mViewSawRect = new Rect();

    /**
     * Returns false when nothing is bound, the list is empty or the selected index has no file.
     * Otherwise it measures the single image view for one file and the pager for more. Example: a
     * 600px tall pager gives h = 300, so a visible slice 299px tall fails and 300px passes. The h
     * != 0 test rejects views not yet laid out.
     */
    public boolean canSee() {
        if (mGuidanceResource == null
                || CommonUtil.isEmpty(mGuidanceResource.files)
                || CollectionUtil.safeGet(mGuidanceResource.files, mGuidanceResource.customSelectResourcePos, null) == null
        ) {
            return false;
        }
        if (mGuidanceResource.files.size() == 1) {
            boolean visible = mIvSingleImage.getLocalVisibleRect(mViewSawRect);
            float h = mIvSingleImage.getHeight() * SAW_RATIO;
            return visible && h != 0 && (!(mViewSawRect.height() < h));
        }
        boolean visible = mVpMultiImage.getLocalVisibleRect(mViewSawRect);
        float h = mVpMultiImage.getHeight() * SAW_RATIO;
        return visible && h != 0 && (!(mViewSawRect.height() < h));
    }

    /**
     * 选择
     */
    private void selectImage(TextView tvGuidanceImagePos, CircleIndicator2 circlePageIndicator, TextView tvContributor, int customSelectResourcePos) {
        int allSize = mGuidanceResource.files.size();
        // Clamps an index past the end; for example, current item 4 with 3 files becomes 2, and
        // the counter reads "3/3".
        if (customSelectResourcePos >= allSize) {
            customSelectResourcePos = allSize - 1;
        }
        // Stores the selection on the shared model so that canSee, seeRes and generateUniqueKey
        // all see the same file.
        mGuidanceResource.customSelectResourcePos = customSelectResourcePos;
        tvGuidanceImagePos.setText(String.format("%d/%d", customSelectResourcePos + 1, allSize));
        circlePageIndicator.selectPosition(customSelectResourcePos);

        M_FileResource imageResource = mGuidanceResource.files.get(customSelectResourcePos);

        GuidanceHelper.setCreatorName(tvContributor, imageResource.creator, imageResource.creatorName);
    }

    @Override
    public void bindData(M_GuidanceResource item) {
        super.bindData(item);
        TextView tvGuidanceImagePos = (TextView) findViewById(R.id.tv_guidanceImage_pos);

        // Zero files hides both containers, one file uses the single view, and more files use the
        // pager. The counter is shown only in the pager case.
        int allSize = CollectionUtil.getListSize(item.files);
        if (allSize <= 1) {
            tvGuidanceImagePos.setVisibility(View.GONE);
            mVgMultiContainer.setVisibility(View.GONE);
            if (allSize == 0) {
                mVgSingleContainer.setVisibility(View.GONE);
            } else {
                renderSingleImg(item);
            }
        } else {
            tvGuidanceImagePos.setVisibility(View.VISIBLE);

            mVgSingleContainer.setVisibility(View.GONE);
            mVgMultiContainer.setVisibility(View.VISIBLE);

            renderMultiImage();
        }
    }

    /**
     * Runs after each page selection. It returns early when the image is under half visible or the
     * manager already marks this file as seen for the resource, so a seen file is not reported
     * again.
     */
    public void seeRes() {
        if (!canSee()) {
            return;
        }
        // This is non-null because canSee already rejected a missing file at this index.
        M_FileResource resource = CollectionUtil.safeGet(mGuidanceResource.files, mGuidanceResource.customSelectResourcePos, null);
        if (GuidanceResDotManager.getInstance().isResSaw(mGuidanceResource.resourceId, resource.fileKey)) {
            return;
        }
        GuidanceResDotManager.getInstance().dotSee(mGuidanceResource.resourceId, resource.fileKey, resource.fileType);
    }
}
