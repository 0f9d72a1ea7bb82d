/*
 * Turns an ImageOption, a Glide scope and a URL into a Glide request and starts it. The static
 * generateRequestBuilder does the work for both into(...) methods and for
 * ImageManager.bindImageWithTag. It returns null when there is no live scope; otherwise it builds
 * one RequestOptions from the option and applies it only if a setting was added. Loads into an
 * ImageView go straight to Glide. Loads into an ILoadingCallback go through a SimpleTarget that
 * turns bitmap and GIF results into a drawable-and-bitmap pair. The URL is given through url(...)
 * before into(...), and a null URL is loaded as an empty string.
 */
package net.fenrezo.android.core.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import net.fenrezo.android.core.R;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.image.cache.ImageCacheSignature;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.core.image.transform.TransformationProvider;

public class ImageRequestBuilder implements ImageManager.IImageManager, ImageManager.IImageRequestBuilder {

    /**
     * Shared by all requests; it builds the Round, Circle, WaterMark and ColorFilter
     * transformations.
     */
    private static final TransformationProvider mTransformProvider = new TransformationProvider();
    /**
     * Starts as the provider's default option and is replaced through setImageOption by
     * ImageOptionBuilder.by.
     */
    @NonNull
    private ImageOption mImageOption;

    /**
     * ImageOptionBuilder sets either this or the fragment and leaves the other null. When a
     * fragment is present, it decides the Glide scope.
     */
    private final Context mContext;

    private final Fragment mFragment;

    /**
     * Null until url(...) is called.
     */
    private String mUrl;

    ImageRequestBuilder(Context context, Fragment fragment) {
        mContext = context;
        mFragment = fragment;
        mImageOption = ImageManager.getCommonProvider().getDefaultOption();
    }

    @Override
    public void into(ImageView target) {
        // A null builder means the scope is missing or its activity is destroyed or finishing, and
        // then nothing is loaded.
        RequestBuilder<Drawable> requestBuilder = generateRequestBuilder(mFragment, mContext, mUrl, target, mImageOption);
        if (requestBuilder != null) {
            requestBuilder.into(target);
        }
    }

    @Override
    public void into(ILoadingCallback callback) {

        // No view is passed, so hasBounds is false. The grey fallback placeholder and centre-crop
        // are therefore never applied to callback loads.
        RequestBuilder<Drawable> requestBuilder = generateRequestBuilder(mFragment, mContext, mUrl, null, mImageOption);

        if (requestBuilder != null) {
            // When the builder is null, the callback receives no call at all, neither success nor
            // failure.
            requestBuilder.into(generateDrawableTarget(callback));
        }
    }

