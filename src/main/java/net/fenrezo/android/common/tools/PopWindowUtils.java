/*
 * Sizes and shows PopupWindow instances backed by list adapters. The two measure methods build and
 * measure every item view off-screen and return a {width, height} pair. alignWindowHeight turns
 * that pair into the window size, adding shadow margins and capping the height with
 * calculateMaxHeight, which looks for the anchor's android.R.id.content ancestor. safePopWindow
 * runs a show callback only once the anchor is attached to a window, and showPopAtPos places a
 * window just below its anchor.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

public class PopWindowUtils {

    public static final int SHADOW_Y = DisplayUtil.dip2px(6);
    public static final int SHADOW_X = DisplayUtil.dip2px(12);

    /**
     * Width is the content plus a shadow on both sides, raised to parentWidth when that is a real
     * size. Height is the content plus two vertical shadows, capped by the space near the anchor.
     * Example with SHADOW_X 24 and SHADOW_Y 12 px: realSize {200, 300} and parentWidth 300 give
     * width max(248, 300) = 300 and height 324, cut to 280 if calculateMaxHeight returns 280.
     */
    public static void alignWindowHeight(int[] realSize, PopupWindow popupWindow, int parentWidth, View anchor) {
        int w = realSize[0] + SHADOW_X * 2;
        if (parentWidth != 0 && parentWidth != -2) // -2=wrap_content
        {
            w = Math.max(w, parentWidth);
        }
        popupWindow.setWidth(w);
        int maxHeight = calculateMaxHeight(anchor);
        int h = realSize[1] + SHADOW_Y * 2;
        popupWindow.setHeight(h <= maxHeight ? h : maxHeight);
    }

    /**
     * Returns the larger gap above or below the anchor inside the root content view, but only when
     * it is positive and below the suggested dialog height; otherwise it returns the suggestion.
     * Example: a root spanning 0..1800 and an anchor at 600..700 give gaps 600 and 1100, so the
     * result is 1100 for a suggestion of 1200 and 1000 for a suggestion of 1000.
     */
    public static int calculateMaxHeight(View anchor) {
        int _MinHeight = XLDialog.getSuggestMaxHeight();
        View _RootContentView = getRootContentView(anchor);
        if (_RootContentView == null)
            return _MinHeight;

        Rect _RootBounds = UIUtils.getViewBoundsOnScreen(_RootContentView);
        Rect _AnchorBounds = UIUtils.getViewBoundsOnScreen(anchor);

        if (_RootBounds != null && _AnchorBounds != null) {
            int _BottomHeight = _RootBounds.bottom - _AnchorBounds.bottom;
            int _TopHeight = _AnchorBounds.top - _RootBounds.top;
            int _Max = Math.max(_TopHeight, _BottomHeight);
            if (_Max > 0 && _Max < _MinHeight)
                return _Max;
        }
        return _MinHeight;
    }

    /**
     * Walks up the parent chain recursively; the walk ends with null once a parent is not a View,
     * so an anchor without that ancestor yields null.
     */
    private static View getRootContentView(View anchor) {
        if (anchor == null)
            return null;
        if (anchor.getId() == android.R.id.content) // 调用者把根contentView设进来了
            return anchor;
        ViewParent _Parent = anchor.getParent();
        return getRootContentView(_Parent instanceof View ? (View) _Parent : null);
    }

    public static int[] measureListViewContent(int parentWidth, ListAdapter adapter, Context context) {
        int[] realSize = new int[2];
        int maxRealWidth = 0;
        // Height starts at one vertical shadow, so an empty adapter yields {0, SHADOW_Y}.
        int realHeight = SHADOW_Y;
        // Width is bounded by parentWidth when positive and otherwise unconstrained; height is
        // always unconstrained, so each item reports its natural height.
        int tWidth = parentWidth > 0 ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int tHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        View contentView = null;
        int oldType = 0;
        FrameLayout shimLy = null;
        // A view is reused only between consecutive items of the same type. A type change drops
        // it, so the adapter never receives a convertView of the wrong type.
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            if (type != oldType) {
                contentView = null;
                oldType = type;
            }
            if (shimLy == null)
                shimLy = new FrameLayout(context);
            contentView = adapter.getView(i, contentView, shimLy);
            contentView.measure(tWidth, tHeight);
            int realWidth = contentView.getMeasuredWidth();
            if (realWidth > maxRealWidth)
                maxRealWidth = realWidth;
            realHeight += contentView.getMeasuredHeight();
        }

        // Clamped so the content plus both horizontal shadows fits the screen width.
        realSize[0] = Math.min(maxRealWidth, DisplayUtil.getScreenWidth() - SHADOW_X * 2);
        realSize[1] = realHeight;
        return realSize;
    }

    public static int[] measureRecyclerViewContent(int parentWidth, RecyclerView.Adapter adapter, Context context) {
        int[] realSize = new int[2];
        int maxRealWidth = 0;
        int realHeight = SHADOW_Y;
        int tWidth;
        if (parentWidth > 0)
            tWidth = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST);
        else
            tWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int tHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int count = adapter.getItemCount();
        RecyclerView.ViewHolder holder = null;
        int oldType = 0;
        FrameLayout shimLy = null;
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            if (type != oldType) {
                oldType = type;
                holder = null;
            }
            if (shimLy == null)
                shimLy = new FrameLayout(context);
            if (holder == null)
                holder = adapter.createViewHolder(shimLy, type);
            adapter.bindViewHolder(holder, i);
            View child = holder.itemView;
            int realWidth = 0;
            int realHeightOri = 0;
            // Explicit positive layout sizes win over measuring. MATCH_PARENT and WRAP_CONTENT are
            // negative, so they fall back to the measured size, and the view is measured only if a
            // dimension needs it.
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp != null) {
                realWidth = lp.width;
                realHeightOri = lp.height;
            }
            if (realWidth <= 0 || realHeightOri <= 0)
                child.measure(tWidth, tHeight);
            if (realWidth <= 0)
                realWidth = child.getMeasuredWidth();
            if (realHeightOri <= 0)
                realHeightOri = child.getMeasuredHeight();
            if (realWidth > maxRealWidth)
                maxRealWidth = realWidth;
            realHeight += realHeightOri;
        }

        realSize[0] = Math.min(maxRealWidth, DisplayUtil.getScreenWidth() - SHADOW_X * 2);
        realSize[1] = realHeight;
        return realSize;
    }

    public interface IPopWindowCall {
        void showPop();
    }

    public static void safePopWindow(Context context, final View anchorView, final IPopWindowCall popWindowCall) {
        safePopWindow(context, anchorView, popWindowCall, true);
    }

    /**
     * A detached anchor gets exactly one retry, posted to its queue with isNeedWait false. If the
     * anchor is still detached on that retry, the call is dropped rather than posted again.
     */
    private static void safePopWindow(final Context context, final View anchorView, final IPopWindowCall popWindowCall, boolean isNeedWait) {
        if (anchorView == null || popWindowCall == null)
            return;
        if (!ContextUtil.isAlive(context)) // 安全起见这里需要检查下context
            return;
        // A window token means the anchor is attached; exceptions thrown by the callback are
        // swallowed.
        if (anchorView.getWindowToken() != null) {
            try {
                // 弹出失败时忽略异常
                popWindowCall.showPop();
            } catch (Exception ignore) {
            }
            return;
        }
        if (!isNeedWait)
            return;
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                safePopWindow(context, anchorView, popWindowCall, false);
            }
        });
    }

    /**
     * getLocationInWindow with START|TOP gravity makes the offsets window coordinates, and the top
     * is lifted by SHADOW_Y so the shadow overlaps the anchor's bottom edge. Example: an anchor at
     * (40, 500) with measured height 100 and zero offsets shows at (40, 600 - SHADOW_Y).
     */
    public static void showPopAtPos(PopupWindow _PopupWindow, int _OffsetX, int _OffsetY, View _AnchorView) {
        int[] _ViewPos = new int[2];
        _AnchorView.getLocationInWindow(_ViewPos);
        _PopupWindow.showAtLocation(_AnchorView,
                Gravity.START | Gravity.TOP,
                _ViewPos[0] + _OffsetX,
                _ViewPos[1] + _OffsetY + _AnchorView.getMeasuredHeight() - SHADOW_Y);
    }

}
