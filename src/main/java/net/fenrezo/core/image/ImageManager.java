/*
 * Builds Glide requests for URLs and drawable resources, then either binds the result straight
 * into an ImageView or hands a decoded drawable and bitmap to an ILoadingCallback. Every URL
 * overload funnels into generateRequestBuilder. That method picks a Glide RequestManager from a
 * Fragment or a Context and chooses the loading path and disk cache strategy from the option's
 * network mode. It then adds a placeholder, an error image, a size override and at most one
 * transformation. The option and transformation providers are static instances shared by all
 * callers.
 */
package net.fenrezo.core.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.core.image.loader.NetworkDisableLoader;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.core.image.option.ImageOptionProvider;
import net.fenrezo.android.core.image.transform.TransformationProvider;

/**
 * 用于加载图片
 */

public class ImageManager {

    /**
     * Gray fill used by generateLoadingDrawable when an option wants a placeholder but names no
     * drawable resource.
     */
    private static final int LOADING_COLOR = Color.parseColor("#e5e5e5");
    /**
     * Shared provider behind every overload that takes no ImageOption; getCommonProvider exposes
     * it so callers can fetch its preset options.
     */
    private static final ImageOptionProvider mOptionProvider = new ImageOptionProvider();

    /**
     * Supplies the circle, round, watermark and color-filter transformations applied at the end of
     * generateRequestBuilder.
     */
    private static final TransformationProvider mTransformProvider = new TransformationProvider();

    public static ImageOptionProvider getCommonProvider() {
        return mOptionProvider;
    }

    public static void bindImage(ImageView imageView, String url) {
        bindImage(imageView.getContext(), imageView, url, mOptionProvider.getDefaultOption());
    }

    public static void bindImage(ImageView imageView, String url, ImageOption imageOption) {
        bindImage(imageView.getContext(), imageView, url, imageOption);
    }

    public static void bindImage(Context context, ImageView imageView, String url) {
        bindImage(context, imageView, url, mOptionProvider.getDefaultOption());
    }

    /**
     * No callback is passed, so any NetworkDisableLoader built on the Local or offline Wifi path
     * is constructed with null.
     */
    public static void bindImage(Context context, ImageView imageView, String url, ImageOption imageOption) {
        DrawableRequestBuilder requestBuilder = generateRequestBuilder(null, context, null, url, imageOption);
        requestBuilder.into(imageView);
    }

    public static void bindImage(Fragment context, ImageView imageView, String url) {
        bindImage(context, imageView, url, mOptionProvider.getDefaultOption());
    }

    /**
     * The Fragment overloads build the request through Glide.with(fragment) and take their context
     * from the fragment.
     */
    public static void bindImage(Fragment context, ImageView imageView, String url, ImageOption imageOption) {
        DrawableRequestBuilder requestBuilder = generateRequestBuilder(context, null, null, url, imageOption);
        requestBuilder.into(imageView);
    }


    /**
     * Unlike the Fragment variant below, this falls back to the raw-ratio option rather than the
     * default option.
     */
    public static void loadDrawable(Context context, String url, ILoadingCallback callback) {
        loadDrawable(context, url, callback, mOptionProvider.getRawRatioOption());
    }

    public static void loadDrawable(Context context, String url, ILoadingCallback callback, ImageOption option) {
        // The same callback goes both to the builder, for any NetworkDisableLoader, and to the
        // target that reports the result.
        DrawableRequestBuilder requestBuilder = generateRequestBuilder(null, context, callback, url, option);

        requestBuilder.into(generateDrawableTarget(callback));
    }