    /**
     * Returns null when neither scope is usable; otherwise returns a Glide builder for the URL,
     * with options applied only when the ImageOption asks for something.
     */
    static RequestBuilder<Drawable> generateRequestBuilder(Fragment fragment, Context context, String url, ImageView target, ImageOption imageOption) {
        //activity/fragment所在的activity是否已destroy

        if (fragment == null && context == null) {
            return null;
        }

        // A detached fragment has a null context, which isActivityDestroyed treats as destroyed.
        if (fragment != null) {
            if (isActivityDestroyed(fragment.getContext())) {
                return null;
            }
        }

        // When both scopes are given, both checks run and either one failing returns null.
        if (context != null) {
            if (isActivityDestroyed(context)) {
                return null;
            }
        }

        // A null URL becomes empty, so the contains check and the signature below never receive
        // null.
        url = url == null ? "" : url;

        // 公式地址中存在空格时需替换
        if (url.contains("mathtex.cgi?")) {
            // Only URLs containing "mathtex.cgi?" have their spaces replaced; other URLs keep them
            // as they are.
            url = XLLibCoreUtils.replaceSpace(url);
        }


        // A fragment scope ties the request to the fragment's lifecycle; otherwise the context
        // decides.
        RequestManager rm = fragment == null ? Glide.with(context) : Glide.with(fragment);
        RequestBuilder<Drawable> requestBuilder = rm.load(url);
        // Context for the watermark transformations, taken from the same source as the Glide
        // scope.
        Context realContext = fragment == null ? context : fragment.getContext();

        // Adds a signature built from the final URL, after any space replacement, to the cache
        // key.
        BaseRequestOptions<?> requestOptions = new RequestOptions().signature(new ImageCacheSignature(url));

        // Stays false unless a setting beyond the signature is added. If it stays false, the plain
        // builder is returned and the signature is not applied either.
        boolean needApplyOptions = false;

        // ALL keeps both the source data and the transformed result in the disk cache.
        if (imageOption.isCacheSource()) {
            requestOptions = ((RequestOptions) requestOptions).diskCacheStrategy(DiskCacheStrategy.ALL);
            needApplyOptions = true;
        }
        // 加载占位图触发的条件
        // 1. ImageOption 没设置不使用占位图
        // 2. ImageOption 设置了占位图,或 ImageView 有确定的边界
        boolean hasBounds = hasBounds(target);
        // For example: with noPlaceHolder false, no loading id, and a 100 by 100 view, the grey
        // colour is used. The same view with a wrap_content width gets no placeholder.
        Integer loadingDrawableId = null;
        if (!imageOption.isNoPlaceHolder()) {
            if (null != imageOption.getLoadingDrawableId()) {
                loadingDrawableId = imageOption.getLoadingDrawableId();
            } else if (hasBounds) {
                // A colour resource serves as the placeholder drawable.
                loadingDrawableId = R.color.color_e5e5e5;
            }
        }

        if (null != loadingDrawableId) {
            requestOptions = ((RequestOptions) requestOptions).placeholder(loadingDrawableId);
            needApplyOptions = true;
        }

        // The error drawable is set whenever the option has one, independent of noPlaceHolder and
        // the view's bounds.
        if (null != imageOption.getErrorDrawableId()) {
            requestOptions = ((RequestOptions) requestOptions).error(imageOption.getErrorDrawableId());
            needApplyOptions = true;
        }

        // Both sizes must be positive. For example, 300 by 0 leaves Glide to size from the target.
        if (imageOption.getWidth() > 0 && imageOption.getHeight() > 0) {
            requestOptions = ((RequestOptions) requestOptions).override(imageOption.getWidth(), imageOption.getHeight());
            needApplyOptions = true;
        }

        // At most one shape treatment is applied: centre-crop under the Default filter, or exactly
        // one filter transformation otherwise.
        if (imageOption.getFilterEnum() == ImageOption.FilterEnum.Default) {
            // Centre-crop needs fixed bounds, so it is skipped for wrap_content views and for
            // callback loads.
            if (imageOption.isCenterCrop() && hasBounds) {
                requestOptions = ((RequestOptions) requestOptions).centerCrop();
                needApplyOptions = true;
            }
        } else {
            switch (imageOption.getFilterEnum()) {
                // Already handled by the if above, so nothing happens here.
                case Default:
                    break;
                // Corner radius and corner type come from setRound.
                case Round:
                    requestOptions = ((RequestOptions) requestOptions).transform(mTransformProvider.getRoundTransformation(imageOption.getRoundCornerPX(),
                            imageOption.getRoundCornerType()));
                    needApplyOptions = true;
                    break;
                // Border width and colour come from the option.
                case Circle:
                    requestOptions = ((RequestOptions) requestOptions).transform(mTransformProvider.getCircleTransformation(imageOption.getBorderPX(),
                            imageOption.getBorderColor()));
                    needApplyOptions = true;
                    break;
                // Without a watermark resource id, this case adds nothing and leaves
                // needApplyOptions unchanged.
                case WaterMark:
                    if (null != imageOption.getWaterMarkResId()) {
                        requestOptions = ((RequestOptions) requestOptions).transform(mTransformProvider.getWatermarkTransformation(realContext, imageOption.getWaterMarkResId(),
                                imageOption.getWatermarkGravity()));
                        needApplyOptions = true;
                    }
                    break;
                case ColorFilter:
                    requestOptions = ((RequestOptions) requestOptions).transform(mTransformProvider.getColorFilterTransformation(imageOption.getFilterColor()));
                    needApplyOptions = true;
                    break;
                // Watermark and colour filter are combined into one transformation.
                case WaterMarkColorFilter:
                    requestOptions = ((RequestOptions) requestOptions).transform(mTransformProvider.getWaterMarkColorFilterTransformation(realContext,
                            imageOption.getWaterMarkResId(),
                            imageOption.getWatermarkGravity(),
                            imageOption.getFilterColor()
                    ));
                    needApplyOptions = true;
                    break;
            }
        }

        // All settings were chained onto the one RequestOptions that already holds the signature,
        // and it is applied in a single step here.
        return needApplyOptions ? requestBuilder.apply(requestOptions) : requestBuilder;
    }

    /**
     * Adapts Glide's target callbacks to ILoadingCallback, turning failed loads and unusable
     * resources alike into onFail.
     */
    private static SimpleTarget<Drawable> generateDrawableTarget(final ILoadingCallback callback) {
        return new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Glide's own handling runs first, then the caller is told.
                super.onLoadFailed(errorDrawable);
                callback.onFail();
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // A bitmap result that is null or has zero bytes is reported as a failure, not a
                // success.
                if (resource instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    if (bitmap == null || bitmap.getByteCount() == 0) {
                        callback.onFail();
                        return;
                    }
                    callback.onSuccess(resource, bitmap);

                } else if (resource instanceof GifDrawable) {
                    // A GIF is reduced to its first frame, so callers receive a still image.
                    Bitmap bitmap = ((GifDrawable) resource).getFirstFrame();
                    if (bitmap == null || bitmap.getByteCount() == 0) {
                        callback.onFail();
                        return;
                    }
                    // The first frame is wrapped in a new BitmapDrawable, so callers get the
                    // same pair as in the branch above.
                    Drawable drawable = new BitmapDrawable(null, bitmap);
                    callback.onSuccess(drawable, bitmap);
                } else {
                    // Any other drawable type is reported as a failure.
                    callback.onFail();
                }
            }
        };
    }

    /**
     * A null context counts as destroyed. A context with no Activity behind it counts as alive.
     */
    private static boolean isActivityDestroyed(Context realContext) {

        if (realContext == null) {
            return true;
        }
        Activity activity = XLLibCoreUtils.getActivity(realContext);

        // A finishing activity is treated like a destroyed one, so loads started while it finishes
        // are skipped.
        return activity != null && (activity.isDestroyed() || activity.isFinishing());

    }

    /**
     * Bounds mean layout params exist and neither side is wrap_content, so both match_parent and
     * fixed sizes qualify.
     */
    private static boolean hasBounds(ImageView view) {
        return null != view && null != view.getLayoutParams() &&
                view.getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT &&
                view.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    /**
     * Replaces the default option set in the constructor.
     */
    public ImageRequestBuilder setImageOption(@NonNull ImageOption imageOption) {
        mImageOption = imageOption;
        return this;
    }

    /**
     * Stores the URL only; loading waits for into(...).
     */
    @Override
    public ImageManager.IImageRequestBuilder url(String url) {
        mUrl = url;
        return this;
    }

}
