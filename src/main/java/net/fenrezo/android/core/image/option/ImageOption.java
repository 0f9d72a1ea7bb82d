/*
 * Holds the settings for one image load: placeholder and error drawables, target size, crop mode,
 * corner rounding, watermark, border, color filter and source caching. Setters return the object
 * that later calls must use. When the auto-clone flag is set, a setter first copies the object and
 * applies the change to the copy, so a shared preset stays as built and the caller must keep the
 * returned value. Copies always have the flag cleared, so further setters on a copy change that
 * copy directly. setRound and setWaterMark also switch the filter kind.
 */
package net.fenrezo.android.core.image.option;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.fenrezo.android.core.common.XLLibCoreUtils;

public class ImageOption implements IImageOption<ImageOption>, Cloneable {
    public static final int VALUE_NOT_SET = -1;

    public enum FilterEnum {
        Round,
        Circle,
        WaterMark,
        ColorFilter,
        WaterMarkColorFilter,
        Default,
    }

    /**
     * A boxed Integer whose null means no drawable was chosen, which keeps "unset" apart from
     * every int resource id.
     */
    @DrawableRes
    private Integer mLoadingDrawableId = null;
    @DrawableRes
    private Integer mErrorDrawableId = null;
    private boolean mNoPlaceHolder;
    private int mWidth = VALUE_NOT_SET,
            mHeight = VALUE_NOT_SET;
    /**
     * Default radius and corner set; setRound replaces both together.
     */
    private int mRoundCornerPX = 10;
    private RoundedCornersTransformation.CornerType mRoundCornerType = RoundedCornersTransformation.CornerType.ALL;
    private FilterEnum mFilterEnum = FilterEnum.Default;
    private boolean mIsCacheSource;
    private boolean mIsCenterCrop = true;
    @DrawableRes
    private Integer mWaterMarkResId = null;
    private int mBorderColor = VALUE_NOT_SET;
    private int mBorderPX = VALUE_NOT_SET;
    private int mWatermarkGravity = 4;
    @ColorInt
    private int mFilterColor;
    /**
     * clone() clears this flag, so it never spreads to copies.
     */
    private boolean mIsAutoClone = false;// 为true时，setter会先复制一份再修改，原对象保持不变

    public ImageOption() {
    }

