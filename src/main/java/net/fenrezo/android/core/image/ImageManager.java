/*
 * Static entry points for loading images with Glide, either into an ImageView or into an
 * ILoadingCallback. Most overloads go through option(), which seeds an ImageOptionBuilder from a
 * given ImageOption or the shared default. Then by(...) picks the Context or Fragment scope,
 * url(...) records the address, and into(...) starts the load via ImageRequestBuilder. The
 * tag-based methods store the requested resource or URL under R.id.image_target_tag and show a
 * result only if the tag still matches, so a view reused for a newer request ignores an older one.
 * Drawable-resource and GIF loads call Glide directly, without options.
 */
package net.fenrezo.android.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import net.fenrezo.android.core.R;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.core.image.option.ImageOptionProvider;

/**
 * if you want to show a big photo, you could set the video option's isCenterCrop = false,
 * and add {@link ImageView.ScaleType#FIT_CENTER} scaleType to your imageView at your activity.
 */
public class ImageManager {

    /**
     * First stage of the fluent chain: it takes the URL and returns the stage that starts the
     * load.
     */
    public interface IImageManager {

        IImageRequestBuilder url(String url);
    }

    /**
     * Final stage: it starts the load into a view or delivers the drawable to a callback.
     */
    public interface IImageRequestBuilder {

        void into(ImageView target);

        void into(ILoadingCallback callback);

    }

    /**
     * Shared by every caller. It supplies the default, raw-ratio and video options used here and
     * in ImageOptionBuilder.
     */
    private static final ImageOptionProvider mOptionProvider = new ImageOptionProvider();


    /**
     * The tag is set before the load starts, so the check in setResource compares against the
     * latest request made for this view.
     */
    public static void loadImageWithTag(Context context, @DrawableRes int imageRes, final ImageView target) {
        target.setTag(R.id.image_target_tag, String.valueOf(imageRes));
        Glide.with(context)
                .load(imageRes)
                .into(new DrawableImageViewTarget(target) {
                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        // The tag is read when the result arrives, not when the load starts. For
                        // example, loading res A and then res B into one view makes A's late
                        // result skip the view.
                        String url = target.getTag(R.id.image_target_tag) != null ?
                                (String) target.getTag(R.id.image_target_tag) : null;
                        if (TextUtils.equals(url, String.valueOf(imageRes))) {
                            super.setResource(resource);
                        }
                    }
                });
    }

    /**
     * 此方法请勿随意使用(目前根据url是否一致来判断是否展示,这样可能会导致图片不展示)
     */
    public static void bindImageWithTag(ImageView imageView, String url) {
        // Uses the view's context with a null fragment and the default option. A null builder
        // means the context is gone or its activity is destroyed or finishing.
        RequestBuilder<Drawable> requestBuilder = ImageRequestBuilder.generateRequestBuilder(null,
                imageView.getContext(), url, imageView, ImageManager.getCommonProvider().getDefaultOption());

        if (requestBuilder != null) {
            // The tag is set only when a load will actually start, and from then on any pending
            // result for a different URL is ignored.
            imageView.setTag(R.id.image_target_tag, url);
            requestBuilder.into(new DrawableImageViewTarget(imageView) {
                @Override
                protected void setResource(@Nullable Drawable resource) {
                    String tmpUrl = imageView.getTag(R.id.image_target_tag) != null ?
                            (String) imageView.getTag(R.id.image_target_tag) : null;
                    if (TextUtils.equals(tmpUrl, url)) {
                        // The drawable is set directly on the view only when the tag still holds
                        // this URL; otherwise the view is left as it is.
                        imageView.setImageDrawable(resource);
                    }
                }
            });
        }
    }

    /**
     * Scope and context come from the view itself, with the default option.
     */
    public static void bindImage(ImageView target, String url) {
        option().by(target).url(url).into(target);
    }

    public static void bindImage(ImageView target, String url, ImageOption option) {
        option(option).by(target).url(url).into(target);
    }

    public static void bindImage(Context context, ImageView target, String url) {
        option().by(context).url(url).into(target);
    }

    public static void bindImage(Context context, ImageView target, String url, ImageOption option) {
        option(option).by(context).url(url).into(target);
    }

    public static void bindImage(Fragment fragment, ImageView target, String url) {
        option().by(fragment).url(url).into(target);
    }

    public static void bindImage(Fragment fragment, ImageView target, String url, ImageOption option) {
        option(option).by(fragment).url(url).into(target);
    }

    /**
     * Loads a local drawable with Glide scoped to the view, bypassing ImageOption, placeholders
     * and tags.
     */
    public static void bindImage(ImageView target, @DrawableRes int drawableId) {
        Glide.with(target).load(drawableId).into(target);
    }

    /**
     * With no option given, this Context overload uses the raw-ratio option, while the Fragment
     * overload below uses the default option.
     */
    public static void loadDrawable(Context context, String url, ILoadingCallback callback) {
        option(mOptionProvider.getRawRatioOption()).by(context).url(url).into(callback);
    }

    public static void loadDrawable(Context context, String url, ILoadingCallback callback, ImageOption option) {
        option(option).by(context).url(url).into(callback);
    }

    /**
     * Default option here, unlike the Context overload above.
     */
    public static void loadDrawable(Fragment fragment, String url, ILoadingCallback callback) {
        option().by(fragment).url(url).into(callback);
    }

    public static void loadDrawable(Fragment fragment, String url, ILoadingCallback callback, ImageOption option) {
        option(option).by(fragment).url(url).into(callback);
    }

    /**
     * asGif makes Glide decode the resource as an animated GIF rather than a general drawable.
     */
    public static void loadGif(Context context, @DrawableRes int gifRes, ImageView target) {
        Glide.with(context)
                .asGif()
                .load(gifRes)
                .into(target);
    }

    /**
     * Uses the video option and sets the drawable on the view on success. A failure leaves the
     * view unchanged.
     */
    public static void loadBigVideoFit(final Context context, final ImageView ivVideo, String url) {
        loadDrawable(context, url, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable result, Bitmap bitmap) {
                ivVideo.setImageDrawable(result);
            }

            @Override
            public void onFail() {

            }
        }, getCommonProvider().getVideoOption());
    }


    public static ImageOptionProvider getCommonProvider() {
        return mOptionProvider;
    }

    /**
     * Each call returns a new builder seeded with the provider's default option.
     */
    public static ImageOptionBuilder option() {
        return new ImageOptionBuilder();
    }

    /**
     * A null option falls back to the default inside apply.
     */
    public static ImageOptionBuilder option(ImageOption imageOption) {
        return new ImageOptionBuilder().apply(imageOption);
    }


}
