/*
 * Builds a fixed pool of preset ImageOptions once per provider, keyed by the int constants, and
 * exposes them through named getters. Each preset is put into auto-clone mode as it is stored. A
 * caller can chain setters on a returned preset to get a customized copy while the pooled object
 * keeps its settings. The getters return the pooled instance itself.
 */
package net.fenrezo.android.core.image.option;

import android.graphics.Color;
import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.fenrezo.android.core.R;
import net.fenrezo.android.core.common.XLLibCoreUtils;

public class ImageOptionProvider {
    /**
     * Keys into the pool. They only need to be distinct from one another.
     */
    public static final int SHAPE_ROUND_OPTION = 1;
    public static final int SHAPE_TOP_ROUND_OPTION = 2;
    public static final int DEFAULT_OPTION = 3300;

    public static final int RAW_RATIO_OPTION = 4;
    public static final int VIDEO_OPTION = 5;
    public static final int CACHE_SOURCE_OPTION = 6;
    public static final int FADE_OPTION = 7;
    public static final int VIDEO_FADE_OPTION = 8;
    public static final int ORANGE_AVATAR_OPTION = 9;

    @Retention(RetentionPolicy.SOURCE)
    public @interface UsefulOption {
    }

    /**
     * Capacity 9 matches the nine presets the constructor appends.
     */
    private SparseArray<ImageOption> mOptionPool = new SparseArray<>(9);

    /**
     * Each preset is fully configured before appendCommonOption. Once the auto-clone flag is set,
     * further setters would return copies and leave the pooled object unchanged.
     */
    public ImageOptionProvider() {
        ImageOption shapeRoundOption = new ImageOption();
        shapeRoundOption.setRound(RoundedCornersTransformation.CornerType.ALL,
                XLLibCoreUtils.dip2px(5));
        appendCommonOption(SHAPE_ROUND_OPTION, shapeRoundOption);

        ImageOption shapeTopRoundOption = new ImageOption();
        shapeTopRoundOption.setRound(RoundedCornersTransformation.CornerType.TOP,
                XLLibCoreUtils.dip2px(8));
        shapeTopRoundOption.setFilterEnum(ImageOption.FilterEnum.Round);
        appendCommonOption(SHAPE_TOP_ROUND_OPTION, shapeTopRoundOption);

        ImageOption orangeAvatarOption = new ImageOption()
                .setFilterEnum(ImageOption.FilterEnum.Circle)
                .setBorderColor(Color.WHITE)
                .setBorderPX(XLLibCoreUtils.dip2px(1))
                .setLoadingDrawableId(R.mipmap.avatar_circle_orange);
        appendCommonOption(ORANGE_AVATAR_OPTION, orangeAvatarOption);

        ImageOption fiveFourRawRatioOption = new ImageOption()
                .setCenterCrop(false);
        appendCommonOption(RAW_RATIO_OPTION, fiveFourRawRatioOption);

        // The constructor argument sets the loading drawable. setWaterMark also switches the
        // filter kind to WaterMark.
        ImageOption videoFrameOption = new ImageOption(R.mipmap.gray_xl_video_background)
                .setErrorDrawableId(R.mipmap.gray_xl_video_background)
                .setWaterMark(R.mipmap.gray_video_icon, 4);
        appendCommonOption(VIDEO_OPTION, videoFrameOption);


        ImageOption cacheSourceOption = new ImageOption()
                .setCacheSource(true);
        appendCommonOption(CACHE_SOURCE_OPTION, cacheSourceOption);

        ImageOption fadeOption = new ImageOption()
                .setFilterEnum(ImageOption.FilterEnum.ColorFilter)
                .setFilterColor(Color.GRAY);
        appendCommonOption(FADE_OPTION, fadeOption);

        // Order matters here: setWaterMark sets the kind to WaterMark, then setFilterEnum replaces
        // it with WaterMarkColorFilter. Swapping the two calls would leave WaterMark.
        ImageOption videoFadeOption = new ImageOption()
                .setWaterMark(R.mipmap.gray_video_icon, 4)
                .setFilterEnum(ImageOption.FilterEnum.WaterMarkColorFilter)
                .setFilterColor(Color.GRAY);
        appendCommonOption(VIDEO_FADE_OPTION, videoFadeOption);

        appendCommonOption(DEFAULT_OPTION, new ImageOption());
    }

    private void appendCommonOption(int key, ImageOption option) {
        // setIsAutoClone returns the same object, so the stored preset is the instance that was
        // configured. The keys are not appended in ascending order, and SparseArray.append falls
        // back to an ordinary put in that case.
        mOptionPool.append(key, option.setIsAutoClone());
    }

    private ImageOption getLoaderOption(@UsefulOption int key) {
        // Returns null for a key that was never appended.
        return mOptionPool.get(key);
    }

    public ImageOption getCacheSourceOption() {
        return getLoaderOption(CACHE_SOURCE_OPTION);
    }

    /**
     * Returns the same pooled instance as getOrangeAvatarOption.
     */
    public ImageOption getCircleAvatarOption() {
        return getLoaderOption(ORANGE_AVATAR_OPTION);
    }

    public ImageOption getDefaultOption() {
        return getLoaderOption(DEFAULT_OPTION);
    }

    public ImageOption getFadeOption() {
        return getLoaderOption(FADE_OPTION);
    }

    public ImageOption getOrangeAvatarOption() {
        return getLoaderOption(ORANGE_AVATAR_OPTION);
    }

    public ImageOption getRawRatioOption() {
        return getLoaderOption(RAW_RATIO_OPTION);
    }

    public ImageOption getRoundOption() {
        return getLoaderOption(SHAPE_ROUND_OPTION);
    }

    public ImageOption getTopRoundOption() {
        return getLoaderOption(SHAPE_TOP_ROUND_OPTION);
    }

    public ImageOption getVideoFadeOption() {
        return getLoaderOption(VIDEO_FADE_OPTION);
    }

    public ImageOption getVideoOption() {
        return getLoaderOption(VIDEO_OPTION);
    }
}
