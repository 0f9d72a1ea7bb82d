package net.fenrezo.core.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.a_2;
import com.bumptech.glide.g.a.c;
import com.bumptech.glide.g.b.g;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.resource.bitmap.j;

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
     * Placeholder color, used only when the option gives no loading resource and allows a
     * placeholder.
     */
    private static final int LOADING_COLOR = Color.parseColor("#e5e5e5");
    private static final ImageOptionProvider mOptionProvider = new ImageOptionProvider();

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

    public static void bindImage(Context context, ImageView imageView, String url, ImageOption imageOption) {
        a_2 requestBuilder = generateRequestBuilder(null, context, null, url, imageOption);
        requestBuilder.a(imageView);
    }

    public static void bindImage(Fragment context, ImageView imageView, String url) {
        bindImage(context, imageView, url, mOptionProvider.getDefaultOption());
    }

    public static void bindImage(Fragment context, ImageView imageView, String url, ImageOption imageOption) {
        a_2 requestBuilder = generateRequestBuilder(context, null, null, url, imageOption);
        requestBuilder.a(imageView);
    }


    public static void loadDrawable(Context context, String url, ILoadingCallback callback) {
        loadDrawable(context, url, callback, mOptionProvider.getRawRatioOption());
    }

    public static void loadDrawable(Context context, String url, ILoadingCallback callback, ImageOption option) {
        a_2 requestBuilder = generateRequestBuilder(null, context, callback, url, option);

        requestBuilder.a(generateDrawableTarget(callback));
    }

    /**
     * The callback is invoked without a null check, so loadDrawable callers must pass a non-null
     * one.
     */
    private static g generateDrawableTarget(final ILoadingCallback callback) {
        return new g<j>() {

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The parent handler runs first, then the caller is told.
                super.onLoadFailed(e, errorDrawable);
                callback.onFail();
            }

            @Override
            public void onResourceReady(j resource, c<? super j> glideAnimation) {
                // A result without a usable bitmap, or one of zero bytes, counts as failure, so
                // onSuccess always gets a non-empty bitmap.
                if (resource == null || resource.b() == null || resource.b().getByteCount() == 0) {
                    callback.onFail();
                } else {
                    callback.onSuccess(resource, resource.b());
                }
            }
        };
    }

    public static void loadDrawable(Fragment fragment, String url, ILoadingCallback callback) {
        a_2 requestBuilder = generateRequestBuilder(fragment, null, callback, url, mOptionProvider.getDefaultOption());

        requestBuilder.a(generateDrawableTarget(callback));
    }

    public static void loadDrawable(Fragment fragment, String url, ILoadingCallback callback, ImageOption option) {
        a_2 requestBuilder = generateRequestBuilder(fragment, null, callback, url, option);

        requestBuilder.a(generateDrawableTarget(callback));
    }

    //----------------------GIF---------------------------------------------

    /**
     * 仅支持res资源
     */
    public static void loadGif(Context context, @DrawableRes int drawableId, ImageView imageView) {
        g_2.b(context).a(drawableId).h().a(imageView);
    }

    public static void loadImage(Context context, @DrawableRes int drawableId, ImageView imageView) {
        g_2.b(context).a(drawableId).a(imageView);
    }

    //--------------------------实现-----------------------------------------------------------------

    private static a_2 generateRequestBuilder(final Fragment fragment,
                                              Context context, final ILoadingCallback callback, String url, ImageOption option) {
        // A null url becomes empty so the contains check below cannot throw.
        url = url == null ? "" : url;

        // Only urls containing this marker are passed through encodeString; all others are used as
        // given.
        if (url.contains("mathtex.cgi?")) {
            url = CommonUtil.encodeString(url);
        }

        com.bumptech.glide.j glideBuilder;
        a_2 requestBuilder = null;

        if (fragment == null) {
            glideBuilder = g_2.b(context);
        } else {
            // With a fragment, its context replaces the argument; the Wi-Fi check, drawable lookup
            // and transformations below all use it.
            context = fragment.getContext();
            glideBuilder = g_2.a(fragment);
        }


        if (option.getLoadNetWorkEnum() == ImageOption.LoadNetWorkEnum.Default) {
            if (option.isCacheSource()) {
                requestBuilder = glideBuilder.a(url).a(b_2.ALL);
            } else {
                requestBuilder = glideBuilder.a(url);
            }
        } else {
            // requestBuilder stays null if the enum value matches none of these cases; the block
            // below then does nothing and null is returned.
            switch (option.getLoadNetWorkEnum()) {
                case Local:
                    requestBuilder = glideBuilder.a(new NetworkDisableLoader(callback)).a(url).a(b_2.SOURCE);
                    break;
                case Wifi:
                    if (DeviceUtil.isWifiConnected(context)) {
                        if (option.isCacheSource()) {
                            requestBuilder = glideBuilder.a(url).a(b_2.ALL);
                        } else {
                            requestBuilder = glideBuilder.a(url);
                        }
                    } else {
                        // Off Wi-Fi this takes the same path as Local. For bindImage the callback
                        // passed here is null.
                        requestBuilder = glideBuilder.a(new NetworkDisableLoader(callback)).a(url).a(b_2.SOURCE);
                    }
                    break;
            }
        }
        if (requestBuilder != null) {
            Drawable loadingDrawable = null;


            // -1 means unset. A loading resource wins even when isNoPlaceHolder is true.
            if (option.getLoadingDrawableId() != -1) {
                // 资源loading优先级最高
                loadingDrawable = context.getResources().getDrawable(option.getLoadingDrawableId());
            } else if (!option.isNoPlaceHolder()) {
                loadingDrawable = generateLoadingDrawable();
            }

            if (loadingDrawable != null) {
                requestBuilder.a(loadingDrawable);
            }

            if (option.getErrorDrawableId() != -1) {
                requestBuilder.a(option.getErrorDrawableId());
            }

            // A size is applied only when both sides are positive; otherwise none is set.
            if (option.getWidth() > 0 && option.getHeight() > 0) {
                requestBuilder.a(option.getWidth(), option.getHeight());
            }

            // Center crop applies only with the Default filter; any other filter is used instead
            // of it, never together.
            if (option.getFilterEnum() == ImageOption.FilterEnum.Default) {
                if (option.isCenterCrop()) {
                    requestBuilder = requestBuilder.a();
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
                        // A watermark filter without a resource id adds no transformation at all.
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


    private static Drawable generateLoadingDrawable() {
        return new ColorDrawable(LOADING_COLOR);
    }
}
