/*
 * Builds a PopupWindow menu around a caller-supplied adapter, either anchored near a view
 * (DROPDOWN) or full screen with the list at the bottom (BOTTOM). The Builder collects the
 * options; the window is created at once in the constructor. show() then installs the auto-dismiss
 * click wrapper and displays through PopWindowUtils. For the dropdown style only, the size is
 * measured from the adapter's content and the given width, at build time and again through
 * refreshSize when the data changes.
 */
package net.fenrezo.android.extension.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.tools.PopWindowUtils;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;

public class XLCustomMenuPop {

    /**
     * A null style, the Builder default, is treated as DROPDOWN by buildPopupWindow.
     */
    public enum Style {
        DROPDOWN, //跟随anchor
        BOTTOM //底部展示
    }

    private final Context mContext;
    private final View mAnchorView;
    private final XLBaseAdapter mAdapter;
    private final boolean mAutoDismiss;
    /**
     * Width used when measuring the list content; the Builder default is 0.
     */
    private final int mWidth;
    private final int mShiftX;
    private final int mShiftY;
    private final Style mStyle;
    private final boolean mFocusable;

    /**
     * Created in the constructor; it is reassigned only in show() if it is null.
     */
    private PopupWindow mPopupWindow;

    private XLCustomMenuPop(Context context, View anchor, XLBaseAdapter adapter, boolean autoDismiss,
                            int width, int shiftX, int shiftY, Style style, boolean focusable) {
        mContext = context;
        mAnchorView = anchor;
        mAdapter = adapter;
        mAutoDismiss = autoDismiss;
        mWidth = width;
        mShiftX = shiftX;
        mShiftY = shiftY;
        mStyle = style;
        mFocusable = focusable;
        mPopupWindow = buildPopupWindow();
    }

    private PopupWindow buildPopupWindow() {
        if (Style.BOTTOM == mStyle) {
            return buildBottomPopupWindow();
        } else {
            return buildDropDownPopupWindow();
        }
    }

    private PopupWindow buildBottomPopupWindow() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.ext_pop_menu_bottom, null);
        // Full-size window; the inflated root covers the screen, so taps outside the list land on
        // it.
        final PopupWindow pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        pop.setOutsideTouchable(true);
        // A non-null background drawable lets the window react to outside touches.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setFocusable(mFocusable);

        // A tap on the dimmed root, rather than on a list item, closes the menu.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        initBottomOptionList(v, pop);

        return pop;
    }

    private PopupWindow buildDropDownPopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ext_pop_menu_rv, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(mFocusable);

        initDropDownOptionList(view, popupWindow);

        return popupWindow;
    }

    /**
     * Captures the adapter's current item listener, then installs one that dismisses first and
     * forwards the click. This runs on every show(), so the listener present at that moment is the
     * one wrapped.
     */
    private void handleAutoDismiss() {
        if (!mAutoDismiss) {
            return;
        }
        final BaseQuickAdapter.OnItemClickListener onItemClickListener = mAdapter.getOnItemClickListener();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(adapter, view, position);
                }
            }
        });
    }

    private void initBottomOptionList(View parent, PopupWindow popupWindow) {
        XLRecyclerView recyclerView = parent.findViewById(R.id.rv_option_container);

        recyclerView.setAdapter(mAdapter);
    }

    private void initDropDownOptionList(View optionView, PopupWindow popupWindow) {
        XLRecyclerView recyclerView = optionView.findViewById(R.id.rv_pop_list);

        recyclerView.setAdapter(mAdapter);

        // Only the dropdown style is measured here; the bottom style relies on its full-screen
        // layout.
        refreshSize(popupWindow);
    }

    /**
     * dismiss popup
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * 重新计算大小
     */
    public void refreshSize() {
        refreshSize(mPopupWindow);
    }

    /**
     * 重新计算大小
     */
    public void refreshSize(PopupWindow popupWindow) {
        if (popupWindow == null) {
            return;
        }
        // Measures the list at mWidth, and the result is applied to the window against the anchor;
        // call refreshSize() after the adapter's data changes.
        int[] height = PopWindowUtils.measureRecyclerViewContent(mWidth, mAdapter, mContext);

        PopWindowUtils.alignWindowHeight(height, popupWindow, mWidth, mAnchorView);
    }

    /**
     * 显示弹窗：BOTTOM样式显示在底部，否则显示在anchor处
     */
    public void show() {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }
        handleAutoDismiss();
        // The actual show step is passed to PopWindowUtils.safePopWindow as a callback rather than
        // run directly.
        PopWindowUtils.safePopWindow(mContext, mAnchorView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                if (Style.BOTTOM == mStyle) {
                    // BOTTOM shows at the bottom of the anchor's window, with the shifts used as x
                    // and y offsets.
                    mPopupWindow.showAtLocation(mAnchorView, Gravity.BOTTOM, mShiftX, mShiftY);
                } else {
                    // DROPDOWN positioning relative to the anchor is left to
                    // PopWindowUtils.showPopAtPos.
                    PopWindowUtils.showPopAtPos(mPopupWindow, mShiftX, mShiftY, mAnchorView);
                }
            }
        });
    }

    /**
     * Defaults: auto-dismiss on, focusable on, null style (dropdown), and width and shifts 0.
     */
    public static class Builder {
        private final Context mContext;
        private final View mAnchorView;
        private final XLBaseAdapter mAdapter;
        private boolean mAutoDismiss = true;
        private int mWidth;
        private int mShiftX;
        private int mShiftY;
        private Style mStyle;
        private boolean mFocusable = true;

        public Builder(View anchorView, XLBaseAdapter adapter) {
            // Takes the context from the anchor view, so the anchor must not be null.
            this(anchorView.getContext(), anchorView, adapter);
        }

        public Builder(Context context, View anchorView, XLBaseAdapter adapter) {
            mContext = context;
            mAnchorView = anchorView;
            mAdapter = adapter;
        }

        public XLCustomMenuPop build() {
            return new XLCustomMenuPop(mContext, mAnchorView, mAdapter, mAutoDismiss, mWidth, mShiftX, mShiftY, mStyle, mFocusable);
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            mFocusable = focusable;
            return this;
        }

        public Builder setShiftX(int shiftX) {
            mShiftX = shiftX;
            return this;
        }

        public Builder setShiftY(int shiftY) {
            mShiftY = shiftY;
            return this;
        }

        public Builder setStyle(Style style) {
            mStyle = style;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }
    }
}
