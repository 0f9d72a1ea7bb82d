/*
 * Renders a number centred over a background bitmap onto a new, padded ARGB_8888 bitmap. The
 * constructor fixes the text sizes, paddings and paint colour. Each generateBitMap call first
 * picks the text size for that number, which re-measures the text and recomputes mTextX, and then
 * draws the background and the number. mTextPaint and mTextX are shared state that every call
 * rewrites.
 */
package net.fenrezo.xuelets.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import net.fenrezo.android.common.tools.DisplayUtil;

public class PlaceHolderBitmapHelper {
    public interface IPlaceHolder {
        Bitmap getPlaceHolderBitmap();

        void resetNumber();
    }

    private int mPlaceHolderHorizontalPadding;
    private int mPlaceHolderBottomPadding;

    private int mTextY;
    private int mTextX;
    private int mTextSizeSp;
    private int mSmallTextSizeSp;

    private Paint mTextPaint;
    private Bitmap mBgBitmap;

    public PlaceHolderBitmapHelper(Context context, @DrawableRes int bgId, @ColorRes int textColorId, int textSp) {
        // Expects the drawable to be a BitmapDrawable, and passes 12 dip as the text baseline's
        // offset from the top.
        this(context, ((BitmapDrawable) context.getResources().getDrawable(bgId)).getBitmap(), textColorId, textSp, 12);
    }

    public PlaceHolderBitmapHelper(Context context, Bitmap bgBitmap, @ColorRes int textColorId, int textSp, int textDipTopPadding) {
        mTextSizeSp = DisplayUtil.sp2px(textSp);
        // Used for numbers of 10 and above, one sp smaller than the main size.
        mSmallTextSizeSp = DisplayUtil.sp2px(textSp - 1);
        mTextY = DisplayUtil.dip2px(textDipTopPadding);

        mPlaceHolderHorizontalPadding = DisplayUtil.dip2px(10);
        mPlaceHolderBottomPadding = DisplayUtil.dip2px(7);

        mBgBitmap = bgBitmap;
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(context.getResources().getColor(textColorId));
        //默认一位数
        refreshTextSize(9);
    }


    private void setTextSize(String initStr, int textSize) {
        mTextPaint.setTextSize(textSize);
        float textWidth = mTextPaint.measureText(initStr);
        // Centres the text over the background, then shifts it by the left padding because the
        // background is drawn at x = padding. For example, a 100 px background, 20 px of text and
        // 30 px of padding give 40 + 30 = 70.
        mTextX = (int) ((mBgBitmap.getWidth() - textWidth) * 0.5f) + mPlaceHolderHorizontalPadding;
    }

    public Bitmap generateBitMap(int number) {
        refreshTextSize(number);
        // The output is wider by the padding on both sides and taller by the bottom padding, with
        // the background at the top.
        Bitmap bitmap = Bitmap.createBitmap(mBgBitmap.getWidth() + mPlaceHolderHorizontalPadding * 2, mBgBitmap.getHeight() + mPlaceHolderBottomPadding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mBgBitmap, mPlaceHolderHorizontalPadding, 0, null);

        canvas.drawText(String.valueOf(number), mTextX, mTextY, mTextPaint);
        return bitmap;
    }

    /**
     * 切换两位，三位数时用较小字体
     *
     * @param number
     */
    void refreshTextSize(int number) {
        if (number < 10) {
            setTextSize(String.valueOf(number), mTextSizeSp);
        } else {
            setTextSize(String.valueOf(number), mSmallTextSizeSp);
        }

    }
}
