/*
 * Extends XLTabLayoutV2 so the highlighted tab takes its own background color from a list of color
 * resources, while every other tab shows a white background with black text. highLightTextView
 * runs the superclass behavior, then notifies the optional IPosSelectCallBack, then recolors each
 * child of mActualContent. setBgSelectorList has to be called before any highlight.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class MultiSelectColorTabLayout extends XLTabLayoutV2 {

    /**
     * Color resource ids indexed by tab position; only the entry at the highlighted index is read.
     */
    private List<Integer> mBgSelectorList;


    public MultiSelectColorTabLayout(Context context) {
        super(context);
    }

    public MultiSelectColorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Exposes the superclass's tab container to callers.
     */
    public ViewGroup getActualContent() {
        return mActualContent;
    }

    @Override
    public void highLightTextView(int viewIndex, boolean isNeedSmoothScroller) {
        super.highLightTextView(viewIndex, isNeedSmoothScroller);
        // The callback fires each time this method runs, before the tabs are recolored.
        if (mPosSelectCallBack != null) {
            mPosSelectCallBack.onPositionHighLight(viewIndex);
        }
        TextView curTextView;
        // Each child is cast to TextView, so the container must hold only TextViews. The
        // conditional reads the list only when i equals viewIndex, so it needs at least viewIndex
        // + 1 entries; highlighting tab 2 reads entry 2.
        for (int i = 0; i < mActualContent.getChildCount(); i++) {
            curTextView = (TextView) mActualContent.getChildAt(i);
            curTextView.setBackgroundColor(i == viewIndex ? getResources().getColor(mBgSelectorList.get(i)) : Color.WHITE);
            curTextView.setTextColor(i == viewIndex ? Color.WHITE : Color.BLACK);
        }

    }

    public void setBgSelectorList(List<Integer> bgSelectorList) {
        mBgSelectorList = bgSelectorList;
    }

    private IPosSelectCallBack mPosSelectCallBack;

    public void setPosSelectCallBack(IPosSelectCallBack posSelectCallBack) {
        mPosSelectCallBack = posSelectCallBack;
    }

    /**
     * Receives the index passed to highLightTextView.
     */
    public interface IPosSelectCallBack {
        void onPositionHighLight(int index);
    }
}
