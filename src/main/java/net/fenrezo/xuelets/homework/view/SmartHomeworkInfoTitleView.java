/*
 * Header row that inflates a layout holding a horizontal scroll view. It exposes that scroll view
 * through two calls: one attaches a scroll listener and one moves the content to an x offset.
 * Every constructor runs init first, so the scroll view is looked up before either call can be
 * made.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.android.ui.widget.custom.XLHorizontalScrollView;
import net.fenrezo.xuelets.homework.R;

public class SmartHomeworkInfoTitleView extends LinearLayout {

    private XLHorizontalScrollView mHorizontalScrollView;
    private XLHorizontalScrollView.IHorizontalScrollListener mHorizontalScrollListener;

    public SmartHomeworkInfoTitleView(Context context) {
        super(context);
        init();
    }

    public SmartHomeworkInfoTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmartHomeworkInfoTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The listener is kept in a field and also handed straight to the scroll view; a later call
     * replaces it.
     */
    public void setHorizontalScrollListener(XLHorizontalScrollView.IHorizontalScrollListener listener) {
        mHorizontalScrollListener = listener;

        mHorizontalScrollView.setScrollListener(mHorizontalScrollListener);
    }

    public void scrollContentTo(int x){
        // Only the x offset is chosen by the caller; the vertical offset is always set to 0.
        mHorizontalScrollView.scrollTo(x, 0);
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);

        inflate(getContext(), R.layout.hw_class_smart_work_title, this);
        mHorizontalScrollView = (XLHorizontalScrollView) findViewById(R.id.ll_scroll_container);
    }
}