    /**
     * Wraps the callback in a Glide target: a load error calls onFail, and a delivered resource
     * calls onSuccess or onFail depending on its bitmap.
     */
    private static SimpleTarget generateDrawableTarget(final ILoadingCallback callback) {
        return new SimpleTarget<GlideBitmapDrawable>() {

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The superclass handling runs first, then the caller is told about the failure.
                super.onLoadFailed(e, errorDrawable);
                callback.onFail();
            }

            @Override
            public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                // A resource that arrives without a bitmap, or whose bitmap holds zero bytes, is
                // reported as a failure instead of a success.
                if (resource == null || resource.getBitmap() == null || resource.getBitmap().getByteCount() == 0) {
                    callback.onFail();
                } else {
                    callback.onSuccess(resource, resource.getBitmap());
                }
            }
        };
    }

    public static void loadDrawable(Fragment fragment, String url, ILoadingCallback callback) {
        DrawableRequestBuilder requestBuilder = generateRequestBuilder(fragment, null, callback, url, mOptionProvider.getDefaultOption());

        requestBuilder.into(generateDrawableTarget(callback));
    }

    public static void loadDrawable(Fragment fragment, String url, ILoadingCallback callback, ImageOption option) {
        DrawableRequestBuilder requestBuilder = generateRequestBuilder(fragment, null, callback, url, option);

        requestBuilder.into(generateDrawableTarget(callback));
    }

    //----------------------GIF---------------------------------------------

    /**
     * 仅支持res资源
     */
    public static void loadGif(Context context, @DrawableRes int drawableId, ImageView imageView) {
        // Only a drawable resource id is accepted; asGif asks Glide to decode it as an animated
        // GIF.
        Glide.with(context).load(drawableId).asGif().into(imageView);
    }

    public static void loadImage(Context context, @DrawableRes int drawableId, ImageView imageView) {
        // Plain load of a resource id, with none of the ImageOption handling.
        Glide.with(context).load(drawableId).into(imageView);
    }

    //--------------------------实现-----------------------------------------------------------------

    private static DrawableRequestBuilder generateRequestBuilder(final Fragment fragment,
                                              Context context, final ILoadingCallback callback, String url, ImageOption option) {
        // A null URL becomes an empty string, so the contains check below and Glide's load both
        // get a non-null string.
        url = url == null ? "" : url;

        // URLs containing this marker are first passed through CommonUtil.encodeString; all others
        // are loaded as given.
        if (url.contains("mathtex.cgi?")) {
            url = CommonUtil.encodeString(url);
        }

        RequestManager glideBuilder;
        DrawableRequestBuilder requestBuilder = null;

        // The Fragment wins when both are given; its context replaces the argument and is used
        // below for the Wi-Fi check, resources and transformations.
        if (fragment == null) {
            glideBuilder = Glide.with(context);
        } else {
            context = fragment.getContext();
            glideBuilder = Glide.with(fragment);
        }


        // Network mode picks the path: Default loads normally and caches source and result
        // (DiskCacheStrategy.ALL) only when isCacheSource is set. Local always loads through a
        // NetworkDisableLoader with source caching, and Wifi acts like Default when Wi-Fi is
        // connected and like Local otherwise.
        if (option.getLoadNetWorkEnum() == ImageOption.LoadNetWorkEnum.Default) {
            if (option.isCacheSource()) {
                requestBuilder = glideBuilder.load(url).diskCacheStrategy(DiskCacheStrategy.ALL);
            } else {
                requestBuilder = glideBuilder.load(url);
            }
        } else {
            switch (option.getLoadNetWorkEnum()) {
                case Local:
                    // The caller's callback goes to the loader; it is null when the request comes
                    // from bindImage.
                    requestBuilder = glideBuilder.using(new NetworkDisableLoader(callback)).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    break;
                case Wifi:
                    if (DeviceUtil.isWifiConnected(context)) {
                        if (option.isCacheSource()) {
                            requestBuilder = glideBuilder.load(url).diskCacheStrategy(DiskCacheStrategy.ALL);
                        } else {
                            requestBuilder = glideBuilder.load(url);
                        }
                    } else {
                        requestBuilder = glideBuilder.using(new NetworkDisableLoader(callback)).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    }
                    break;
            }
        }
        // Decoration runs only when a request was built; otherwise null is returned.
        if (requestBuilder != null) {
            Drawable loadingDrawable = null;


            // -1 means no loading resource is set; then the gray color fill is used unless the
            // option sets isNoPlaceHolder, in which case no placeholder is set.
            if (option.getLoadingDrawableId() != -1) {
                // 资源loading优先级最高
                loadingDrawable = context.getResources().getDrawable(option.getLoadingDrawableId());
            } else if (!option.isNoPlaceHolder()) {
                loadingDrawable = generateLoadingDrawable();
            }

            if (loadingDrawable != null) {
                requestBuilder.placeholder(loadingDrawable);
            }

            // An error image is set only for an id other than -1.
            if (option.getErrorDrawableId() != -1) {
                requestBuilder.error(option.getErrorDrawableId());
            }

            // The override needs both dimensions positive; for example 200x0 sets no override at
            // all.
            if (option.getWidth() > 0 && option.getHeight() > 0) {
                requestBuilder.override(option.getWidth(), option.getHeight());
            }

            // At most one visual treatment applies: Default adds centerCrop only if requested, and
            // each other filter adds one transformation from mTransformProvider built with the
            // resolved context.
            if (option.getFilterEnum() == ImageOption.FilterEnum.Default) {
                if (option.isCenterCrop()) {
                    requestBuilder = requestBuilder.centerCrop();
                }
            } else {
                switch (option.getFilterEnum()) {
                    case Circle:
                        requestBuilder = requestBuilder.a(mTransformProvider.getCircleTransformation(context, option.getBorderPX(), option.getBorderColor()));
                        break;
                    case Round:
                        requestBuilder = requestBuilder.a(mTransformProvider.getRoundTransformation(context, option.getRoundCornerPX(),
                                option.getRoundCornerType()));
                        break;
                    case WaterMark:
                        // WaterMark adds nothing when the watermark resource is -1; the
                        // WaterMarkColorFilter case below passes the id without this check.
                        if (option.getWaterMarkResId() != -1) {
                            requestBuilder = requestBuilder.a(mTransformProvider.getWatermarkTransformation(context, option.getWaterMarkResId(),
                                    option.getWatermarkGravity()));
                        }
                        break;
                    case ColorFilter:
                        requestBuilder = requestBuilder.a(mTransformProvider.getColorFilterTransformation(context, option.getFilterColor()));
                        break;
                    case WaterMarkColorFilter:
                        requestBuilder = requestBuilder.a(mTransformProvider.getWaterMarkColorFilterTransformation(context, option.getWaterMarkResId()
                                , option.getWatermarkGravity(), option.getFilterColor()));
                        break;
                }
            }
        }
        return requestBuilder;
    }


    /**
     * A new ColorDrawable is created on each call, so no two requests share a placeholder
     * instance.
     */
    private static Drawable generateLoadingDrawable() {
        return new ColorDrawable(LOADING_COLOR);
    }
}
