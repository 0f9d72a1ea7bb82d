/*
 * Blank view that draws nothing and always measures 82 dp tall, converted to pixels, with its
 * width taken from the size in the parent's width spec.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;

public class HomeworkGapView extends View {
    public HomeworkGapView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), DisplayUtil.dip2px(82));
    }
}
