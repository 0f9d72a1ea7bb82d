/*
 * Shows a vote's theme image with its option container either beside it or beneath it, plus a
 * blurred copy behind the vertical options. bindData picks horizontal for direction 2 and vertical
 * for any other value. Callers then add option items to getVoteItemContainer, using the same
 * direction. In vertical mode the image loads asynchronously and is blurred and cached on a
 * background task. URL tags on both image views drop results that arrive after the view has been
 * bound to another image.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import net.qiujuer.genius.blur.StackBlur;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.space.R;

public class CircleVoteBigImageView extends RelativeLayout {
    private LinearLayout mLlVoteVertical;
    private LinearLayout mLlVoteHorizontal;
    private ImageView mIvBigImage;
    private ImageView mBlurCoverView;

    public CircleVoteBigImageView(Context context) {
        this(context, null);
    }

    public CircleVoteBigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteBigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.circle_vote_big_image, this);
        mLlVoteVertical = findViewById(R.id.ll_vote_vertical_big_image);
        mLlVoteHorizontal = findViewById(R.id.ll_vote_horizontal_big_image);
        mIvBigImage = findViewById(R.id.iv_vote_big_image);
        mBlurCoverView = findViewById(R.id.blur_cover_vote);
    }

    /**
     * themeFile must not be null; onVoteClickListener is only called when the image is tapped.
     */
    public void bindData(@NonNull final M_Resource themeFile, final BaseCircleVoteItemView.OnVoteClickListener onVoteClickListener, int direction) {
        // direction 为 2 时横向排列
        if (direction == 2) {
            bindHorizontal(themeFile, onVoteClickListener);
        } else {
            bindVertical(themeFile, onVoteClickListener);
        }
    }

    private void bindHorizontal(final M_Resource themeFile, final BaseCircleVoteItemView.OnVoteClickListener onVoteClickListener) {
        // The blur cover is only used with vertical options, so it is hidden here.
        mBlurCoverView.setVisibility(GONE);
        mLlVoteVertical.setVisibility(GONE);
        mLlVoteHorizontal.setVisibility(VISIBLE);

        // An empty URL shows the default vote color and attaches no click listener.
        if (!TextUtils.isEmpty(themeFile.getUrl())) {
            ImageOption imageOption = new ImageOption();
            imageOption.setErrorDrawableId(R.color.vote_default);
            ImageManager.bindImage(mIvBigImage, themeFile.getUrl(), imageOption);
            bindListener(themeFile, onVoteClickListener);
        } else {
            mIvBigImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.vote_default)));
        }
    }

    private void bindVertical(final M_Resource themeFile, final BaseCircleVoteItemView.OnVoteClickListener onVoteClickListener) {
        mBlurCoverView.setVisibility(VISIBLE);
        mLlVoteVertical.setVisibility(VISIBLE);
        mLlVoteHorizontal.setVisibility(GONE);
        // The cover's height depends on the measured size of the options, so it is set once the
        // size is reported rather than now.
        UIUtils.getViewSize(mLlVoteVertical, new UIUtils.IViewSizeListener() {
            @Override
            public void getSize(int width, int height) {
                setBlurCoverViewHeight();
            }
        });


        if (!TextUtils.isEmpty(themeFile.getUrl())) {
            // Tags the image view with the requested URL, so a late callback for an earlier URL
            // can be recognized and ignored.
            mIvBigImage.setTag(R.id.image_tag, themeFile.getUrl());
            ImageManager.loadDrawable(getContext(), themeFile.getUrl(), new ILoadingCallback() {
                @Override
                public void onSuccess(Drawable imageDrawable, final Bitmap bitmap) {
                    if (themeFile.getUrl().equals(mIvBigImage.getTag(R.id.image_tag))) {
                        mIvBigImage.setImageBitmap(bitmap);

                        String coverUrl;
                        // The cache key prefers the small URL when there is one, but the bitmap
                        // that gets blurred is always the one just loaded from the full URL.
                        if (!TextUtils.isEmpty(themeFile.getSmallUrl())) {
                            coverUrl = themeFile.getSmallUrl();
                        } else {
                            coverUrl = themeFile.getUrl();
                        }
                        doBlur(bitmap, "BLUR_" + coverUrl);
                    }
                }

                @Override
                public void onFail() {
                    mIvBigImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.vote_default)));
                }
            });
            bindListener(themeFile, onVoteClickListener);
        } else {
            mIvBigImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.vote_default)));
        }
    }

    /**
     * Tags the cover with the cache key, then on a background task either reuses the cached blur
     * for that key or shrinks and blurs the bitmap and stores it asynchronously. The result is
     * applied only if the cover still carries the same key, so a rebind during the work keeps the
     * newer blur.
     */
    private void doBlur(final Bitmap bitmap, final String imageTag) {
        final long startMs = System.currentTimeMillis();
        mBlurCoverView.setTag(R.id.image_tag, imageTag);
        new XLTask<Bitmap>() {

            @Override
            protected Bitmap doInBackground() {
                Bitmap cacheBitmap = XLDataManager.getAsBitmap(XLDataType.Cache, imageTag);
                if (cacheBitmap == null) {
                    //先缩小然后再blur
                    cacheBitmap = BitmapUtil.scaleBitmap(bitmap, 15);
                    cacheBitmap = StackBlur.blur(cacheBitmap, 8, true);
                    XLDataManager.putAsync(XLDataType.Cache, imageTag, cacheBitmap);
                }
                return cacheBitmap;
            }

            @Override
            protected void onSuccess(Bitmap blurBitmap) {
                if (imageTag.equals(mBlurCoverView.getTag(R.id.image_tag))) {
                    mBlurCoverView.setImageBitmap(blurBitmap);
                    // Logs the time taken by the cache lookup or the blur, measured from just
                    // before the tag was set.
                    LogManager.e((System.currentTimeMillis() - startMs) + "ms");
                }
            }
        }.execute();
    }

    private void bindListener(final M_Resource themeFile, final BaseCircleVoteItemView.OnVoteClickListener onVoteClickListener) {
        mIvBigImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onVoteClickListener.onVoteImageClicked(themeFile, v);
            }
        });
    }

    /**
     * Sizes the cover to the vertical container's height minus its first child and a 5dp gap. For
     * example, with a 600px container, a 200px first child and dip2px(5) equal to 10, the height
     * is 390. With no child yet, nothing changes.
     */
    private void setBlurCoverViewHeight() {
        View childAt = mLlVoteVertical.getChildAt(0);
        if (childAt == null) {
            return;
        }
        int measuredHeight = mLlVoteVertical.getMeasuredHeight() - childAt.getMeasuredHeight() - DisplayUtil.dip2px(5);
        ViewGroup.LayoutParams layoutParams = mBlurCoverView.getLayoutParams();
        layoutParams.height = measuredHeight;
        mBlurCoverView.setLayoutParams(layoutParams);
    }

    /**
     * Uses the same rule as bindData: 2 means the horizontal container and any other value the
     * vertical one, so both calls must pass the same direction.
     */
    public LinearLayout getVoteItemContainer(int direction) {
        return direction == 2 ? mLlVoteHorizontal : mLlVoteVertical;
    }
}
