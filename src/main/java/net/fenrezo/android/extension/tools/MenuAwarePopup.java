/*
 * Shows a drop-down menu of adapter items in a wrap-size popup window under an anchor view, with
 * room left for a shadow around the list. The Builder collects settings, with DROPDOWN as the
 * default style. The private constructor builds the window right away, sizing its height from a
 * measurement of the list content, and then attaches to the adapter. A tapped item dismisses the
 * popup and passes only the item to the listener. show() binds the adapter again and places the
 * window below the anchor. Dismissing unbinds it.
 */
package net.fenrezo.android.extension.tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.PopWindowUtils;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;

/**
 * Popup menu with easy config
 */

public class MenuAwarePopup<D> {

    /**
     * 上下阴影宽度
     */
    private static final int SHADOW_Y = DisplayUtil.dip2px(8);

    /**
     * 左右阴影宽度
     */
    private static final int SHADOW_X = DisplayUtil.dip2px(12);

    /**
     * Context used for inflating, resources and the content measurement in
     * buildDropDownPopupWindow.
     */
    private final Context mContext;
    private final View mAnchorView;
    private final Adapter<D> mAdapter;
    private final int mWidth;
    private final int mShiftX;
    private final int mShiftY;
    private final IMenuOptionListener<D> mMenuOptionListener;
    /**
     * Only DROPDOWN exists, and every branch that reads this value builds or shows the window as a
     * drop-down.
     */
    private final Style mStyle;
    private PopupWindow mPopupWindow;
    private RecyclerView mRecyclerView;

