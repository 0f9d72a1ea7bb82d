/*
 * Keeps spacing, text size and its own measured size for placing images in rows. The first setter
 * that needs the view size reads the measured width and height, so it should run after the view
 * has been measured, or both stay 0.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MultImageView extends RelativeLayout {

    protected int image_width = 0;
    protected int image_height = 0;
    protected int margin_v = 0;
    protected int margin_h = 0;
    protected int width = 0;
    protected int height = 0;
    protected int textSize = 0;
    protected boolean isinited = false;

    public MultImageView(Context context) {
        super(context);
    }

    public MultImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MultImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void init(){
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        isinited = true;
    }

    public void setImageSize(int width,int height){
       if(!isinited) init();
        // Fits as many images as possible into the view width and spreads what is left evenly:
        // with this.width 1000, margin_h 20 and width 300, n = 980/320 = 3, then margin_h becomes
        // (1000 - 900)/4 = 25 across the four gaps.
        int n = (this.width-margin_h)/(margin_h+width);//计算一行可以放几张图
        margin_h = (this.width-width*n)/(n+1);//重新计算水平间距
    }

    public void setTextSize(int size){
        textSize = size;
    }

    public void setMargin(int v,int h){
        if(!isinited) init();
        this.margin_v = v;
        this.margin_h = h;
    }

    public void addImage(String key,String text,String url,String path){

    }



}
