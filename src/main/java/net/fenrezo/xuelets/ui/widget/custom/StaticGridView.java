/*
 * Grid that measures itself at the full height of its content and writes that height into its
 * layout params, so every row is laid out at once.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.xuelets.ui.CustomGridView;

//自定义GridView，设置静态的高度
public class StaticGridView extends CustomGridView {
    public StaticGridView(Context context) {
        super(context);
    }

    public StaticGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The large AT_MOST bound lets the grid size itself to all its rows, and the value fits within
     * MeasureSpec's size bits. Layout params must already be set.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((Integer.MAX_VALUE >> 7), View.MeasureSpec.AT_MOST));
        getLayoutParams().height = getMeasuredHeight();
    }
}