    /**
     * Inflates the menu layout, makes a focusable wrap-size window that closes on outside touch,
     * and sets up the list. It then measures how tall the adapter's rows would be at mWidth and
     * lets PopWindowUtils set the window height against the anchor.
     */
    private PopupWindow buildDropDownPopupWindow() {
        View popupLayout = LayoutInflater.from(mContext).inflate(R.layout.ext_menu_aware_popup, null);
        PopupWindow popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        // 只是为了满足 setOutsideTouchable(true)这个的自动dismiss,直接写无效
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        initDropDownOptionList(popupLayout, popupWindow);
        // Unbinding on dismiss lets show() bind the same adapter again cleanly.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // mRecyclerView 解除绑定可能存在的adapter
                if (mRecyclerView != null) {
                    mRecyclerView.setAdapter(null);
                }
            }
        });
        int[] alignHeight = PopWindowUtils.measureRecyclerViewContent(mWidth, mAdapter, mContext);
        PopWindowUtils.alignWindowHeight(alignHeight, popupWindow, mWidth, mAnchorView);
        return popupWindow;
    }

    /**
     * Every branch builds the drop-down window.
     */
    private PopupWindow buildPopupWindow() {
        switch (mStyle) {
            case DROPDOWN:
                return buildDropDownPopupWindow();
            default:
                break;
        }
        return buildDropDownPopupWindow();
    }

    private void initDropDownOptionList(View popupLayout, PopupWindow popupWindow) {
        mRecyclerView = popupLayout.findViewById(R.id.rv_pop_menu_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // The minimum width adds the shadow on both sides. At density 2, SHADOW_X is 24, so a
        // width of 300 gives 348.
        if (mWidth > 0) {
            mRecyclerView.setMinimumWidth(mWidth + SHADOW_X * 2);
        }
    }

    /**
     * PopupWindow显示方式
     * DROPDOWN => 在锚点下方弹出
     */
    public enum Style {
        DROPDOWN
    }

    /**
     * Index of the given item by list equality, or -1 when there is no adapter or the item is
     * absent.
     */
    private int setSelectPositionByKey(D key) {
        if (mAdapter == null) {
            return -1;
        }

        return mAdapter.getData().indexOf(key);
    }

    /**
     * Closing the window also fires its dismiss listener, which unbinds the adapter.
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
     * The window is only rebuilt here if it is missing and the style is DROPDOWN. The showing
     * itself runs in a callback passed to PopWindowUtils.safePopWindow.
     */
    public void show() {
        if (mPopupWindow == null && mStyle == Style.DROPDOWN) {
            mPopupWindow = buildPopupWindow();
        }

        PopWindowUtils.safePopWindow(mContext, mAnchorView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                if (mRecyclerView != null) {
                    mRecyclerView.setAdapter(mAdapter);
                }
                switch (mStyle) {
                    case DROPDOWN:
                        // Subtracting SHADOW_Y lifts the window so its top shadow overlaps the
                        // anchor. At density 2 with shiftY 0, the offset is -16.
                        mPopupWindow.showAsDropDown(mAnchorView, mShiftX, mShiftY - SHADOW_Y);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Receives only the tapped item, with no position.
     */
    public interface IMenuOptionListener<D> {
        void onMenuClick(D data);
    }


    public static abstract class Adapter<D> extends XLBaseAdapter<D, XLBaseViewHolder>
            implements BaseQuickAdapter.OnItemClickListener {
        protected MenuAwarePopup<D> mMenuAwarePopup;
        protected int mSelectPos = -1;

        public Adapter() {
            this(0, null);
        }

        public Adapter(@Nullable
                               List<D> data) {
            this(0, data);
        }

        public Adapter(@LayoutRes
                               int layoutResId) {
            this(layoutResId, null);
        }

        public Adapter(@LayoutRes int layoutResId,
                       @Nullable
                               List<D> data) {
            super(layoutResId, data);
        }

        /**
         * Stores the owning popup and the selected index. It registers itself as click handler
         * only if none is set, so a caller's own listener takes precedence.
         */
        private void attachPopup(MenuAwarePopup<D> menuAwarePopup, int selectPos) {
            this.mMenuAwarePopup = menuAwarePopup;
            this.mSelectPos = selectPos;
            if (getOnItemClickListener() == null) {
                setOnItemClickListener(this);
            }
        }

        /**
         * Dismisses first, then reports the item; a null item or missing listener still closes the
         * menu.
         */
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            D data = getItem(position);
            if (mMenuAwarePopup != null) {
                mMenuAwarePopup.dismiss();
                if (data != null && mMenuAwarePopup.mMenuOptionListener != null) {
                    mMenuAwarePopup.mMenuOptionListener.onMenuClick(data);
                }
            }
        }
    }

    public static class Builder<D> {
        private Context mContext;
        private View mAnchorView;
        private Adapter<D> mAdapter;
        private int mWidth;
        private int mShiftX;
        private int mShiftY;
        private Style mStyle;
        private IMenuOptionListener<D> mMenuOptionListener;
        private D mSelectOption;

        public Builder(Context context, View anchorView) {
            this.mContext = context;
            this.mAnchorView = anchorView;
            //默认风格
            this.mStyle = Style.DROPDOWN;
        }

        /**
         * Uses DROPDOWN unless setStyle replaced it.
         */
        public MenuAwarePopup<D> build() {
            return new MenuAwarePopup<>(mContext, mAnchorView, mAdapter, mWidth, mShiftX, mShiftY,
                    mMenuOptionListener, mStyle, mSelectOption);
        }

        public Builder<D> setAdapter(Adapter<D> adapter) {
            this.mAdapter = adapter;
            return this;
        }

        public Builder<D> setMenuOptionListener(IMenuOptionListener<D> menuOptionListener) {
            mMenuOptionListener = menuOptionListener;
            return this;
        }

        public Builder<D> setStyle(Style style) {
            mStyle = style;
            return this;
        }

        public Builder<D> setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder<D> setShiftX(int shiftX) {
            mShiftX = shiftX;
            return this;
        }

        public Builder<D> setShiftY(int shiftY) {
            mShiftY = shiftY;
            return this;
        }

        /**
         * Matched against the adapter's list at build time, so set the adapter before building.
         */
        public Builder<D> setSelectOption(@Nullable
                                                  D selectOption) {
            mSelectOption = selectOption;
            return this;
        }

    }

    /**
     * Builds the window first, which already measures the adapter, and then attaches to the
     * adapter, so an adapter must be set before build().
     */
    private MenuAwarePopup(Context context, View anchorView, Adapter<D> adapter, int width,
                           int shiftX, int shiftY, IMenuOptionListener<D> menuOptionListener, Style style,
                           D selectPosition) {
        this.mContext = context;
        this.mAnchorView = anchorView;
        this.mAdapter = adapter;
        this.mWidth = width;
        this.mShiftX = shiftX;
        this.mShiftY = shiftY;
        this.mMenuOptionListener = menuOptionListener;
        this.mStyle = style;
        mPopupWindow = buildPopupWindow();
        mAdapter.attachPopup(this, setSelectPositionByKey(selectPosition));
    }
}
