/*
 * A BitmapDrawable that stands in for an image loaded from elsewhere, drawing a loading
 * placeholder, a failure placeholder or the loaded drawable according to its state. Callers switch
 * state with loading(), success() or failed(). Each of these copies the chosen drawable's bounds
 * onto this one and invalidates it. The setDrawable overloads size the loaded drawable, so
 * setDrawable has to be called before success() for the new size to take effect.
 */
package net.fenrezo.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.magictext.MagicImageHelper;

public class URLDrawable extends BitmapDrawable {
    private enum State {
        None, Loading, Success, Failed,
    }

    /**
     * Starts at None, which draws the failure image until loading() or success() is called.
     */
    private State mState = State.None;
    private Drawable mLoadingDrawable;
    private Drawable mFailedDrawable;

    private Drawable mDrawable;

    public boolean isFailed() {
        return mState == State.Failed;
    }

    public URLDrawable(Context context) {
        mLoadingDrawable = context.getResources().getDrawable(R.mipmap.magic_text_image_loading);
        mFailedDrawable = context.getResources().getDrawable(R.mipmap.magic_text_image_error);
        mLoadingDrawable.setBounds(0, 0, MagicImageHelper.PLACE_HOLDER_WIDTH_PX, MagicImageHelper.PLACE_HOLDER_HEIGHT_PX);
        mFailedDrawable.setBounds(0, 0, MagicImageHelper.PLACE_HOLDER_WIDTH_PX, MagicImageHelper.PLACE_HOLDER_HEIGHT_PX);
    }

    @Override
    public void draw(Canvas canvas) {
        getStateDrawable().draw(canvas);
    }

    /**
     * None, and Success with no drawable set, both fall back to the failure image, so draw always
     * has a drawable to paint.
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
        if (drawable == null) {
            drawable = mFailedDrawable;
        }
        return drawable;
    }

    public void failed() {
        mState = State.Failed;
        // Copies the placeholder's bounds so this drawable takes the placeholder's size instead of
        // the size it had before.
        setBounds(mFailedDrawable.getBounds());
        /**
         * 刷新drawable绘制
         */
        invalidateSelf();
    }

    public void success() {
        mState = State.Success;
        // If no drawable has been set yet, the bounds stay at whatever the previous state left
        // them.
        if (mDrawable != null) {
            setBounds(mDrawable.getBounds());
        }
        invalidateSelf();
    }

    public void loading() {
        mState = State.Loading;
        setBounds(mLoadingDrawable.getBounds());
        invalidateSelf();
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    /**
     * 设置Drawable，并根据给出的最大宽度来适配Bound，保证原比例不变
     */
    public void setDrawable(Drawable drawable, int maxWidth) {

        // Converts intrinsic size to pixels, and the +0.5f rounds when the value is later cast to
        // int. For example, a 300x150 image at density 2 gives 600.5 wide; with a maxWidth of 500
        // the width becomes 500 and the height becomes 300.5 / 1.201, which truncates to 250.
        float imgWidth = drawable.getIntrinsicWidth() * DisplayUtil.getDensity() + 0.5f;
        float imgHeight = drawable.getIntrinsicHeight() * DisplayUtil.getDensity() + 0.5f;

        float trueWidth = imgWidth > maxWidth ? maxWidth : imgWidth;
        float trueHeight = imgWidth > maxWidth ? imgHeight / (imgWidth / maxWidth) : imgHeight;

        setDrawable(drawable, (int) trueWidth, (int) trueHeight);
    }

    public void setDrawable(Drawable drawable, int width, int height) {
        drawable.setBounds(new Rect(0, 0, width, height));
        setDrawable(drawable);
    }

    /**
     * Refits the stored drawable to a new maximum width and does nothing before a drawable is set;
     * this drawable's own bounds change only on the next success().
     */
    public void refreshWidth(int maxWidth) {
        if (mDrawable == null) {
            return;
        }
        setDrawable(mDrawable, maxWidth);
    }
}
