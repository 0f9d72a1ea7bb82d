/*
 * Tab layout that repaints every tab text view on each highlight. The selected tab gets white text
 * and a background taken from a list of color resources indexed by position. All other tabs get a
 * white background and black text.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.widget.XLTabLayoutV2;

public class TextViewTableLayout extends XLTabLayoutV2 {

    private List<Integer> mBgSelectorList;//背景颜色

    private View mViewLeftShadow, mViewRightShadow;


    public TextViewTableLayout(Context context) {
        super(context);
    }

    public TextViewTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set before any highlight, with an entry at every position that can be selected; the
     * list is kept as given.
     */
    public void setBgSelectorList(List<Integer> bgSelectorList) {
        mBgSelectorList = bgSelectorList;
    }

    @Override
    public void highLightTextView(int index, boolean highlight) {
        super.highLightTextView(index, highlight);

        TextView childTV;
        // Every child is cast to TextView. Only the selected index reads the list, so index 2 with
        // a three-entry list uses entry 2; the highlight flag goes only to the superclass call.
        for (int i = 0; i < mActualContent.getChildCount(); i++) {
            childTV = (TextView) mActualContent.getChildAt(i);
            childTV.setBackgroundColor(i == index ? getResources().getColor(mBgSelectorList.get(i)) : Color.WHITE);
            childTV.setTextColor(i == index ? Color.WHITE : Color.BLACK);
        }
    }
}
