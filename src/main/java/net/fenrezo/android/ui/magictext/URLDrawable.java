/*
 * Shows a loading placeholder, a failed placeholder or a loaded image in place of an image in
 * text, picking one from a state that loading(), failed() and success() set. Each of those calls
 * copies the chosen drawable's bounds onto this drawable and invalidates it so the host redraws.
 * The loaded image is set through the setDrawable overloads, which scale it to fit a maximum
 * width. draw() forwards to the chosen drawable and reports any error together with the image URL.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.http.XLErrorReporter;

/**
 * 魔法图片 Drawable
 */
public class URLDrawable extends BitmapDrawable {

    /**
     * Used here only to label error reports from draw().
     */
    private String mImageUrl;
    private Drawable mDrawable;
    private Drawable mLoadingDrawable;
    private Drawable mFailedDrawable;

    private enum State {
        None, Loading, Success, Failed
    }

    /**
     * Starts as None, which getStateDrawable treats the same as Failed.
     */
    private State mState = State.None;

    public URLDrawable(Context context, String imageUrl) {

        mLoadingDrawable = context.getResources().getDrawable(R.mipmap.magic_text_image_loading);
        mFailedDrawable = context.getResources().getDrawable(R.mipmap.magic_text_image_error);

        // Both placeholders get the same fixed bounds, and loading() and failed() copy those
        // bounds onto this drawable.
        mLoadingDrawable.setBounds(0, 0, MagicImageHelper.PLACE_HOLDER_WIDTH_PX, MagicImageHelper.PLACE_HOLDER_HEIGHT_PX);
        mFailedDrawable.setBounds(0, 0, MagicImageHelper.PLACE_HOLDER_WIDTH_PX, MagicImageHelper.PLACE_HOLDER_HEIGHT_PX);

        mImageUrl = imageUrl;
    }

    /**
     * Returns the failed placeholder both for None and for Success when no loaded drawable has
     * been set yet.
     */
    private Drawable getStateDrawable() {
        Drawable drawable = null;
        switch (mState) {
            case Failed:
                drawable = mFailedDrawable;
                break;
            case Loading:
                drawable = mLoadingDrawable;
                break;
            case Success:
                drawable = mDrawable;
                break;
        }

        //  @warn 异步回来 mDrawable 可能还是空
        if (drawable == null) {
            drawable = mFailedDrawable;
        }

        return drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // Catches every Throwable so a broken drawable cannot throw out of the host's draw
            // pass.
            getStateDrawable().draw(canvas);
        } catch (Throwable e) {
            XLErrorReporter.get().handle(new Exception("draw exception:" + mImageUrl,
                    e));
        }
    }

    public void setDrawable(Drawable drawable) {
        this.mDrawable = drawable;
    }

    /**
     * Converts intrinsic size to pixels by density, adding 0.5 so the int cast rounds, then scales
     * proportionally when wider than maxWidth. Example: intrinsic 200x100 at density 2 gives
     * 400.5x200.5; with maxWidth 300, h becomes 200.5 / (400.5 / 300) ≈ 150.2, so the bounds are
     * 300x150.
     */
    public void setDrawable(Drawable drawable, int maxWidth) {
        float w = (float) drawable.getIntrinsicWidth() * DisplayUtil.getDensity() + 0.5f;
        float h = (float) drawable.getIntrinsicHeight() * DisplayUtil.getDensity() + 0.5f;
        float max = (float) maxWidth;
        // 超过最大宽度时按比例缩小
        if (w > max) {
            h /= w / max;
            w = max;
        }
        setDrawable(drawable, (int) w, (int) h);

    }

    /**
     * Sets only the given drawable's bounds; this drawable's own bounds change on the next
     * success().
     */
    public void setDrawable(Drawable drawable, int w, int h) {
        drawable.setBounds(new Rect(0, 0, w, h));
        setDrawable(drawable);
    }

    public void loading() {
        mState = State.Loading;
        setBounds(mLoadingDrawable.getBounds());
        invalidateSelf();
    }

    public void failed() {
        mState = State.Failed;
        setBounds(mFailedDrawable.getBounds());
        invalidateSelf();
    }

    /**
     * With no loaded drawable, the previous bounds are kept and draw() falls back to the failed
     * placeholder.
     */
    public void success() {
        mState = State.Success;
        if (mDrawable != null) {
            setBounds(mDrawable.getBounds());
        }
        invalidateSelf();
    }

    public boolean isFailed() {
        return mState == State.Failed;
    }

    /**
     * Rescales the loaded drawable to a new width; nothing happens before one is set. This
     * drawable's own bounds are updated only by a later success().
     */
    public void refreshWidth(int textWidth) {
        if (mDrawable == null) {
            return;
        }
        setDrawable(mDrawable, textWidth);
    }

}
