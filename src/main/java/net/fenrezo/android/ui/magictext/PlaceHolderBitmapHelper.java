/*
 * Produces placeholder bitmaps showing a number over a fixed background image, with extra margin
 * on both sides and below. The constructor converts the sp and dip sizes to pixels and prepares an
 * antialiased paint. generateBitMap then picks the text size for the number, recomputes the x
 * position, and draws the background and the text onto a new ARGB_8888 bitmap. The paint's size
 * and the x position are shared state rewritten on every call.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import net.fenrezo.android.common.tools.DisplayUtil;

public class PlaceHolderBitmapHelper {

    private Bitmap mBgBitmap;

    private Paint mTextPaint;
    private int mTextX;
    private int mTextY;
    private int mTextSizeSp;
    private int mSmallTextSizeSp;
    private int mPlaceHolderHorizontalPadding;
    private int mPlaceHolderBottomPadding;

    public PlaceHolderBitmapHelper(Context context, @DrawableRes int bgRes, @ColorRes int textColorRes,
                                   int textSizeSp) {
        // The resource must be a BitmapDrawable because the drawable is cast to one; the text
        // baseline defaults to 12dp.
        this(
                context,
                ((BitmapDrawable) context.getResources().getDrawable(bgRes)).getBitmap(),
                textColorRes,
                textSizeSp,
                12);
    }

    public PlaceHolderBitmapHelper(Context context, Bitmap bgBitmap,
                                   @ColorRes int textColorRes,
                                   int textSizeSp, int textYDip) {
        mTextSizeSp = DisplayUtil.sp2px(textSizeSp);
        mSmallTextSizeSp = DisplayUtil.sp2px(textSizeSp - 1);
        // mTextY is the baseline passed to drawText, measured from the top of the output bitmap.
        mTextY = DisplayUtil.dip2px(textYDip);
        mPlaceHolderHorizontalPadding = DisplayUtil.dip2px(10.0f);
        mPlaceHolderBottomPadding = DisplayUtil.dip2px(7.0f);

        mBgBitmap = bgBitmap;

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(context.getResources().getColor(textColorRes));

        // Starts with the normal size and a single-digit x position.
        refreshTextSize(9);
    }

    private void setTextSize(String text, int textSizePx) {
        mTextPaint.setTextSize(textSizePx);
        // Centers the text over the background, then shifts it by the left margin because the
        // background is drawn at that offset. A 100px background with 20px text and a 30px margin
        // gives x = 40 + 30 = 70.
        mTextX = (int) ((mBgBitmap.getWidth() - mTextPaint.measureText(text)) * 0.5f) + mPlaceHolderHorizontalPadding;
    }

    public Bitmap generateBitMap(int number) {
        refreshTextSize(number);

        //bitmap的宽度为原图+外边距
        Bitmap b = Bitmap.createBitmap(mBgBitmap.getWidth() + mPlaceHolderHorizontalPadding * 2, mBgBitmap.getHeight() + mPlaceHolderBottomPadding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        //绘制原图
        canvas.drawBitmap(mBgBitmap, mPlaceHolderHorizontalPadding, 0, null);
        //绘制文字
        canvas.drawText(String.valueOf(number), mTextX, mTextY, mTextPaint);
        return b;
    }


    /**
     * Numbers below 10, negative ones included, take the normal size and larger ones the small
     * size. The x position is measured again for every number.
     */
    void refreshTextSize(int number) {
        if (number < 10) {
            //[0,9]
            setTextSize(String.valueOf(number), mTextSizeSp);
        } else {
            //[10,⬆]
            setTextSize(String.valueOf(number), mSmallTextSizeSp);
        }
    }

    public interface IPlaceHolder {
        Bitmap getPlaceHolderBitmap();

        void resetNumber();
    }
}
