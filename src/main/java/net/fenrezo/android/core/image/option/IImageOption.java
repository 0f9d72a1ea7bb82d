/*
 * Declares chainable setters for image-loading settings. The self-type R lets each setter return
 * the implementing class, so calls on an ImageOption chain without casts.
 */
package net.fenrezo.android.core.image.option;

import androidx.annotation.DrawableRes;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public interface IImageOption<R extends IImageOption> {
    R setBorderColor(int color);

    R setBorderPX(int px);

    R setCacheSource(boolean isCacheSource);

    R setCenterCrop(boolean centerCrop);

    R setErrorDrawableId(int loadingDrawableId);

    R setFilterColor(int filterColor);

    R setFilterEnum(ImageOption.FilterEnum filterEnum);

    R setHeight(int height);

    R setLoadingDrawableId(int loadingDrawableId);

    R setNoPlaceHolder(boolean no);

    /**
     * Sets both which corners are rounded and the radius in pixels in one call.
     */
    R setRound(RoundedCornersTransformation.CornerType cornerType, int roundCornerPX);

    R setWaterMark(@DrawableRes int watermarkResId, int gravity);

    R setWidth(int width);
}
