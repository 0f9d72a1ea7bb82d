/*
 * Base view for guides that keeps one optional XLGuideListener and gives subclasses helpers to
 * redraw, report a page change and report the end of the guide; each helper skips the listener
 * when none is set.
 */
package net.fenrezo.ensentol.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class XLGuideView extends View {
    private XLGuideListener listener;

    public XLGuideView(Context context) {
        super(context);
    }

    protected XLGuideListener getListener() {
        return listener;
    }

    /**
     * 引导结束
     */
    protected void over() {
        if (listener != null) {
            listener.onGuideOver(this);
        }
    }

    public void setListener(XLGuideListener listener) {
        this.listener = listener;
    }

    public void update() {
        // postInvalidate may be called from any thread; the redraw then runs later on the UI
        // thread, not inside this call.
        postInvalidate();
    }

    /**
     * 回调页面的位置
     *
     * @param position 页面位置
     */
    protected void updatePosition(int position) {
        if (listener != null) {
            listener.onPageChanged(position);
        }
    }

    public XLGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XLGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public XLGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