    public ImageOption(@DrawableRes int loadingDrawableId) {
        mLoadingDrawableId = loadingDrawableId;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public int getBorderPX() {
        return mBorderPX;
    }

    public Integer getErrorDrawableId() {
        return mErrorDrawableId;
    }

    public int getFilterColor() {
        return mFilterColor;
    }

    public FilterEnum getFilterEnum() {
        return mFilterEnum;
    }

    public int getHeight() {
        return mHeight;
    }

    public Integer getLoadingDrawableId() {
        return mLoadingDrawableId;
    }

    public int getRoundCornerPX() {
        return mRoundCornerPX;
    }

    public RoundedCornersTransformation.CornerType getRoundCornerType() {
        return mRoundCornerType;
    }

    public Integer getWaterMarkResId() {
        return mWaterMarkResId;
    }

    public int getWatermarkGravity() {
        return mWatermarkGravity;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isCacheSource() {
        return mIsCacheSource;
    }

    public boolean isCenterCrop() {
        return mIsCenterCrop;
    }

    public boolean isNoPlaceHolder() {
        return mNoPlaceHolder;
    }

    /**
     * In auto-clone mode, the first setter returns a copy without the flag, so the second setter
     * changes that same copy. One call therefore makes one clone and leaves the preset untouched.
     */
    public ImageOption setLoadAndErrorDrawableId(int drawableId) {
        return setLoadingDrawableId(drawableId).setErrorDrawableId(drawableId);
    }

    @Override
    public ImageOption clone() {
        try {
            // Object.clone copies fields shallowly. Every field here is a primitive, a boxed
            // Integer or an enum, so the copy shares nothing mutable with the original.
            ImageOption imageOption = (ImageOption) super.clone();
            // Clearing the flag is what ends the setters' copy-then-reapply step. If the flag
            // stayed set, clone().setX would clone again on every call and never finish.
            imageOption.mIsAutoClone = false;
            return imageOption;
        } catch (Exception e) {
            // Debug builds rethrow. Otherwise the same object is returned instead of a copy.
            if (XLLibCoreUtils.isAppDebug()) {
                throw new RuntimeException(e);
            }
            return this;
        }
    }

    /**
     * Package-private, so only code in this package can turn an option into a preset whose setters
     * leave it unchanged.
     */
    ImageOption setIsAutoClone() {
        mIsAutoClone = true;
        return this;
    }

    @Override
    public ImageOption setBorderColor(int borderColor) {
        // Same pattern in every setter: copy, then run this same setter on the copy, where the
        // flag is off, so the change lands there.
        if (mIsAutoClone) {
            return clone().setBorderColor(borderColor);
        }
        mBorderColor = borderColor;
        return this;
    }

    @Override
    public ImageOption setBorderPX(int borderPX) {
        if (mIsAutoClone) {
            return clone().setBorderPX(borderPX);
        }
        mBorderPX = borderPX;
        return this;
    }

    @Override
    public ImageOption setCacheSource(boolean cacheSource) {
        if (mIsAutoClone) {
            return clone().setCacheSource(cacheSource);
        }
        mIsCacheSource = cacheSource;
        return this;
    }

    @Override
    public ImageOption setCenterCrop(boolean centerCrop) {
        if (mIsAutoClone) {
            return clone().setCenterCrop(centerCrop);
        }
        mIsCenterCrop = centerCrop;
        return this;
    }

    @Override
    public ImageOption setErrorDrawableId(int errorDrawableId) {
        if (mIsAutoClone) {
            return clone().setErrorDrawableId(errorDrawableId);
        }
        mErrorDrawableId = errorDrawableId;
        return this;
    }

    @Override
    public ImageOption setFilterColor(int filterColor) {
        if (mIsAutoClone) {
            return clone().setFilterColor(filterColor);
        }
        mFilterColor = filterColor;
        return this;
    }

    @Override
    public ImageOption setFilterEnum(FilterEnum filterEnum) {
        if (mIsAutoClone) {
            return clone().setFilterEnum(filterEnum);
        }
        mFilterEnum = filterEnum;
        return this;
    }

    @Override
    public ImageOption setHeight(int height) {
        if (mIsAutoClone) {
            return clone().setHeight(height);
        }
        mHeight = height;
        return this;
    }

    @Override
    public ImageOption setLoadingDrawableId(int drawableId) {
        if (mIsAutoClone) {
            return clone().setLoadingDrawableId(drawableId);
        }
        mLoadingDrawableId = drawableId;
        return this;
    }

    @Override
    public ImageOption setNoPlaceHolder(boolean noPlaceHolder) {
        if (mIsAutoClone) {
            return clone().setNoPlaceHolder(noPlaceHolder);
        }
        mNoPlaceHolder = noPlaceHolder;
        return this;
    }

    @Override
    public ImageOption setRound(RoundedCornersTransformation.CornerType cornerType, int radiusPX) {
        if (mIsAutoClone) {
            return clone().setRound(cornerType, radiusPX);
        }
        // Overwrites any earlier filter kind, such as Circle, with Round. This runs after the
        // auto-clone check, so it changes this object directly.
        setFilterEnum(FilterEnum.Round);
        mRoundCornerType = cornerType;
        mRoundCornerPX = radiusPX;
        return this;
    }

    @Override
    public ImageOption setWaterMark(@DrawableRes int watermarkResId, int gravity) {
        if (mIsAutoClone) {
            return clone().setWaterMark(watermarkResId, gravity);
        }
        // Sets the kind to WaterMark. A later setFilterEnum can still replace it.
        setFilterEnum(FilterEnum.WaterMark);
        mWaterMarkResId = watermarkResId;
        mWatermarkGravity = gravity;
        return this;
    }

    @Override
    public ImageOption setWidth(int width) {
        if (mIsAutoClone) {
            return clone().setWidth(width);
        }
        mWidth = width;
        return this;
    }
}
