/*
 * Supplies an Html.ImageGetter for a TextView or EditText and tracks the images it starts loading.
 * Input placeholder sources become transparent drawables that only reserve space, sized from
 * putImageSpanSize overrides or the width in the source. Other sources get a URLDrawable loaded
 * through ImageManager and marked loading, then success or failed, after which the target view is
 * asked to lay out again. pickImg sets a count of expected images that each finished load
 * decrements and reports to the IPictureLoadCallBack. releasePreviousDrawables resets this state,
 * and setMaxImageWidth re-fits the images loaded so far.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.common.compress.info.Size;

/**
 * Description：MagicTextView的自定义图片获取器，支持本地、网络图片，以及本地插入的资源图标
 */

public class MagicImageGetter {

    private final Context mContext;
    private final View mTargetView;  //可能为EditText也可能为TextView

    /**
     * Widest an image or placeholder may be; starts at the screen width.
     */
    private int mMaxWidth;
    /**
     * Keyed by input answer id; an entry sets both the width and height of that placeholder.
     */
    private final HashMap<String, Size> mInputSizeMap;  //输入类型的Size信息

    private Drawable mPlaceHolder;
    private Drawable mErrorImage;

    private IPictureLoadCallBack mPictureCallBack;

    /**
     * Keeps each load callback referenced until releasePreviousDrawables.
     */
    private final HashSet<ILoadingCallback> callbackList;
    /**
     * Only successfully loaded drawables, so setMaxImageWidth can re-fit them.
     */
    private final List<URLDrawable> mSuccessDrawables;

    /**
     * Set by pickImg and decremented by each finished load, success or failure; the decremented
     * value is what the callback receives.
     */
    private int mRunningTask;

    public MagicImageGetter(View pTargetView) {
        mMaxWidth = DisplayUtil.getScreenWidth();
        mInputSizeMap = new HashMap<>(2);
        callbackList = new HashSet<>();
        mSuccessDrawables = new ArrayList<>();
        mRunningTask = 0;

        mTargetView = pTargetView;
        mContext = pTargetView.getContext();
    }

    public Size getImageSpanSize(String pKey) {
        return mInputSizeMap.get(pKey);
    }

    public void putImageSpanSize(String pKey, int pWidth, int pHeight) {
        Size size = new Size(pWidth, pHeight);
        mInputSizeMap.put(pKey, size);
    }

    /**
     * Callbacks of earlier loads are no longer held, and the count and size overrides start over.
     */
    public void releasePreviousDrawables() {
        callbackList.clear();
        mSuccessDrawables.clear();
        mRunningTask = 0;
        mInputSizeMap.clear();
    }

    /**
     * Without a picture callback the count is left unset, since nobody would receive it.
     */
    public void pickImg(String pHtml) {
        if (mPictureCallBack == null) {
            return;
        }

        mRunningTask = MagicImageHelper.pickImageUrlList(pHtml);
    }

    public void donePictureLoadCallBack() {
        if (mPictureCallBack != null) {
            // Reports completion with no source, success and zero remaining.
            mPictureCallBack.loadSingleImg(null, true, 0);
        }
    }

    public Html.ImageGetter getAsyncImageGetter() {
        return asyncImageGetter;
    }

    private final Html.ImageGetter asyncImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(final String source) {
            // An empty source gets no drawable.
            if (TextUtils.isEmpty(source)) {
                return null;
            }

            if (source.contains("FENREZOAndroidInput_")) {  //占位符
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                int realWidth = MagicImageHelper.PLACE_HOLDER_WIDTH_PX;
                int realHeight = MagicImageHelper.PLACE_HOLDER_HEIGHT_PX;

                // Without parsable input info the default size is kept and not clamped.
                String[] answerStr = MagicImageHelper.getXLInputInfo(source);
                if (!CommonUtil.isEmpty(answerStr)) {
                    String inputAnswerId = MagicImageHelper.getInputAnswerId(answerStr);
                    if (mInputSizeMap.containsKey(inputAnswerId)) {
                        Size size = mInputSizeMap.get(inputAnswerId);
                        realWidth = size.getWidth();
                        realHeight = size.getHeight();
                    } else {
                        // Only the width comes from the source and the height stays at the
                        // default; a width of 800 with a 720 limit becomes 720 below.
                        realWidth = ConvertUtil.toIntForServer(MagicImageHelper.getInputWidth(answerStr));
                    }
                    realWidth = Math.min(realWidth, mMaxWidth);
                }

                Rect r = new Rect(0, 0, realWidth, realHeight);
                colorDrawable.setBounds(r);
                return colorDrawable;
            }

            final URLDrawable urlDrawable = new URLDrawable(mContext, source);

            urlDrawable.loading(); //设置loading状态

            ILoadingCallback callback = new ILoadingCallback() {
                @Override
                public void onFail() {
                    // The error image is read from resources on the first failure.
                    ensureErrorImage();
                    urlDrawable.failed();
                    mTargetView.requestLayout();
                    mRunningTask--;

                    if (mPictureCallBack != null)
                        mPictureCallBack.loadSingleImg(source, false, mRunningTask);
                }

                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    // Fitted against the width limit in force when the load ends.
                    urlDrawable.setDrawable(drawable, mMaxWidth);

                    urlDrawable.success();
                    mSuccessDrawables.add(urlDrawable);
                    mTargetView.requestLayout();
                    mRunningTask--;

                    if (mPictureCallBack != null)
                        mPictureCallBack.loadSingleImg(source, true, mRunningTask);
                }
            };

            callbackList.add(callback);

            ImageManager.loadDrawable(mContext, source, callback);


            return urlDrawable;
        }
    };

    public Drawable getErrorImage() {
        return mErrorImage;
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    public void setErrorImage(Drawable pErrorImage) {
        if (pErrorImage == null) {
            return;
        }

        mErrorImage = pErrorImage;
        // Bounds are reset to the fixed placeholder size whatever the drawable's own size.
        refreshPlaceHolderBounds(pErrorImage);
    }

    public void setMaxImageWidth(int pMaxWidth) {
        // An equal width does nothing; otherwise only drawables already loaded are re-fitted, not
        // placeholders or pending loads.
        if (pMaxWidth == mMaxWidth) {
            return;
        }
        mMaxWidth = pMaxWidth;

        for (URLDrawable urlDrawable : mSuccessDrawables) {
            if (urlDrawable == null) {
                continue;
            }
            urlDrawable.refreshWidth(pMaxWidth);
        }
    }

    public void setPictureLoadCallBack(IPictureLoadCallBack pCallBack) {
        mPictureCallBack = pCallBack;
    }

    public void setPlaceHolder(Drawable pPlaceHolder) {
        if (pPlaceHolder == null) {
            return;
        }
        this.mPlaceHolder = pPlaceHolder;
        refreshPlaceHolderBounds(pPlaceHolder);
    }

    private void refreshPlaceHolderBounds(Drawable pDrawable) {
        int realWidth = MagicImageHelper.PLACE_HOLDER_WIDTH_PX;
        int realHeight = MagicImageHelper.PLACE_HOLDER_HEIGHT_PX;
        pDrawable.setBounds(0, 0, realWidth, realHeight);
    }

    private void ensurePlaceHolder() {
        if (mPlaceHolder != null) {
            return;
        }
        // Reads the loading drawable from resources only when none was set.
        setPlaceHolder(mContext.getResources().getDrawable(R.mipmap.magic_text_image_loading));
    }

    private void ensureErrorImage() {
        if (mErrorImage != null) {
            return;
        }
        setErrorImage(mContext.getResources().getDrawable(R.mipmap.magic_text_image_error));
    }


}
