/*
 * Shows a thumbnail and contributor for the selected video file, plus a chooser list below it when
 * there are several files. The selected index is kept in customSelectResourcePos on the bound
 * resource. Tapping a chooser entry updates that index and the adapter's highlight, then
 * showVideoThumb reloads the picture from that index. Tapping the cover calls
 * GuidanceHelper.dotOpenRes.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidanceVideoChooseAdapter;
import net.fenrezo.space.model.M_FileResource;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidanceItemVideoLayout extends GuidanceResBaseLayout implements View.OnClickListener {
    private ViewGroup mVgVideoLayout;
    private ImageView mIvVideoThumb;
    private TextView mTvVideoContributor;

    public GuidanceItemVideoLayout(@NonNull Context context) {
        super(context);
    }

    public GuidanceItemVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidanceItemVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @LayoutRes
    @Override
    protected int getLayoutRes() {
        return R.layout.guidance_item_video_layout;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        mVgVideoLayout = (ViewGroup) findViewById(R.id.fl_guidanceVideo_view);
        // Registered once; onClick reads mGuidanceResource at click time.
        mVgVideoLayout.setOnClickListener(this);

        mIvVideoThumb = (ImageView) findViewById(R.id.iv_guidanceVideo_view);
        mTvVideoContributor = (TextView) findViewById(R.id.tv_guidanceVideo_contributor);
    }

    private ImageOption mSingleImageOption;

    @Override
    public void bindData(M_GuidanceResource item) {
        super.bindData(item);
        // Built on the first bind and reused afterwards.
        if (mSingleImageOption == null) {
            mSingleImageOption = ImageManager.getCommonProvider().getDefaultOption().setCenterCrop(false).setErrorDrawableId(R.drawable.bg_video_loading);
        }
        if (CommonUtil.isEmpty(item.files)) {
            mVgVideoLayout.setVisibility(View.GONE);
        } else {
            GuidanceHelper.setLayoutHeightRatio(mIvVideoThumb);

            XLRecyclerView rvGuidanceVideo = (XLRecyclerView) findViewById(R.id.rv_guidanceVideo);
            mVgVideoLayout.setVisibility(View.VISIBLE);
            // The chooser appears only for two or more files; a single file just shows its
            // thumbnail.
            if (item.files.size() > 1) {
                rvGuidanceVideo.setVisibility(View.VISIBLE);
                loadVideoData(rvGuidanceVideo, item);
            } else {
                rvGuidanceVideo.setVisibility(View.GONE);
                showVideoThumb();
            }
        }
    }

    private void loadVideoData(XLRecyclerView rvGuidanceVideo, M_GuidanceResource item) {
        // Reuses the list's adapter on rebinds and refills it from the new item.
        GuidanceVideoChooseAdapter chooseAdapter = (GuidanceVideoChooseAdapter) rvGuidanceVideo.getAdapter();
        if (chooseAdapter == null) {
            chooseAdapter = new GuidanceVideoChooseAdapter(item.files);
            rvGuidanceVideo.setAdapter(chooseAdapter);
        } else {
            chooseAdapter.clearAndAddAll(item.files);
        }
        // Replaced on every call so the handler captures the item being bound rather than an
        // earlier one.
        chooseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // After super.bindData, item is the same object as mGuidanceResource, so
                // showVideoThumb reads this new index.
                item.customSelectResourcePos = position;
                ((GuidanceVideoChooseAdapter) adapter).setSelectPos(position);

                showVideoThumb();
            }
        });

        // Restores the highlight and thumbnail from the stored index, so a rebind keeps the
        // earlier choice.
        chooseAdapter.setSelectPos(item.customSelectResourcePos);
        showVideoThumb();
    }

    private void showVideoThumb() {
        // customSelectResourcePos must be a valid index into files, because it is read without a
        // bounds check.
        M_FileResource fileResource = mGuidanceResource.files.get(mGuidanceResource.customSelectResourcePos);
        ImageManager.bindImage(mIvVideoThumb, fileResource.bigUrl, mSingleImageOption);
        GuidanceHelper.setCreatorName(mTvVideoContributor, fileResource.creator, fileResource.creatorName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_guidanceVideo_view) {
            GuidanceHelper.dotOpenRes(getContext(), mGuidanceResource);
        }
    }
}
