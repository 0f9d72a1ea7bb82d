/*
 * Fluent builder that holds one ImageOption and hands it to a new ImageRequestBuilder. Each setter
 * forwards to the same-named ImageOption setter and stores whatever that returns, so the builder
 * always holds the object the option hands back. The by(...) methods end the option stage by
 * choosing a Glide scope: a Context, a Fragment, or a View's own context.
 */
package net.fenrezo.android.core.image;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.fenrezo.android.core.image.option.IImageOption;
import net.fenrezo.android.core.image.option.ImageOption;

public class ImageOptionBuilder implements IImageOption<ImageOptionBuilder> {

    /**
     * Starts non-null, because both the constructor and apply fall back to the provider's default
     * option.
     */
    private ImageOption mImageOption;

    /**
     * Package-private, so callers obtain it through ImageManager.option().
     */
    ImageOptionBuilder() {
        mImageOption = ImageManager.getCommonProvider().getDefaultOption();
    }

    /**
     * Replaces the whole current option and discards earlier setter calls on this builder. Call it
     * before the setters if both are wanted.
     */
    public ImageOptionBuilder apply(ImageOption option) {
        mImageOption = (option != null) ? option : ImageManager.getCommonProvider().getDefaultOption();
        return this;
    }

    /**
     * Passes the option object held now to a new ImageRequestBuilder scoped to this context.
     */
    ImageManager.IImageManager by(Context context) {
        return new ImageRequestBuilder(context, null).setImageOption(mImageOption);
    }

    /**
     * The context is left null here, so ImageRequestBuilder checks the fragment's own context and
     * uses the fragment as the Glide scope.
     */
    ImageManager.IImageManager by(Fragment fragment) {
        return new ImageRequestBuilder(null, fragment).setImageOption(mImageOption);
    }

    /**
     * The view is used only for its context and is not kept.
     */
    ImageManager.IImageManager by(View target) {
        return new ImageRequestBuilder(target.getContext(), null).setImageOption(mImageOption);
    }

    /**
     * In ImageRequestBuilder, an error drawable is applied whenever one is set, regardless of the
     * placeholder rules.
     */
    @Override
    public ImageOptionBuilder setErrorDrawableId(int errorDrawableId) {
        mImageOption = mImageOption.setErrorDrawableId(errorDrawableId);
        return this;
    }

    /**
     * A loading drawable takes precedence over the grey fallback placeholder, but only while
     * noPlaceHolder is false.
     */
    @Override
    public ImageOptionBuilder setLoadingDrawableId(int loadingDrawableId) {
        mImageOption = mImageOption.setLoadingDrawableId(loadingDrawableId);
        return this;
    }

    /**
     * In ImageRequestBuilder these values take effect only under the Round filter.
     */
    @Override
    public ImageOptionBuilder setRound(RoundedCornersTransformation.CornerType cornerType, int roundCorners) {
        mImageOption = mImageOption.setRound(cornerType, roundCorners);
        return this;
    }

    /**
     * The size override applies only when both height and width are above zero. For example,
     * height 200 with width 0 leaves Glide to size from the target.
     */
    @Override
    public ImageOptionBuilder setHeight(int height) {
        mImageOption = mImageOption.setHeight(height);
        return this;
    }

    @Override
    public ImageOptionBuilder setWidth(int width) {
        mImageOption = mImageOption.setWidth(width);
        return this;
    }


    /**
     * When true, no placeholder is shown at all, neither a configured loading drawable nor the
     * grey fallback.
     */
    @Override
    public ImageOptionBuilder setNoPlaceHolder(boolean noPlaceHolder) {
        mImageOption = mImageOption.setNoPlaceHolder(noPlaceHolder);
        return this;
    }

    /**
     * Centre-crop applies only under the Default filter and only when the target view has fixed
     * bounds.
     */
    @Override
    public ImageOptionBuilder setCenterCrop(boolean centerCrop) {
        mImageOption = mImageOption.setCenterCrop(centerCrop);
        return this;
    }

    /**
     * Read by the WaterMark and WaterMarkColorFilter filters.
     */
    @Override
    public ImageOptionBuilder setWaterMark(int drawableId, int gravity) {
        mImageOption = mImageOption.setWaterMark(drawableId, gravity);
        return this;
    }

    /**
     * Read only by the Circle filter, together with the border colour.
     */
    @Override
    public ImageOptionBuilder setBorderPX(int borderPX) {
        mImageOption = mImageOption.setBorderPX(borderPX);
        return this;
    }

    @Override
    public ImageOptionBuilder setBorderColor(int borderColor) {
        mImageOption = mImageOption.setBorderColor(borderColor);
        return this;
    }

    /**
     * When true, the request uses DiskCacheStrategy.ALL.
     */
    @Override
    public ImageOptionBuilder setCacheSource(boolean cacheSource) {
        mImageOption = mImageOption.setCacheSource(cacheSource);
        return this;
    }

    /**
     * Read by the ColorFilter and WaterMarkColorFilter filters.
     */
    @Override
    public ImageOptionBuilder setFilterColor(int filterColor) {
        mImageOption = mImageOption.setFilterColor(filterColor);
        return this;
    }

    /**
     * Selects the single transformation ImageRequestBuilder applies. Default leaves only the
     * optional centre-crop.
     */
    @Override
    public ImageOptionBuilder setFilterEnum(ImageOption.FilterEnum filterEnum) {
        mImageOption = mImageOption.setFilterEnum(filterEnum);
        return this;
    }

    /**
     * Returns the held option itself, which can be reused through
     * ImageManager.option(ImageOption).
     */
    public ImageOption buildImageOption() {
        return mImageOption;
    }


}
