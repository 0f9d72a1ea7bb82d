/*
 * A ListView that always measures itself tall enough to lay out every row, so it shows all its
 * items instead of scrolling on its own when placed inside a ScrollView.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在使用ScrollView嵌套ListView时，如果ListView的高度只是由子项撑开，
 * <p>
 * ListView会出现只显示一行条目的问题。
 * <p>
 * 即使在ListView中加上{android:layout_height="wrap_content"}属性，
 * <p>
 * ListView还是只能显示一条，因为ScrollView的高度也只是适应自己而已。
 */

public class ScrollViewListView extends ListView {
    public ScrollViewListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*设置最大高度为一个足够大的值，让ListView展开全部条目*/
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, MeasureSpec.AT_MOST);
        // The height is forced to AT_MOST with Integer.MAX_VALUE >> 1, which is 2^30 - 1 and the
        // largest size that fits beside the two mode bits of a MeasureSpec; super then reports the
        // rows' summed height, which stays below this cap.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ScrollViewListView(Context context) {
        super(context);
    }

    public ScrollViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
